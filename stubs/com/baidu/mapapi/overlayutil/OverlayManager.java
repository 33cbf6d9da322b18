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

    /** Moves the map centre to the average position of the markers. */
    public void zoomToSpan() {
        double latitude = 0, longitude = 0;
        int count = 0;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                latitude += ((Marker) overlay).getPosition().latitude;
                longitude += ((Marker) overlay).getPosition().longitude;
                count++;
            }
        }
        if (count > 0) {
            LatLng centre = new LatLng(latitude / count, longitude / count);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(centre));
        }
    }
}
