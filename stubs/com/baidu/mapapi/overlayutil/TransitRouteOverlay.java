// Stand-in for the transit route overlay that Baidu map apps copy in from Baidu's samples (not
// served by any registry): a line from the route's start to its end, plus a marker at each end.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteOverlay extends OverlayManager {
    private TransitRouteLine routeLine;

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(TransitRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /** Icon of the start marker; null means the map's default icon. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** Icon of the terminal marker; null means the map's default icon. */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override protected List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (routeLine == null) {
            return options;
        }
        LatLng start = routeLine.getStarting().getLocation();
        LatLng end = routeLine.getTerminal().getLocation();
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(start);
        points.add(end);
        options.add(new PolylineOptions().points(points));
        options.add(new MarkerOptions().position(start).icon(getStartMarker()).zIndex(10));
        options.add(new MarkerOptions().position(end).icon(getTerminalMarker()).zIndex(10));
        return options;
    }

    @Override public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
