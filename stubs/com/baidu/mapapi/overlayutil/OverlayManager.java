// Stand-in for the overlay utility that Baidu map apps copy in from Baidu's samples (not served by
// any registry): puts a group of overlays on a BaiduMap and centres the map on them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected final BaiduMap baiduMap;
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** The overlays this manager shows. */
    protected abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        for (OverlayOptions options : getOverlayOptions()) {
            overlays.add(baiduMap.addOverlay(options));
        }
    }

    /** Moves the map centre to the middle of the markers' bounding box. */
    public void zoomToSpan() {
        double south = 90, north = -90, west = 180, east = -180;
        boolean any = false;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                LatLng p = ((Marker) overlay).getPosition();
                south = Math.min(south, p.latitude);
                north = Math.max(north, p.latitude);
                west = Math.min(west, p.longitude);
                east = Math.max(east, p.longitude);
                any = true;
            }
        }
        if (any) {
            LatLng centre = new LatLng((south + north) / 2, (west + east) / 2);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(centre));
        }
    }
}
