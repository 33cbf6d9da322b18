/*
 * Holds one page of view spots together with pageSize, totalSize, a status string and a success
 * flag, and can travel between Android components as a Parcelable. The parcel constructor must
 * read fields in exactly the order writeToParcel writes them: contents, status, pageSize,
 * totalSize, success. The order in which the fields are declared plays no part.
 */
package com.lanrelio.xlab.reviveshanghai.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HomePageViewSpots implements Parcelable {
    private List<ViewSpot> contents;
    private int pageSize;
    private String status;
    private int totalSize;
    private boolean success;

    public HomePageViewSpots() {
    }

    /**
     * Builds a fresh list before readList fills it, so contents is non-null after unparceling.
     * ViewSpot's class loader lets each entry be rebuilt through ViewSpot.CREATOR.
     */
    protected HomePageViewSpots(Parcel in) {
        contents = new ArrayList<>();
        in.readList(contents, ViewSpot.class.getClassLoader());
        status = in.readString();
        pageSize = in.readInt();
        totalSize = in.readInt();
        // success travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        success = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds instances from a parcel.
     */
    public static final Creator<HomePageViewSpots> CREATOR = new Creator<HomePageViewSpots>() {
        @Override
        public HomePageViewSpots createFromParcel(Parcel in) {
            return new HomePageViewSpots(in);
        }

        @Override
        public HomePageViewSpots[] newArray(int size) {
            return new HomePageViewSpots[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public List<ViewSpot> getContents() {
        return contents;
    }

    public void setContents(List<ViewSpot> contents) {
        this.contents = contents;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(contents);
        dest.writeString(status);
        dest.writeInt(pageSize);
        dest.writeInt(totalSize);
        dest.writeByte((byte) (success ? 1 : 0));
    }
}
