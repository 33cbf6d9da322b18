package com.lanrelio.xlab.reviveshanghai.ui.viewspot;

import com.baidu.mapapi.map.MapScreen;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.host.Device;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseActivity;

/**
 * The way a user reaches a spot's page: the main screen gets a fix near the Bund, the user taps
 * the spot's marker, and the page loads.
 */
final class SpotScreen {

    private SpotScreen() {
    }

    static ViewSpotFragment open(BaseActivity activity, String title) throws Exception {
        final MapView map = (MapView) activity.findViewById(R.id.map);
        Device.giveFix(31.2350, 121.4850);
        Device.waitFor(() -> MapScreen.markers(map).size() > 1);
        for (Marker marker : MapScreen.markers(map)) {
            if (marker.getExtraInfo() != null && title.equals(marker.getExtraInfo().getString("view_spot_name"))) {
                MapScreen.tap(map, marker);
            }
        }
        Device.idle();
        final ViewSpotFragment spot = (ViewSpotFragment) shown(activity);
        Device.waitFor(() -> spot.voices != null);
        Device.idle();
        return spot;
    }

    static Object shown(BaseActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
