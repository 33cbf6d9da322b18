/*
 * Holds a picture's url and caption and carries them through a Parcel. writeToParcel writes url
 * and then name, and the Parcel constructor reads them back in that same order, so the two must
 * change together.
 */
package com.lanrelio.xlab.reviveshanghai.network.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a view spot: its address and its caption.
 */
public class ViewSpotPicture implements Parcelable {

    private String url;
    private String name;

    public ViewSpotPicture() {
    }

    /**
     * A null string written by writeString reads back as null, so a picture without a caption
     * stays without one.
     */
    protected ViewSpotPicture(Parcel in) {
        url = in.readString();
        name = in.readString();
    }

    public static final Creator<ViewSpotPicture> CREATOR = new Creator<ViewSpotPicture>() {
        @Override
        public ViewSpotPicture createFromParcel(Parcel in) {
            return new ViewSpotPicture(in);
        }

        @Override
        public ViewSpotPicture[] newArray(int size) {
            return new ViewSpotPicture[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(name);
    }
}
