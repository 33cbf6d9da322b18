/*
 * Wraps one MediaPlayer that plays a path and reports progress to a single listener. load builds a
 * fresh player, timer and task through initPlayer and prepares the path; onPrepared starts
 * playback. Each second the task, on the timer's thread, sends a message while status is PLAYING.
 * progressHandler then reads position and duration on the thread that created this object.
 * Completion, load errors and release tear everything down.
 */
package com.lanrelio.xlab.reviveshanghai.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class XMediaPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {
    public MediaPlayer mediaPlayer;
    private Timer timer = new Timer();
    private TimerTask progressTask;
    STATUS status = STATUS.IDLE;
    OnMediaProgressListener progressListener;

    public XMediaPlayer() {
        initPlayer();
    }

    private void initPlayer() {
        // Release runs first because a cancelled Timer or TimerTask cannot be scheduled again. It
        // nulls both so fresh ones are made below, and it drops any old player.
        release();
        if (progressTask == null)
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    if (mediaPlayer == null)
                        return;
                    if (status == STATUS.PLAYING) {
                        progressHandler.sendEmptyMessage(0);
                    }
                }
            };
        if (timer == null)
            timer = new Timer();
        if (mediaPlayer == null)
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        if (progressTask != null && timer != null)
            timer.schedule(progressTask, 0, 1000);
    }
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            status = STATUS.PAUSE;
            mediaPlayer.pause();
        }
    }

    public void setOnMediaProgressListener(OnMediaProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * With a loaded player this resumes it and ignores path. Before the first load, or after
     * release or completion, the path is loaded anew.
     */
    public void play(String path) {
        // status stays IDLE until onPrepared sets PLAYING, so a call made before that loads the
        // path again.
        if (mediaPlayer != null && status != STATUS.IDLE) {
            status = STATUS.PLAYING;
            mediaPlayer.start();
        } else {
            load(path);
        }

    }

    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The player may already be released when a queued message arrives
            if (mediaPlayer == null)
                return;
            synchronized (mediaPlayer) {
                if (mediaPlayer == null)
                    return;
                int cur = mediaPlayer.getCurrentPosition();
                int max = mediaPlayer.getDuration();
                // Only a positive duration is passed on, so the listener never receives a max of
                // zero or less.
                if (max > 0 && progressListener != null)
                    progressListener.onProgress(cur, max);
            }
        }
    };

    public void release() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (mediaPlayer != null) {
            // Setting STOP while a player exists marks it released. play then sees a null player
            // and loads again.
            status = STATUS.STOP;
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void load(String path) {
        initPlayer();
        try {
            // initPlayer has just created the player, so reset starts from a fresh idle state.
            // prepare blocks the calling thread until the source is ready, and nothing in load
            // starts playback.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IllegalArgumentException | SecurityException | IOException | IllegalStateException e) {
            // On any of these failures the listener hears onError and the player is released,
            // leaving the next play to load again.
            if (progressListener != null)
                progressListener.onError();
            release();
            e.printStackTrace();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (progressListener != null)
            progressListener.onBuffering(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        status = STATUS.COMPLETE;
        // release overwrites COMPLETE with STOP because the player is still non-null here. The
        // player is already null by the time the listener is told.
        release();
        if (progressListener != null)
            progressListener.onCompletion();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        status = STATUS.PLAYING;
        mp.start();
        if (progressListener != null)
            progressListener.onPrepared(mp.getDuration());
    }

    public interface OnMediaProgressListener {
        void onProgress(int cur, int max);

        void onBuffering(int percent);

        void onCompletion();

        void onError();

        void onPrepared(int max);
    }

    enum STATUS {
        IDLE,
        PREPARED,
        PLAYING,
        PAUSE,
        STOP,
        COMPLETE
    }
}
