/*
 * Carries one bid on a trade: its id, the bidder's nickname and customer id, a cp flag and the
 * offered TradeCard list, and it can be parcelled. The active flag is changed only by setActive
 * and is not parcelled, so every newly built or unparcelled Bid starts with it false.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Bid implements Parcelable {

    public static final String TRADING_BID_ITEM = "trading_bid_item";

    private String bidId;
    private String nickname;
    private long custId;
    private boolean cp;
    private boolean active;
    /**
     * Holds TradeCard objects, kept by reference exactly as passed to the constructor.
     */
    private ArrayList<TradeCard> bidCardModelIds;

    public Bid(String bidId, String nickname, long custId, boolean cp, ArrayList<TradeCard> bidCardModelIds) {
        this.bidId = bidId;
        this.nickname = nickname;
        this.custId = custId;
        this.cp = cp;
        this.bidCardModelIds = bidCardModelIds;
    }

    public String getBidId() {
        return bidId;
    }

    public String getNickname() {
        return nickname;
    }

    public long getCustId() {
        return custId;
    }

    public boolean isCp() {
        return cp;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public ArrayList<TradeCard> getBidCardModelIds() {
        return bidCardModelIds;
    }

    @Override
    public String toString() {
        return "Bids{" +
                "bidId='" + bidId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", custId=" + custId +
                ", cp=" + cp +
                ", bidCardModelIds=" + bidCardModelIds +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bidId);
        dest.writeString(this.nickname);
        dest.writeLong(this.custId);
        // cp travels as a single byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(this.cp ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.bidCardModelIds);
    }

    /**
     * Fields are read in writeToParcel's order, and the card list is rebuilt with
     * TradeCard.CREATOR.
     */
    protected Bid(Parcel in) {
        this.bidId = in.readString();
        this.nickname = in.readString();
        this.custId = in.readLong();
        this.cp = in.readByte() != 0;
        this.bidCardModelIds = in.createTypedArrayList(TradeCard.CREATOR);
    }

    public static final Parcelable.Creator<Bid> CREATOR = new Parcelable.Creator<Bid>() {
        @Override
        public Bid createFromParcel(Parcel source) {
            return new Bid(source);
        }

        @Override
        public Bid[] newArray(int size) {
            return new Bid[size];
        }
    };
}
