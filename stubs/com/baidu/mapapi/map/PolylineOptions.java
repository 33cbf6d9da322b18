// Stand-in for the Baidu map SDK's PolylineOptions (not served by any registry): builder for a Polyline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private final List<LatLng> points = new ArrayList<LatLng>();

    public PolylineOptions points(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        return this;
    }

    @Override Overlay createOverlay() {
        return new Polyline(new ArrayList<LatLng>(points));
    }
}
