/*
 * Describes one view spot: title, address, introduction, location, id, first picture with its
 * width and height, and its lists of pictures and voices. It is a Parcelable, so a whole spot,
 * nested lists included, can be passed between Android components. writeToParcel and the parcel
 * constructor share a fixed order: title, location, first_pic_url, width, height, view_spot_id,
 * address, introduce, pictures, voices. Adding a field means adding it at the same position in
 * both places.
 */
package com.lanrelio.xlab.reviveshanghai.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ViewSpot implements Parcelable {

    private List<ViewSpotPicture> pictures;
    private List<ViewSpotVoice> voices;
    private String first_pic_url;
    private String title;
    private String address;
    private double[] location;
    private long view_spot_id;
    private String introduce;
    private int width;
    private int height;

    public ViewSpot() {
    }

    /**
     * Reads must mirror writeToParcel step for step. A single swapped pair, such as width and
     * height, silently misassigns values rather than failing.
     */
    protected ViewSpot(Parcel in) {
        title = in.readString();
        // createDoubleArray returns null if null was written, otherwise a new array of the written
        // length.
        location = in.createDoubleArray();
        first_pic_url = in.readString();
        width = in.readInt();
        height = in.readInt();
        view_spot_id = in.readLong();
        address = in.readString();
        introduce = in.readString();
        // Each list is created here before readList fills it, so pictures and voices are never
        // null after unparceling, even when empty.
        pictures = new ArrayList<>();
        in.readList(pictures, ViewSpotPicture.class.getClassLoader());
        voices = new ArrayList<>();
        in.readList(voices, ViewSpotVoice.class.getClassLoader());
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds a ViewSpot, including
     * ViewSpot entries inside HomePageViewSpots.
     */
    public static final Creator<ViewSpot> CREATOR = new Creator<ViewSpot>() {
        @Override
        public ViewSpot createFromParcel(Parcel in) {
            return new ViewSpot(in);
        }

        @Override
        public ViewSpot[] newArray(int size) {
            return new ViewSpot[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public String getFirst_pic_url() {
        return first_pic_url;
    }

    public int getHeight() {
        return height;
    }

    public String getIntroduce() {
        return introduce;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this spot.
     */
    public double[] getLocation() {
        return location;
    }

    /**
     * Returns the live list; adding or removing items here alters what the next writeToParcel
     * writes.
     */
    public List<ViewSpotPicture> getPictures() {
        return pictures;
    }

    public String getTitle() {
        return title;
    }

    public long getView_spot_id() {
        return view_spot_id;
    }

    public List<ViewSpotVoice> getVoices() {
        return voices;
    }

    public int getWidth() {
        return width;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setFirst_pic_url(String first_pic_url) {
        this.first_pic_url = first_pic_url;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    /**
     * Keeps the caller's array, not a copy.
     */
    public void setLocation(double[] location) {
        this.location = location;
    }

    public void setPictures(List<ViewSpotPicture> pictures) {
        this.pictures = pictures;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setView_spot_id(long view_spot_id) {
        this.view_spot_id = view_spot_id;
    }

    public void setVoices(List<ViewSpotVoice> voices) {
        this.voices = voices;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeDoubleArray(location);
        dest.writeString(first_pic_url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(view_spot_id);
        dest.writeString(address);
        dest.writeString(introduce);
        // writeList writes each element as a value, so voices go out as Parcelables and come back
        // through ViewSpotVoice.CREATOR.
        dest.writeList(pictures);
        dest.writeList(voices);
    }
}
