/*
 * Tests the spot page, ViewSpotFragment, against a local ViewSpotServer: reaching it by tapping a
 * marker or by id, what it shows, the loading dialog, likes, the route page and the picture
 * viewer. SpotScreen.open taps a marker on the nearby screen after a fix and returns once the
 * page's clips are loaded, while openById replaces the container directly and pushes a back stack
 * entry named nearby. Many tests end by checking which screen SpotScreen.shown finds, so back
 * stack order matters to those assertions.
 */
package com.lanrelio.xlab.reviveshanghai.ui.viewspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapScreen;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.host.Device;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseActivity;
import com.lanrelio.xlab.reviveshanghai.ui.common.fragment.item.SimpleDraweeItemFragment;
import com.lanrelio.xlab.reviveshanghai.ui.fragment.RouteFragment;
import com.lanrelio.xlab.reviveshanghai.ui.nearby.NearbySpotFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import standin.ViewSpotServer;

/**
 * The screen qualifier matters to the row checks: RecyclerView only has child views for rows it
 * has laid out, and getChildAt and getChildCount here expect all three clip rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class ViewSpotTest {
    private ViewSpotServer server;
    private BaseActivity activity;

    @Before
    public void start() throws Exception {
        server = Device.startServer();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void openById(long id) {
        // commit is asynchronous, so Device.idle follows it before any test looks at the new
        // fragment.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, ViewSpotFragment.newInstance(id))
                .addToBackStack("nearby").commit();
        Device.idle();
    }

    @Test
    public void tappingASpotMarkerOpensItsPageAndUpGoesBack() throws Exception {
        ViewSpotFragment spot = SpotScreen.open(activity, "外滩");
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString().contains("nearby_location_click"));
        assertEquals("外滩", spot.mToolbar.getTitle());

        up(spot);
        Device.idle();
        assertTrue(SpotScreen.shown(activity) instanceof NearbySpotFragment);
    }

    /**
     * Clicks every ImageButton among the toolbar's children; the support Toolbar's navigation
     * button is one, so this acts as pressing up.
     */
    private void up(ViewSpotFragment spot) {
        for (int i = 0; i < spot.mToolbar.getChildCount(); i++) {
            if (spot.mToolbar.getChildAt(i) instanceof ImageButton) {
                spot.mToolbar.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void theSpotPageShowsTextsPicturesAndClips() throws Exception {
        ViewSpotFragment spot = SpotScreen.open(activity, "外滩");
        assertTrue(spot.mTvDesc.getText().toString().startsWith("外滩位于黄浦江西岸"));
        assertEquals("上海市黄浦区中山东一路", spot.mTvLocationName.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());

        assertEquals(3, spot.mVpTopSlide.getAdapter().getCount());
        SimpleDraweeItemFragment first = (SimpleDraweeItemFragment) picture(0);
        assertEquals("外滩万国建筑群", ((TextView) first.getView().findViewById(R.id.thumb_desc)).getText());
        assertTrue(first.getArguments().getString(SimpleDraweeItemFragment.PIC_URL_KEY).endsWith("/images/bund_1.png"));

        RecyclerView clips = spot.mRvVoice;
        assertEquals(3, clips.getChildCount());
        assertEquals("外滩的由来", ((TextView) clips.getChildAt(0).findViewById(R.id.title)).getText());
        // The first row's like count is shown abbreviated as 1k+, while the second row shows its
        // plain count 356.
        assertEquals("1k+", ((TextView) clips.getChildAt(0).findViewById(R.id.like_count)).getText());
        assertEquals("356", ((TextView) clips.getChildAt(1).findViewById(R.id.like_count)).getText());
    }

    private Fragment picture(int position) {
        ViewPager pager = ((ViewSpotFragment) SpotScreen.shown(activity)).mVpTopSlide;
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void anUnknownSpotSaysSoAndGoesBackAndAnUnreachableServerSaysSo() throws Exception {
        // Id 999 is unknown to the server: the page shows its toast and the nearby screen is shown
        // again.
        openById(999);
        Device.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("该景点不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(SpotScreen.shown(activity) instanceof NearbySpotFragment);

        server.stop();
        openById(1);
        // The first toast is already counted, so the wait is for a second one.
        Device.waitFor(() -> ShadowToast.shownToastCount() > 1);
        assertEquals(activity.getString(R.string.request_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLoadingDialogShowsOnlyWhenTheAnswerTakesOver500Ms() throws Exception {
        // The silent socket is listening but never answers, so the request stays pending. Worked
        // times: at 400 ms no dialog is shown; at 600 ms, past the 500 ms threshold, the loading
        // dialog is up.
        try (ServerSocket silent = new ServerSocket(0)) {
            // The revivesh.server property is set before openById so that it is in place when the
            // page sends its request.
            System.setProperty("revivesh.server", "http://127.0.0.1:" + silent.getLocalPort());
            openById(1);
            Device.idleFor(400);
            assertNull(ShadowDialog.getLatestDialog());
            Device.idleFor(200);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Accepting and at once closing the connection ends the request without an answer,
            // which must dismiss the dialog.
            silent.accept().close();
            silent.close();
            Device.waitFor(() -> !loading.isShowing());
        }
    }

    private String likes(ViewSpotFragment spot, int position) {
        return ((TextView) spot.mRvVoice.getChildAt(position).findViewById(R.id.like_count)).getText().toString();
    }

    private void like(ViewSpotFragment spot, int position) {
        spot.mRvVoice.getChildAt(position).findViewById(R.id.like_button).performClick();
    }

    @Test
    public void aLikeCountsAtOnceReachesTheServerAndRollsBackWhenRefusedOrUnreachable() throws Exception {
        final ViewSpotFragment spot = SpotScreen.open(activity, "外滩");
        // Row 1 starts at 356: the model count rises to 357 at once, before any answer.
        like(spot, 1);
        assertEquals(357, spot.voices.get(1).getLikes());
        Device.idle();
        ImageView heart = (ImageView) spot.mRvVoice.getChildAt(1).findViewById(R.id.like_button);
        assertEquals(R.drawable.ic_like, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // A second tap on an already liked clip leaves the count at 357, and the server's own page
        // then shows 357, so exactly one like reached it.
        heart.performClick();
        assertEquals(357, spot.voices.get(1).getLikes());
        String page = new Scanner(new URL(server.baseUrl() + "/api-srv/viewSpot/findViewSpot/1").openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        assertTrue(page.contains("\"likes\":357"));

        // With the clip's id set to 999 the like is refused: the count first goes from 88 to 89,
        // then after the failure toast the label rolls back to 88 and the heart to ic_like_off.
        spot.voices.get(2).setId(999);
        like(spot, 2);
        assertEquals(89, spot.voices.get(2).getLikes());
        Device.waitFor(() -> ShadowToast.shownToastCount() == 1);
        Device.idle();
        assertEquals(activity.getString(R.string.like_failure), ShadowToast.getTextOfLatestToast());
        assertEquals("88", likes(spot, 2));
        heart = (ImageView) spot.mRvVoice.getChildAt(2).findViewById(R.id.like_button);
        assertEquals(R.drawable.ic_like_off, shadowOf(heart.getDrawable()).getCreatedFromResId());

        // With the server stopped, the like on row 0 fails as well; the label keeps 1k+ and the
        // clip is not left liked. The wait is for a count of 2 because the refusal toast above was
        // the first.
        server.stop();
        like(spot, 0);
        Device.waitFor(() -> ShadowToast.shownToastCount() == 2);
        Device.idle();
        assertEquals("1k+", likes(spot, 0));
        assertFalse(spot.voices.get(0).isLiked());
    }

    /** True once every request sent so far is answered: Retrofit's threads have handed on and wait. */
    private static boolean requestsAnswered() {
        // Scans all live threads whose names begin with Retrofit and reports true only when every
        // one is in TIMED_WAITING; when no such thread exists it also returns true.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Retrofit") && thread.getState() != Thread.State.TIMED_WAITING) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void aLikeAnsweredAfterThePageIsLeftIsDropped() throws Exception {
        ViewSpotFragment spot = SpotScreen.open(activity, "外滩");
        // The server's port is reused for a socket that never answers, so the like stays pending
        // while up leaves the page; a null getActivity shows the fragment was detached before any
        // answer.
        int port = new URL(server.baseUrl()).getPort();
        server.stop();
        try (ServerSocket silent = new ServerSocket(port)) {
            like(spot, 0);
            up(spot);
            Device.idleFor(1000);
            assertNull(spot.getActivity());
        }
        // The server closed without an answer: the like has failed.
        Device.waitFor(ViewSpotTest::requestsAnswered);
        // Once the late failure has been handled with the page gone, the nearby screen must still
        // be the one shown.
        assertTrue(SpotScreen.shown(activity) instanceof NearbySpotFragment);
    }

    @Test
    public void tappingTheAddressOpensTheTransitRouteFromTheFixToTheSpotAndBackReturns() throws Exception {
        SpotScreen.open(activity, "外滩").mTvLocationName.performClick();
        Device.idle();
        RouteFragment route = (RouteFragment) SpotScreen.shown(activity);
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        final TextView address = (TextView) route.getView().findViewById(R.id.address);
        final MapView map = (MapView) route.getView().findViewById(R.id.map_view);
        Device.waitFor(() -> address.getText().length() > 0 && MapScreen.lines(map).size() == 1);
        // The route starts at the fix SpotScreen gave, 31.2350, shown as 31.23500 in the address,
        // and ends at the spot's latitude 31.2397; the icons on the two markers mark the start and
        // the end.
        assertTrue(address.getText().toString().contains("31.23500"));
        List<LatLng> line = MapScreen.points(MapScreen.lines(map).get(0));
        assertEquals(31.2350, line.get(0).latitude, 1e-9);
        assertEquals(31.2397, line.get(line.size() - 1).latitude, 1e-9);
        List<Marker> ends = MapScreen.markers(map);
        assertEquals(R.drawable.icon_start, MapScreen.iconResource(ends.get(0)));
        assertEquals(R.drawable.icon_end, MapScreen.iconResource(ends.get(1)));

        route.getView().findViewById(R.id.toolbar_back).performClick();
        Device.idle();
        // The page's map is released with it.
        assertTrue(MapScreen.markers(map).isEmpty());
        // Back returns to the spot page, whose pager adapter and three clip rows are waited for
        // before they are checked.
        final ViewSpotFragment spot = (ViewSpotFragment) SpotScreen.shown(activity);
        Device.waitFor(() -> spot.mVpTopSlide.getAdapter() != null && spot.mRvVoice.getChildCount() == 3);
        assertEquals(3, spot.mVpTopSlide.getAdapter().getCount());
        assertEquals(3, spot.mRvVoice.getChildCount());
    }

    @Test
    public void tappingAPictureOpensTheViewerAtItAndBackClosesIt() throws Exception {
        ViewSpotFragment spot = SpotScreen.open(activity, "外滩");
        spot.mVpTopSlide.setCurrentItem(1);
        Device.idle();
        picture(1).getView().findViewById(R.id.drawee_image).performClick();
        Device.idle();
        // The viewer is a dialog fragment added under the tag pop; it opens on the tapped picture,
        // index 1 of 3.
        ViewPagerDialogFragment viewer = (ViewPagerDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("pop");
        ViewPager pager = (ViewPager) viewer.getView().findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        viewer.getDialog().onBackPressed();
        Device.idle();
        assertFalse(viewer.isAdded());
        assertTrue(SpotScreen.shown(activity) instanceof ViewSpotFragment);
    }
}
