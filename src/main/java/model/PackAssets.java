/*
 * Holds three strings, img, top and bottom. The no-argument constructor leaves them null until the
 * setters fill them. writeToParcel writes img, top and bottom in that order, and the Parcel
 * constructor reads them back in the same order, so the two must change together.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class PackAssets implements Parcelable {
    private String img;
    private String top;
    private String bottom;

    public PackAssets() {
    }

    protected PackAssets(Parcel in) {
        img = in.readString();
        top = in.readString();
        bottom = in.readString();
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getBottom() {
        return bottom;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(img);
        parcel.writeString(top);
        parcel.writeString(bottom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances, and arrays of them, from a Parcel; it
     * calls the protected Parcel constructor above.
     */
    public static final Creator<PackAssets> CREATOR = new Creator<PackAssets>() {
        @Override
        public PackAssets createFromParcel(Parcel in) {
            return new PackAssets(in);
        }

        @Override
        public PackAssets[] newArray(int size) {
            return new PackAssets[size];
        }
    };
}
