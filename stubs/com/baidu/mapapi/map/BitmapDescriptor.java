// Stand-in for the Baidu map SDK's BitmapDescriptor (not served by any registry):
// remembers what the icon was made from instead of holding a bitmap.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {
    final int resourceId;
    View view;
    boolean recycled;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    public void recycle() {
        recycled = true;
        view = null;
    }
}
