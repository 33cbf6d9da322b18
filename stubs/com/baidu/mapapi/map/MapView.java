// Stand-in for the Baidu map SDK's MapView (not served by any registry): a plain view that draws
// nothing but turns touches into map gestures. Projection: the view centre is the map target and
// one pixel is 0.0001 degrees (x grows east, y grows south).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    static final double DEGREES_PER_PIXEL = 0.0001;
    private static final float TAP_SLOP = 10f;
    private static final float MARKER_RADIUS = 30f;

    private final BaiduMap map = new BaiduMap();
    private float downX, downY, lastX, lastY;
    private boolean moved, dragging, panning;
    private Marker pressed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        // There are no zoom controls to show.
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (map.mapTouchListener != null) {
            map.mapTouchListener.onTouch(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = dragging = panning = false;
                pressed = markerAt(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!moved && Math.hypot(x - downX, y - downY) >= TAP_SLOP) {
                    moved = true;
                }
                if (moved && (x != lastX || y != lastY)) {
                    onMove(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
                    onRelease(event.getActionMasked() == MotionEvent.ACTION_UP);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Ends a gesture: drops a dragged marker, settles a pan, or taps the pressed marker. */
    private void onRelease(boolean up) {
        if (dragging) {
            if (map.markerDragListener != null) {
                map.markerDragListener.onMarkerDragEnd(pressed);
            }
        } else if (panning) {
            map.postStatusChange();
        } else if (up && pressed != null && map.markerClickListener != null) {
            map.markerClickListener.onMarkerClick(pressed);
        }
        pressed = null;
        moved = dragging = panning = false;
    }

    /** Drags the pressed marker, or pans the map, by a finger movement in pixels. */
    private void onMove(float dx, float dy) {
        double dLng = dx * DEGREES_PER_PIXEL;
        double dLat = -dy * DEGREES_PER_PIXEL;
        if (pressed != null && pressed.draggable && !panning) {
            if (!dragging) {
                dragging = true;
                if (map.markerDragListener != null) {
                    map.markerDragListener.onMarkerDragStart(pressed);
                }
            }
            LatLng p = pressed.position;
            pressed.position = new LatLng(p.latitude + dLat, p.longitude + dLng);
            if (map.markerDragListener != null) {
                map.markerDragListener.onMarkerDrag(pressed);
            }
        } else {
            // The content follows the finger, so the centre moves the other way.
            panning = true;
            LatLng t = map.mapStatus.target;
            map.mapStatus = new MapStatus(new LatLng(t.latitude - dLat, t.longitude - dLng));
        }
    }

    /** The topmost (last added) marker whose point is within reach of (x, y), or null. */
    private Marker markerAt(float x, float y) {
        LatLng t = map.mapStatus.target;
        for (int i = map.overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = map.overlays.get(i);
            if (!(overlay instanceof Marker) || ((Marker) overlay).position == null) {
                continue;
            }
            LatLng p = ((Marker) overlay).position;
            double px = getWidth() / 2.0 + (p.longitude - t.longitude) / DEGREES_PER_PIXEL;
            double py = getHeight() / 2.0 - (p.latitude - t.latitude) / DEGREES_PER_PIXEL;
            if (Math.hypot(px - x, py - y) <= MARKER_RADIUS) {
                return (Marker) overlay;
            }
        }
        return null;
    }
}
