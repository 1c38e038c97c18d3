package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "error" object of the server's JSON error reply, mapped by Gson. Its code selects the
 * message shown to the user.
 */
public class Error implements Parcelable {

    private int code;

    public Error() {
    }

    protected Error(Parcel in) {
        this.code = in.readInt();
    }

    public int getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
    }

    public static final Parcelable.Creator<Error> CREATOR = new Parcelable.Creator<Error>() {
        @Override
        public Error createFromParcel(Parcel source) {
            return new Error(source);
        }

        @Override
        public Error[] newArray(int size) {
            return new Error[size];
        }
    };
}
