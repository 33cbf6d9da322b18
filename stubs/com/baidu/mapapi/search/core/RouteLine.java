// Stand-in for the Baidu search SDK's RouteLine (not served by any registry): a route from a
// starting node to a terminal node.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {
    private final RouteNode starting;
    private final RouteNode terminal;

    protected RouteLine(LatLng from, LatLng to) {
        starting = new RouteNode(from);
        terminal = new RouteNode(to);
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }
}
