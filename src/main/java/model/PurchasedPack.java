/*
 * Pairs a long mid with a list of string ids and carries them across Parcels, with mid written
 * first and the list second.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PurchasedPack implements Parcelable {

    private long mid;
    private ArrayList<String> ids;

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public ArrayList<String> getIds() {
        return ids;
    }

    public void setIds(ArrayList<String> ids) {
        this.ids = ids;
    }

    public PurchasedPack(long mid, ArrayList<String> ids) {
        this.mid = mid;
        this.ids = ids;
    }

    /**
     * Leaves mid at 0 and ids null, and parcelling handles both values.
     */
    public PurchasedPack() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mid);
        dest.writeStringList(this.ids);
    }

    protected PurchasedPack(Parcel in) {
        this.mid = in.readLong();
        this.ids = in.createStringArrayList();
    }

    public static final Creator<PurchasedPack> CREATOR = new Creator<PurchasedPack>() {
        public PurchasedPack createFromParcel(Parcel source) {
            return new PurchasedPack(source);
        }

        public PurchasedPack[] newArray(int size) {
            return new PurchasedPack[size];
        }
    };

    @Override
    public String toString() {
        return "PurchasedPack{" +
                "mid=" + mid +
                ", ids=" + ids +
                '}';
    }
}
