package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A currency entry in a purchase's contents. Nothing reads its values, so it carries none; it
 * exists so that the contents can be sent through a Parcel.
 */
public class PurchasedCurrency implements Parcelable {

    public PurchasedCurrency() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PurchasedCurrency> CREATOR = new Creator<PurchasedCurrency>() {
        public PurchasedCurrency createFromParcel(Parcel source) {
            return new PurchasedCurrency();
        }

        public PurchasedCurrency[] newArray(int size) {
            return new PurchasedCurrency[size];
        }
    };
}
