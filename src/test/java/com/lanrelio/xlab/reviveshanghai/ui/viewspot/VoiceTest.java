/*
 * Tests the clip rows of the spot page: play, pause, resume, switching clips, seeking, completion,
 * and a clip that cannot load. Before each test the page is opened on the 外滩 spot through
 * SpotScreen, and ShadowMediaPlayer is given lengths for clips 0 and 1 only, so clip 2 has no
 * media info. tapPlay clicks a row's button and waits until the clip's length is known and
 * spot.mediaPlayer holds a player.
 */
package com.lanrelio.xlab.reviveshanghai.ui.viewspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.host.Device;
import com.lanrelio.xlab.reviveshanghai.ui.common.base.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.ViewSpotServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class VoiceTest {
    private ViewSpotServer server;
    private ViewSpotFragment spot;

    @Before
    public void start() throws Exception {
        server = Device.startServer();
        spot = SpotScreen.open(Robolectric.buildActivity(BaseActivity.class).setup().get(), "外滩");
        // The phone knows the first two clips' lengths; the third cannot be loaded.
        for (int i = 0; i < 2; i++) {
            // 60000 * (i + 1) gives 60000 ms for clip 0 and 120000 ms for clip 1; the second
            // MediaInfo argument, 0, is the preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(spot.voices.get(i).getUrl()),
                    new ShadowMediaPlayer.MediaInfo(60000 * (i + 1), 0));
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    private View row(int position) {
        return spot.mRvVoice.getChildAt(position);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private int icon(int position) {
        return shadowOf(((ImageView) row(position).findViewById(R.id.play_button)).getDrawable()).getCreatedFromResId();
    }

    private void tapPlay(final int position, final int maxTime) throws Exception {
        row(position).findViewById(R.id.play_button).performClick();
        Device.waitFor(() -> spot.voices.get(position).getMaxTime() == maxTime && spot.mediaPlayer.mediaPlayer != null);
        Device.idle();
    }

    @Test
    public void aClipPlaysPausesResumesSwitchesSeeksAndCompletes() throws Exception {
        tapPlay(0, 60000);
        assertEquals(R.drawable.ic_audio_pause, icon(0));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.container).getVisibility());
        assertEquals("01:00", text(0, R.id.max_time));
        assertTrue(spot.mediaPlayer.mediaPlayer.isPlaying());
        // 15000 ms of playback makes the current time read 00:15 once progress has been reported.
        Device.idleFor(15000);
        Thread.sleep(1100);
        Device.waitFor(() -> spot.voices.get(0).getProgress() > 0);
        assertEquals("00:15", text(0, R.id.current_time));

        row(0).findViewById(R.id.play_button).performClick();
        Device.idle();
        assertFalse(spot.mediaPlayer.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_audio_play, icon(0));
        row(0).findViewById(R.id.play_button).performClick();
        assertTrue(spot.mediaPlayer.mediaPlayer.isPlaying());

        // Playing clip 1 while clip 0 plays collapses row 0, resets its icon to play, and logs
        // unfinished_voice for the clip left unfinished.
        tapPlay(1, 120000);
        assertEquals(View.GONE, row(0).findViewById(R.id.container).getVisibility());
        assertEquals(R.drawable.ic_audio_play, icon(0));
        assertEquals(R.drawable.ic_audio_pause, icon(1));
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString().contains("unfinished_voice"));

        SeekBar seekBar = (SeekBar) row(1).findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Starting a drag pauses playback; stopping it at 50, half the bar, seeks to half of clip
        // 1's 120000 ms, 60000 ms, and resumes.
        drag.onStartTrackingTouch(seekBar);
        assertFalse(spot.mediaPlayer.mediaPlayer.isPlaying());
        seekBar.setProgress(50);
        drag.onStopTrackingTouch(seekBar);
        Device.idle();
        assertEquals(60000, spot.mediaPlayer.mediaPlayer.getCurrentPosition());
        assertTrue(spot.mediaPlayer.mediaPlayer.isPlaying());

        // 61000 ms covers the 60000 ms left after the seek, so the clip completes: its play action
        // and progress return to 0, the icon returns to play, and finish_voice is logged.
        Device.idleFor(61000);
        assertEquals(0, spot.voices.get(1).getPlayAction());
        assertEquals(0, spot.voices.get(1).getProgress());
        assertEquals(R.drawable.ic_audio_play, icon(1));
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString().contains("finish_voice"));
    }

    @Test
    public void aClipThatFailsToLoadResetsItsRowWithAToast() throws Exception {
        // Clip 2 has no media info, so loading fails: the toast shows, and the row collapses with
        // a play icon.
        row(2).findViewById(R.id.play_button).performClick();
        Device.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("获取语音失败，请重试...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row(2).findViewById(R.id.container).getVisibility());
        assertEquals(R.drawable.ic_audio_play, icon(2));
    }
}
