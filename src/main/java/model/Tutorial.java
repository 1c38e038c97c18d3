/*
 * Carries one tutorial page through a Parcel so it can be passed between components; writeToParcel
 * and the Parcel constructor must keep the same field order for CREATOR to rebuild the page.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of a tutorial: a title, a subtitle and an image resource.
 */
public class Tutorial implements Parcelable {

    private String title;
    private String subtitle;
    private int resId;

    public Tutorial(String title, String subtitle, int resId) {
        this.title = title;
        this.subtitle = subtitle;
        this.resId = resId;
    }

    /**
     * Reads in the order writeToParcel writes: title, subtitle, resId.
     */
    protected Tutorial(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        this.resId = in.readInt();
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getResId() {
        return resId;
    }

    @Override
    public int describeContents() {
        // Only strings and an int are written, with no file descriptors, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping title and subtitle here alone would swap them on the reading side without any
        // error.
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeInt(this.resId);
    }

    public static final Parcelable.Creator<Tutorial> CREATOR = new Parcelable.Creator<Tutorial>() {
        @Override
        public Tutorial createFromParcel(Parcel source) {
            return new Tutorial(source);
        }

        @Override
        public Tutorial[] newArray(int size) {
            // The array holds nulls of the asked size, for the platform to fill.
            return new Tutorial[size];
        }
    };
}
