/*
 * Holds one audio voice of a spot, with id, name, url and like count, plus per-item state:
 * isLiked, seek bar flags, progress, secondaryProgress, playAction, currentTime and maxTime. All
 * of it, the state included, goes into the parcel, so a voice passed to another component keeps
 * these values. The parcel constructor and writeToParcel share one order: id, name, url, likes,
 * isLiked, showSeekbar, progress, secondaryProgress, seekBarEnable, currentTime, maxTime,
 * playAction. playAction comes last there, unlike its place among the fields.
 */
package com.lanrelio.xlab.reviveshanghai.network.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ViewSpotVoice implements Parcelable {

    private long id;
    private String name;
    private int likes;
    private String url;

    private boolean isLiked;
    private boolean showSeekbar;
    private int progress;
    private int secondaryProgress;
    private boolean seekBarEnable;
    private int playAction;
    private int currentTime;
    private int maxTime;

    public ViewSpotVoice() {
    }

    /**
     * Any change to this read order must be matched in writeToParcel. A mismatch shifts every
     * later value, for example turning maxTime into playAction.
     */
    protected ViewSpotVoice(Parcel in) {
        id = in.readLong();
        name = in.readString();
        url = in.readString();
        likes = in.readInt();
        // Each boolean is one byte, and any nonzero byte reads as true.
        isLiked = in.readByte() != 0;
        showSeekbar = in.readByte() != 0;
        progress = in.readInt();
        secondaryProgress = in.readInt();
        seekBarEnable = in.readByte() != 0;
        currentTime = in.readInt();
        maxTime = in.readInt();
        // playAction is read last because writeToParcel writes it after maxTime.
        playAction = in.readInt();
    }

    /**
     * Android finds this CREATOR by name when ViewSpot's voices list is unparceled.
     */
    public static final Creator<ViewSpotVoice> CREATOR = new Creator<ViewSpotVoice>() {
        @Override
        public ViewSpotVoice createFromParcel(Parcel in) {
            return new ViewSpotVoice(in);
        }

        @Override
        public ViewSpotVoice[] newArray(int size) {
            return new ViewSpotVoice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public long getId() {
        return id;
    }

    public int getLikes() {
        return likes;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public String getName() {
        return name;
    }

    public int getPlayAction() {
        return playAction;
    }

    public int getProgress() {
        return progress;
    }

    public int getSecondaryProgress() {
        return secondaryProgress;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public boolean isSeekBarEnable() {
        return seekBarEnable;
    }

    public boolean isShowSeekbar() {
        return showSeekbar;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Only stores the flag. Nothing here changes likes, so a caller must update both to keep the
     * count and the flag in step.
     */
    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public void setLikes(int likes) {
        // Stores the count as given, with no check, so a negative value is kept.
        this.likes = likes;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayAction(int playAction) {
        this.playAction = playAction;
    }

    /**
     * Progress values and times are stored without any range check, so progress is not clamped to
     * maxTime.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSecondaryProgress(int secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
    }

    public void setSeekBarEnable(boolean seekBarEnable) {
        this.seekBarEnable = seekBarEnable;
    }

    public void setShowSeekbar(boolean showSeekbar) {
        this.showSeekbar = showSeekbar;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * flags is ignored. The write order here is the contract the parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(likes);
        dest.writeByte((byte) (isLiked ? 1 : 0));
        dest.writeByte((byte) (showSeekbar ? 1 : 0));
        dest.writeInt(progress);
        dest.writeInt(secondaryProgress);
        dest.writeByte((byte) (seekBarEnable ? 1 : 0));
        dest.writeInt(currentTime);
        dest.writeInt(maxTime);
        dest.writeInt(playAction);
    }
}
