/*
 * Robolectric tests of the start flow: a first WelcomeActivity shows WelcomeFragment in
 * fl_container and then swaps in GuideFragment after two seconds, and a later launch acts on what
 * the earlier one left behind. Device.idleFor moves the clock, so each check falls just before or
 * just after the switch.
 */
package com.lanrelio.xlab.reviveshanghai.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.host.Device;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseActivity;
import com.lanrelio.xlab.reviveshanghai.ui.guide.GuideFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsWelcomeThenGuideAndAStartWithinAMinuteGoesStraightToTheMainScreen() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(first.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof WelcomeFragment);
        // At 1900 ms the welcome must still show and at 2000 ms the guide must, so the switch
        // lands in that last 100 ms.
        Device.idleFor(1900);
        assertTrue(first.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof WelcomeFragment);
        Device.idleFor(100);
        assertTrue(first.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof GuideFragment);
        assertFalse(first.isFinishing());

        WelcomeActivity next = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // After a finished welcome, the next launch inflates no container, starts BaseActivity and
        // finishes itself.
        assertEquals(null, next.findViewById(R.id.fl_container));
        assertEquals(BaseActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertTrue(next.isFinishing());
    }

    @Test
    public void backOnTheWelcomeScreenDropsTheGuideAndAQuickReopenShowsIt() {
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class).setup();
        first.get().onBackPressed();
        first.pause().stop().destroy();
        // Nothing is started 2000 ms after back and destroy, so leaving early cancels the pending
        // switch.
        Device.idleFor(2000);
        assertNull(shadowOf(first.get()).getNextStartedActivity());

        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The reopen skips the welcome and shows the guide at once.
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof GuideFragment);
    }

    @Test
    public void leavingTheWelcomeScreenHoldsItsTwoSecondsUntilItShowsAgain() {
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class).setup();
        first.pause().stop();
        Device.idleFor(2000);
        // Two seconds spent stopped don't count: the welcome is still up on return and needs
        // another 2000 ms.
        first.restart().start().resume();
        assertTrue(first.get().getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof WelcomeFragment);
        Device.idleFor(2000);
        assertTrue(first.get().getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof GuideFragment);
    }
}
