/*
 * A Parcelable pair of a card model id and a quantity, where the quantity changes by one at a
 * time.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class TradeCard implements Parcelable {

    private String cmid;
    private int count;

    public TradeCard(String cmid, int count) {
        this.cmid = cmid;
        this.count = count;
    }

    public String getCmid() {
        return cmid;
    }

    public int getCount() {
        return count;
    }

    public void countIncrement() {
        // A plain increment, so going past Integer.MAX_VALUE wraps around to Integer.MIN_VALUE.
        count++;
    }

    public void countDecrement() {
        // There is no lower bound, so decrementing from 0 gives -1.
        count--;
    }

    @Override
    public String toString() {
        return "TradeListedCard{" +
                "cmid='" + cmid + '\'' +
                ", count=" + count +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // cmid is written first and count second, matching the order the Parcel constructor reads
        // them in; writeString carries a null cmid through as null.
        dest.writeString(cmid);
        dest.writeInt(count);
    }

    protected TradeCard(Parcel in) {
        this.cmid = in.readString();
        this.count = in.readInt();
    }

    public static final Parcelable.Creator<TradeCard> CREATOR = new Parcelable.Creator<TradeCard>() {

        @Override
        public final TradeCard createFromParcel(Parcel source) {
            // Rebuilds the card through the protected Parcel constructor.
            return new TradeCard(source);
        }

        @Override
        public final TradeCard[] newArray(int size) {
            return new TradeCard[size];
        }
    };
}
