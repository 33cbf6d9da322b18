/*
 * Lists the markers and polylines that a MapView's map holds, gives a text summary of the map
 * centre, markers and route lines, and acts as a finger on the map by dispatching MotionEvents to
 * the view. Taps and the screenPoint mapping turn a LatLng into view pixels relative to the map
 * status target, using MapView.DEGREES_PER_PIXEL. The target is read at each call, so a point
 * worked out after the map has moved follows the new centre. A tap is a down and an up at one
 * point. A swipe is a down, four moves and an up.
 */
package com.baidu.mapapi.map;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's view of the stand-in map (what the screen shows) and a finger on it.
 */
public final class MapScreen {

    private MapScreen() {
    }

    /**
     * Keeps the overlays' order and builds a new list on each call, so adding to or removing from
     * the result leaves the map unchanged.
     */
    public static List<Marker> markers(MapView mapView) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : mapView.getMap().overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    public static List<Polyline> lines(MapView mapView) {
        List<Polyline> lines = new ArrayList<>();
        for (Overlay overlay : mapView.getMap().overlays) {
            if (overlay instanceof Polyline) {
                lines.add((Polyline) overlay);
            }
        }
        return lines;
    }

    public static boolean draggable(Marker marker) {
        return marker.draggable;
    }

    /** The resource id the marker's icon was made from, 0 for one made from a view. */
    public static int iconResource(Marker marker) {
        return marker.icon.resourceId;
    }

    public static List<LatLng> points(Polyline line) {
        return line.points;
    }

    public static String describe(MapView mapView) {
        BaiduMap map = mapView.getMap();
        // The centre is the map status target, formatted as latitude,longitude with five decimals,
        // for example 31.23970,121.49050.
        StringBuilder text = new StringBuilder("map centre " + format(map.getMapStatus().target));
        for (Marker marker : markers(mapView)) {
            text.append("\n  marker ").append(format(marker.getPosition()));
            if (marker.draggable) {
                text.append(" (draggable)");
            }
            // Only a marker with extra info gets the "view_spot_name" string from that bundle; any
            // other marker is printed with its position and draggable flag only.
            if (marker.getExtraInfo() != null) {
                text.append(' ').append(marker.getExtraInfo().getString("view_spot_name"));
            }
        }
        for (Polyline line : lines(mapView)) {
            // Assumes each line has at least one point and prints only its first and last points;
            // a single-point line prints the same point twice.
            text.append("\n  route line ").append(format(line.points.get(0)))
                    .append(" -> ").append(format(line.points.get(line.points.size() - 1)));
        }
        return text.toString();
    }

    /** A finger taps the marker. */
    public static void tap(MapView mapView, Marker marker) {
        float[] at = screenPoint(mapView, marker.getPosition());
        touch(mapView, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(mapView, MotionEvent.ACTION_UP, at[0], at[1]);
    }

    /** A finger goes down at (x, y) (a marker's point or empty map) and moves by (dx, dy) pixels. */
    public static void swipe(MapView mapView, float x, float y, float dx, float dy) {
        touch(mapView, MotionEvent.ACTION_DOWN, x, y);
        // Moves in four equal steps: with dx = 100, the moves land at x+25, x+50, x+75 and x+100,
        // and the up then repeats the end point.
        for (int step = 1; step <= 4; step++) {
            touch(mapView, MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4);
        }
        touch(mapView, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    public static float[] screenPoint(MapView mapView, LatLng point) {
        LatLng target = mapView.getMap().getMapStatus().target;
        // The map target sits at the view centre, and one pixel spans DEGREES_PER_PIXEL degrees. A
        // point east of the target lands right of centre. Latitude is subtracted because screen y
        // grows downward, so a point north of the target lands above centre.
        return new float[] {
                (float) (mapView.getWidth() / 2.0 + (point.longitude - target.longitude) / MapView.DEGREES_PER_PIXEL),
                (float) (mapView.getHeight() / 2.0 - (point.latitude - target.latitude) / MapView.DEGREES_PER_PIXEL)};
    }

    private static void touch(MapView mapView, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and meta state is 0. dispatchTouchEvent returns
        // before recycle, so the event is handed back only after the view has handled it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        mapView.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String format(LatLng point) {
        return String.format("%.5f,%.5f", point.latitude, point.longitude);
    }
}
