/*
 * Robolectric tests for the utility classes: a view saved as a PNG, sp and dp conversion,
 * SharedPreferences helpers, count and duration formatting, and XMediaPlayer playback, each
 * checked against worked numbers.
 */
package com.lanrelio.xlab.reviveshanghai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.lanrelio.xlab.reviveshanghai.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aViewIsSavedAsAPngInItsFolder() {
        View view = new View(context);
        view.setBackgroundColor(0xff8b4513);
        view.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 20, 10);
        ViewUtil.saveViewAsImage(view);
        // The test expects the PNG in folder 111 under external storage, and exactly one file
        // there.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "111").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
    }

    @Test
    public void spAndDpBecomePixelsByTheScreensDensity() {
        context.getResources().getDisplayMetrics().scaledDensity = 3f;
        context.getResources().getDisplayMetrics().xdpi = 320f;
        // With scaledDensity 3, 16 sp gives 16 × 3 = 48 px; with xdpi 320, 10 dp is expected to
        // give 20 px, a factor of 2.
        assertEquals(48, ScreenSizeUtil.spToPx(context, 16));
        assertEquals(20, ScreenSizeUtil.dpToPx(context, 10));
    }

    @Test
    public void preferencesAreStoredReadAndCleared() {
        SharedPreferencesUtil.putStringPref(context, "path", "/sdcard/old");
        SharedPreferencesUtil.putBooleanPref(context, "flag", true);
        assertEquals("/sdcard/old", SharedPreferencesUtil.getStringPref(context, "path", null));
        assertTrue(SharedPreferencesUtil.getBooleanPref(context, "flag", false));
        // start_time was never written, so the default 7 is returned.
        assertEquals(7L, SharedPreferencesUtil.getLongPref(context, "start_time", 7L));
        SharedPreferencesUtil.clearPreferences(context);
        // After clearing, flag reads as the false default.
        assertFalse(SharedPreferencesUtil.getBooleanPref(context, "flag", false));
        try {
            SharedPreferencesUtil.getStringPref(null, "path", null);
            // Reached only if the call returns; this AssertionError is not caught, since only
            // UnsupportedOperationException is.
            throw new AssertionError("a null context must throw");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void countsAndDurationsAreFormatted() {
        assertEquals("999", NumberFormator.formatCount(999));
        assertEquals("1k+", NumberFormator.formatCount(1000));
        // Above 999, counts show whole thousands, cut and not rounded: 12500 becomes 12k+.
        assertEquals("12k+", NumberFormator.formatCount(12500));
        assertEquals("02:05", NumberFormator.formatDuration(125000));
        // Durations are milliseconds shown as minutes:seconds with no hours: 3725000 ms is 3725 s,
        // which is 62 min 5 s.
        assertEquals("62:05", NumberFormator.formatDuration(3725000));
    }

    @Test
    public void aNewPlayerPlaysThePathItIsGiven() {
        String clip = "http://127.0.0.1:1/clip.mp3";
        // The shadow is told the clip lasts 60000 ms with no preparation delay, so nothing is
        // fetched from the address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(60000, 0));
        XMediaPlayer player = new XMediaPlayer();
        // As on a phone, starting a player that has nothing loaded is an error.
        shadowOf(player.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.play(clip);
        // Runs the queued main-looper tasks before the check that the player is playing.
        Device.idle();
        assertTrue(player.mediaPlayer != null && player.mediaPlayer.isPlaying());
        player.release();
    }
}
