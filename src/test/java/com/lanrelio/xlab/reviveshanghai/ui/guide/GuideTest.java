/*
 * Drives the guide shown by WelcomeActivity: a pager of three cards with text, a
 * CirclePageIndicator that tracks the current page, and an arrow that starts BaseActivity and
 * finishes the welcome screen.
 */
package com.lanrelio.xlab.reviveshanghai.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.host.Device;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseActivity;
import com.lanrelio.xlab.reviveshanghai.ui.common.custom.CirclePageIndicator;
import com.lanrelio.xlab.reviveshanghai.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void threeCardsWithAnIndicatorThatFollowsAndAnArrowThatOpensTheMainScreen() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Device.idleFor(2000);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_main);
        CirclePageIndicator indicator = (CirclePageIndicator) activity.findViewById(R.id.indicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(((TextView) pager.getChildAt(0).findViewById(R.id.text_view)).getText().length() > 0);

        pager.setCurrentItem(2);
        Device.idle();
        // currentPage is private to the indicator, so it is read by reflection; renaming that
        // field makes getField throw instead of the assertion failing.
        assertEquals(2, (int) ReflectionHelpers.getField(indicator, "currentPage"));

        // getNextStartedActivity returns the intent recorded by the click, so the new screen is
        // checked only through its component's class name, with no real launch.
        activity.findViewById(R.id.iv_arrow).performClick();
        assertEquals(BaseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
