/*
 * Wraps a single Error object under the JSON key "error" for Gson parsing, and lets the wrapper be
 * parcelled.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EpErrorWraper implements Parcelable {


    /**
     * Gson fills this field from the "error" key. Without the annotation it would look for
     * "mError".
     */
    @SerializedName("error")
    private Error mError;

    public EpErrorWraper(){}

    public EpErrorWraper(Error mError) {
        this.mError = mError;
    }

    public Error getmError() {
        return mError;
    }

    public void setmError(Error mError) {
        this.mError = mError;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the object's class name with its contents, and the parcel
        // constructor reads it back using Error's class loader.
        dest.writeParcelable(this.mError, flags);
    }

    protected EpErrorWraper(Parcel in) {
        this.mError = in.readParcelable(Error.class.getClassLoader());
    }

    public static final Parcelable.Creator<EpErrorWraper> CREATOR = new Parcelable.Creator<EpErrorWraper>() {
        @Override
        public EpErrorWraper createFromParcel(Parcel source) {
            return new EpErrorWraper(source);
        }

        @Override
        public EpErrorWraper[] newArray(int size) {
            return new EpErrorWraper[size];
        }
    };
}
