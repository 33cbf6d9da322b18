// Stand-in for the Baidu search SDK's TransitRouteLine (not served by any registry): one transit route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class TransitRouteLine extends RouteLine {
    TransitRouteLine(LatLng from, LatLng to) {
        super(from, to);
    }
}
