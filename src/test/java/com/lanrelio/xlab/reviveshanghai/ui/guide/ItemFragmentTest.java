/*
 * Checks the click reporting of two item fragments. GuideItemFragment must count a down-up pair as
 * one tap and a down-move-up sequence as none. ImageViewItemFragment must percent-escape the space
 * in its picture URL and report a click on its image. Each fragment is hosted in a bare
 * FragmentActivity and committed at once so its view exists when show returns.
 */
package com.lanrelio.xlab.reviveshanghai.ui.guide;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.host.Device;
import com.lanrelio.xlab.reviveshanghai.ui.common.fragment.item.ImageViewItemFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemFragmentTest {
    /**
     * A one-element array so the listener lambdas can increment it; JUnit makes a new instance per
     * test, so each test starts from 0.
     */
    private final int[] reports = new int[1];

    private View show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    private void touch(View view, int... actions) {
        for (int action : actions) {
            long now = SystemClock.uptimeMillis();
            // Only ACTION_MOVE is placed 40 px lower: the swipe goes (5,5) down, (5,45) move,
            // (5,5) up, and that move is what must keep it from counting as a tap.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5 + (action == MotionEvent.ACTION_MOVE ? 40 : 0), 0));
        }
        Device.idle();
    }

    @Test
    public void aGuideItemReportsOneTapOnceAndNoneForASwipe() {
        GuideItemFragment item = GuideItemFragment.newInstance("http://127.0.0.1:1/guide.png", "引导");
        item.setOnImageViewItemClickListener(() -> reports[0]++);
        View view = show(item);
        touch(view, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(1, reports[0]);
        touch(view, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        assertEquals(1, reports[0]);
    }

    @Test
    public void anImageItemEscapesItsUrlAndReportsATap() {
        ImageViewItemFragment item = ImageViewItemFragment.newInstance("http://127.0.0.1:1/old photo.png", "老照片");
        assertEquals("http://127.0.0.1:1/old%20photo.png", item.getArguments().getString(ImageViewItemFragment.PIC_URL_KEY));
        item.setClickListener(() -> reports[0]++);
        show(item).findViewById(R.id.image).performClick();
        assertEquals(1, reports[0]);
    }
}
