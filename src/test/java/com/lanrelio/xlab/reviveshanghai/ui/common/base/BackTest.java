/*
 * Checks the order in which BaseActivity hands out a back press: first to the fragment passed to
 * registerFragment, then to the fragment back stack, and only then to finishing the activity;
 * WelcomeActivity is also checked to finish on a single back press. The setting menu item is
 * opened first so that there is one back stack entry to pop.
 */
package com.lanrelio.xlab.reviveshanghai.ui.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.host.Device;
import com.lanrelio.xlab.reviveshanghai.ui.nearby.NearbySpotFragment;
import com.lanrelio.xlab.reviveshanghai.ui.setting.SettingFragment;
import com.lanrelio.xlab.reviveshanghai.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackTest {

    @Test
    public void theRegisteredFragmentGetsBackFirstThenTheBackStackPopsThenTheActivityFinishes() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_item_setting);
        Device.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SettingFragment);

        activity.registerFragment(new NearbySpotFragment() {
            @Override
            public boolean onBackPressed() {
                return true;
            }
        });
        // The registered fragment returns true, so the press is consumed and the one back stack
        // entry from the setting screen stays.
        activity.onBackPressed();
        Device.idle();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        // With null registered, the next press falls through to the back stack and reveals the
        // nearby screen underneath.
        activity.registerFragment(null);
        activity.onBackPressed();
        Device.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NearbySpotFragment);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Device.idleFor(2000);
        welcome.onBackPressed();
        assertTrue(welcome.isFinishing());
    }
}
