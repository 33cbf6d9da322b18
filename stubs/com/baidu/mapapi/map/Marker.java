// Stand-in for the Baidu map SDK's Marker (not served by any registry): a point overlay with an icon.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    final boolean draggable;
    final int zIndex;
    private Bundle extraInfo;

    Marker(LatLng position, BitmapDescriptor icon, boolean draggable, int zIndex) {
        this.position = position;
        this.icon = icon;
        this.draggable = draggable;
        this.zIndex = zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
