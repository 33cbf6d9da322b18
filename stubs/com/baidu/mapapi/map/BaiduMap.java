// Stand-in for the Baidu map SDK's BaiduMap (not served by any registry): keeps the map state
// (overlays, my-location, centre, listeners) and posts status-change callbacks to the main looper.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class BaiduMap {
    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
        void onMarkerDragStart(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);
        void onMapStatusChange(MapStatus status);
        void onMapStatusChangeFinish(MapStatus status);
    }

    final List<Overlay> overlays = new ArrayList<Overlay>();
    MyLocationData myLocationData;
    MyLocationConfiguration myLocationConfiguration;
    // Starts over central Shanghai until the app moves it.
    MapStatus mapStatus = new MapStatus(new LatLng(31.23, 121.47));
    OnMarkerDragListener markerDragListener;
    OnMarkerClickListener markerClickListener;
    OnMapTouchListener mapTouchListener;
    OnMapStatusChangeListener mapStatusChangeListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    BaiduMap() {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        if (update != null && update.target != null) {
            mapStatus = new MapStatus(update.target);
            postStatusChange();
        }
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mapStatusChangeListener = listener;
    }

    /** Tells the status listener, later on the main looper, that the map moved. */
    void postStatusChange() {
        if (destroyed) {
            return;
        }
        final MapStatus status = mapStatus;
        // Start, change and finish all fire together in one posted task with the final status,
        // with none of the animation that Baidu's SDK runs between them.
        handler.post(new Runnable() {
            @Override public void run() {
                OnMapStatusChangeListener listener = mapStatusChangeListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(status);
                    listener.onMapStatusChange(status);
                    listener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        overlays.clear();
    }
}
