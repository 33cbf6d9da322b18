/*
 * Binds a list of ViewSpotVoice audio entries into RecyclerView rows, each with a play/pause
 * button, a seek bar with current and total time, a title, and a like button with a count. Every
 * part of a row's display is read from its ViewSpotVoice, so a caller changes a row by updating
 * that model and having the row rebound. User actions are not handled here. Play taps, like taps,
 * and the start and end of a seek-bar drag are passed to the OnVoiceItemListener along with the
 * position captured when the row was bound.
 */
package com.lanrelio.xlab.reviveshanghai.ui.common.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.network.model.ViewSpotVoice;
import com.lanrelio.xlab.reviveshanghai.utils.NumberFormator;

import java.util.List;

public class ViewSpotVoiceAdapter extends RecyclerView.Adapter<ViewSpotVoiceAdapter.VoiceViewHolder> {

    public interface OnVoiceItemListener {
        void onPlayClick(int position);

        void onLikeClick(int position);

        /**
         * tracking is true when a touch on the seek bar starts and false when it ends. progress and
         * max are the bar's progress and maximum at that moment.
         */
        void onSeekBarChanged(int progress, int max, boolean tracking, int position);
    }

    /**
     * Values of ViewSpotVoice.getPlayAction that choose the button icon: ACTION_PLAY shows the
     * play icon and ACTION_PAUSE shows the pause icon.
     */
    public static final int ACTION_PLAY = 0;
    public static final int ACTION_PAUSE = 1;

    /**
     * The row callbacks read this when a click happens, so replacing it through setListener also
     * takes effect for rows that are already bound.
     */
    OnVoiceItemListener listener;

    private List<ViewSpotVoice> voices;

    private int playingPosition = -1;

    private Activity activity;

    public ViewSpotVoiceAdapter(Activity activity, List<ViewSpotVoice> voices) {
        this.activity = activity;
        this.voices = voices;
    }

    @Override
    public VoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the item layout's params come from the
        // RecyclerView while leaving the attaching to the RecyclerView.
        View view = activity.getLayoutInflater().inflate(R.layout.item_view_spot_voice, parent, false);
        return new VoiceViewHolder(view);
    }

    public void setListener(OnVoiceItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final VoiceViewHolder holder, final int position) {
        switch (voices.get(position).getPlayAction()) {
            case ACTION_PLAY:
                holder.playButton.setImageResource(R.drawable.ic_audio_play);
                break;
            case ACTION_PAUSE:
                holder.playButton.setImageResource(R.drawable.ic_audio_pause);
                break;
        }
        // Hidden rows also clear their seek-bar listener, so a recycled holder does not report
        // drags under an earlier item's position.
        if (voices.get(position).isShowSeekbar()) {
            holder.container.setVisibility(View.VISIBLE);
            if (voices.get(position).isSeekBarEnable()) {
                // A new listener is installed on each bind because holders are recycled and the
                // captured position must match the row now shown.
                holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    int progress;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        this.progress = progress;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Only the start and end of a touch are reported, each with the bar's
                        // progress and max at that moment. A drag therefore gives the caller two
                        // events rather than one per step.
                        if (listener != null) {
                            listener.onSeekBarChanged(seekBar.getProgress(), seekBar.getMax(), true, position);
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (listener != null) {
                            listener.onSeekBarChanged(seekBar.getProgress(), seekBar.getMax(), false, position);
                        }
                    }
                });
            }
        } else {
            holder.container.setVisibility(View.GONE);
            holder.seekBar.setOnSeekBarChangeListener(null);
        }

        // Once the model reports a voice as liked, the filled icon is shown and taps are no longer
        // delivered. For example, after onLikeClick(3), row 3 keeps accepting taps until its model
        // says liked and the row is rebound.
        if (voices.get(position).isLiked()) {
            holder.likeButton.setImageResource(R.drawable.ic_like);
            holder.likeButton.setClickable(false);
            holder.likeButton.setOnClickListener(null);
        } else {
            holder.likeButton.setImageResource(R.drawable.ic_like_off);
            holder.likeButton.setClickable(true);
            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLikeClick(position);
                    }
                }
            });
        }
        // setProgress here can trigger the onProgressChanged attached above, but that only stores
        // the value, so no seek event reaches the listener.
        holder.seekBar.setEnabled(voices.get(position).isSeekBarEnable());
        holder.seekBar.setProgress(voices.get(position).getProgress());
        holder.maxTime.setText(NumberFormator.formatDuration(voices.get(position).getMaxTime()));
        holder.currentTime.setText(NumberFormator.formatDuration(voices.get(position).getCurrentTime()));
        holder.title.setText(voices.get(position).getName());
        holder.likeCount.setText(NumberFormator.formatCount(voices.get(position).getLikes()));

        // This click handler is rebound on each bind for the same position reason as above.
        // Whether a tap means play or pause is left to the listener, which can update
        // getPlayAction and rebind the row to flip the icon.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // voices is the list given to the constructor and is read on every call, so it must not be
        // null.
        return voices.size();
    }

    /**
     * Looks up the row's child views once per inflated layout so that binding does not repeat
     * findViewById.
     */
    class VoiceViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shown or hidden as a whole according to isShowSeekbar.
         */
        LinearLayout container;

        ImageView playButton;
        TextView title;
        TextView currentTime;
        TextView maxTime;
        SeekBar seekBar;
        ImageView likeButton;
        TextView likeCount;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            playButton = (ImageView) itemView.findViewById(R.id.play_button);
            title = (TextView) itemView.findViewById(R.id.title);
            currentTime = (TextView) itemView.findViewById(R.id.current_time);
            maxTime = (TextView) itemView.findViewById(R.id.max_time);
            seekBar = (SeekBar) itemView.findViewById(R.id.seek_bar);
            likeButton = (ImageView) itemView.findViewById(R.id.like_button);
            likeCount = (TextView) itemView.findViewById(R.id.like_count);
        }
    }
}
