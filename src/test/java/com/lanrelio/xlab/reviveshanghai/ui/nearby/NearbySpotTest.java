/*
 * Tests the nearby screen, the NearbySpotFragment that BaseActivity shows first, against a local
 * ViewSpotServer started before and stopped after each test. A fix given through Device moves the
 * centre marker and the map there and queries spots around it; the screen then draws the spot
 * markers nearest first, shows the address, or shows a toast for no spot or a failed request.
 * spotsAround is the common wait: it blocks until the fix is applied, every query is answered and
 * either spot markers or a toast appear, then returns the spot titles.
 */
package com.lanrelio.xlab.reviveshanghai.ui.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.map.MapScreen;
import com.baidu.mapapi.map.Marker;
import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.host.Device;
import com.lanrelio.xlab.reviveshanghai.network.CallBackManager;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseActivity;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.ViewSpotServer;

@RunWith(RobolectricTestRunner.class)
public class NearbySpotTest {
    private ViewSpotServer server;
    private NearbySpotFragment nearby;

    @Before
    public void start() throws Exception {
        server = Device.startServer();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        nearby = (NearbySpotFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** True when every query the screen has sent so far has been answered and drawn. */
    private boolean allAnswered() throws Exception {
        // Reads BaseFragment's private callbackManager and its private callbacks list by
        // reflection; an empty list counts as every query answered. Renaming either field makes
        // this throw NoSuchFieldException.
        Field manager = BaseFragment.class.getDeclaredField("callbackManager");
        Field callbacks = CallBackManager.class.getDeclaredField("callbacks");
        manager.setAccessible(true);
        callbacks.setAccessible(true);
        return ((List<?>) callbacks.get(manager.get(nearby))).isEmpty();
    }

    /** The titles of the spot markers, once every answer to the queries around the point is drawn. */
    private List<String> spotsAround(final double latitude, final double longitude, final boolean any) throws Exception {
        // The location is compared with == against the exact values passed in, so a caller must
        // pass the same doubles the fix or drag produced. With any true, more than one marker
        // means at least one spot besides the centre marker; with any false, a toast is the
        // signal.
        Device.waitFor(() -> nearby.location != null && nearby.location.getLatitude() == latitude
                && nearby.location.getLongitude() == longitude && allAnswered()
                && (any ? MapScreen.markers(nearby.mapView).size() > 1 : ShadowToast.shownToastCount() > 0));
        List<String> titles = new ArrayList<>();
        for (Marker marker : MapScreen.markers(nearby.mapView)) {
            // Spot markers carry their name in extra info; the only marker without it must be the
            // centre marker.
            if (marker.getExtraInfo() != null) {
                titles.add(marker.getExtraInfo().getString("view_spot_name"));
            } else {
                assertEquals(nearby.centerMarker, marker);
            }
        }
        assertTrue(MapScreen.draggable(nearby.centerMarker));
        assertEquals(latitude, nearby.centerMarker.getPosition().latitude, 1e-9);
        assertEquals(latitude, nearby.baiduMap.getMapStatus().target.latitude, 1e-9);
        return titles;
    }

    @Test
    public void aFixShowsItsAddressAndAtMostFiveSpotsNearestFirst() throws Exception {
        Device.giveFix(31.2297, 121.4722);
        List<String> spots = spotsAround(31.2297, 121.4722, true);
        // The address text shows the latitude to five decimals, 31.2297 as 31.22970.
        assertTrue(nearby.mTvMyLocation.getText().toString().contains("31.22970"));
        assertEquals(5, spots.size());
        assertEquals("新天地石库门", spots.get(0));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void noSpotNearShowsItsToast() throws Exception {
        Device.giveFix(39.9, 116.4);
        assertEquals(0, spotsAround(39.9, 116.4, false).size());
        assertEquals(nearby.getString(R.string.toast_nearby_spot_query_no_spot), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachableServerShowsItsToast() throws Exception {
        server.stop();
        Device.giveFix(31.2397, 121.4905);
        Device.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(nearby.getString(R.string.toast_nearby_spot_query_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draggingTheMarkerPanningTheMapAndMyLocationQueryAgain() throws Exception {
        // A pan before the first fix has nothing to query from.
        MapScreen.swipe(nearby.mapView, 5, 5, -520, 347);
        Device.idle();
        assertNull(nearby.location);

        Device.giveFix(31.2397, 121.4905);
        assertTrue(spotsAround(31.2397, 121.4905, true).contains("外滩"));

        // Drag the location marker about 6 km south-west, near Wukang Mansion.
        float[] at = MapScreen.screenPoint(nearby.mapView, nearby.centerMarker.getPosition());
        MapScreen.swipe(nearby.mapView, at[0], at[1], -520, 347);
        // The drag moves the location itself, so the new query point is read back from the
        // fragment rather than computed here.
        double latitude = nearby.location.getLatitude();
        double longitude = nearby.location.getLongitude();
        assertEquals(31.205, latitude, 0.001);
        List<String> dropped = spotsAround(latitude, longitude, true);
        assertTrue(dropped.contains("武康大楼"));
        assertTrue(!dropped.contains("外滩"));

        // Pan the map back north-east: the new centre is queried.
        MapScreen.swipe(nearby.mapView, 5, 5, -520, 347);
        // The pan's new centre is waited for before the query point is read from the fragment.
        Device.waitFor(() -> nearby.location.getLatitude() > 31.23);
        assertTrue(spotsAround(nearby.location.getLatitude(), nearby.location.getLongitude(), true).contains("外滩"));

        // My location: a new fix from the device.
        Device.giveFix(39.9, 116.4);
        // The button takes the newest fix, so the fix is given before the click and the result is
        // the no-spot toast.
        nearby.getView().findViewById(R.id.btn_my_location).performClick();
        assertEquals(0, spotsAround(39.9, 116.4, false).size());
    }
}
