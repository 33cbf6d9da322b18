// Stand-in for the Baidu map SDK's MapStatus (not served by any registry): a snapshot of the map centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;

    MapStatus(LatLng target) {
        this.target = target;
    }
}
