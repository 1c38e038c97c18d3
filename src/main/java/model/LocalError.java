/*
 * Holds an error code, a show-to-user flag and a message. Gson maps it to and from the JSON keys
 * error_code, show and error_message through the SerializedName annotations, which override the
 * m-prefixed field names. It also implements Parcelable: writeToParcel and the Parcel constructor
 * write and read the same three fields in the same order, so the two must change together.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LocalError implements Parcelable {

    @SerializedName(value = "error_code")
    private int mErrorCode;

    @SerializedName(value = "show")
    private boolean mIsShowToUser;

    @SerializedName(value = "error_message")
    private String mErrorMessage;

    /**
     * Leaves the code at 0, the flag false and the message null; Gson can then fill the fields
     * from JSON.
     */
    public LocalError() {
    }

    public LocalError(int errorCode, boolean isShowToUser, String errorMessage) {
        mErrorCode = errorCode;
        mIsShowToUser = isShowToUser;
        mErrorMessage = errorMessage;
    }

    public int getmErrorCode() {
        return mErrorCode;
    }

    public void setmErrorCode(int mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    public boolean ismIsShowToUser() {
        return mIsShowToUser;
    }

    public void setmIsShowToUser(boolean mIsShowToUser) {
        this.mIsShowToUser = mIsShowToUser;
    }

    public String getmErrorMessage() {
        return mErrorMessage;
    }

    public void setmErrorMessage(String mErrorMessage) {
        this.mErrorMessage = mErrorMessage;
    }

    @Override
    public String toString() {
        return "LocalError{" +
                "mErrorCode=" + mErrorCode +
                ", mIsShowToUser=" + mIsShowToUser +
                ", mErrorMessage='" + mErrorMessage + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flag goes out as a single byte, 1 or 0, and is read back as true for any non-zero byte.
     * Any field added here must also be read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mErrorCode);
        parcel.writeByte((byte) (mIsShowToUser ? 1 : 0));
        parcel.writeString(mErrorMessage);
    }

    public static final Parcelable.Creator<LocalError> CREATOR = new Parcelable.Creator<LocalError>() {
        @Override
        public LocalError createFromParcel(Parcel parcel) {
            return new LocalError(parcel);
        }

        @Override
        public LocalError[] newArray(int i) {
            return new LocalError[i];
        }
    };

    protected LocalError(Parcel parcel) {
        mErrorCode = parcel.readInt();
        mIsShowToUser = parcel.readByte() != 0;
        mErrorMessage = parcel.readString();
    }

}
