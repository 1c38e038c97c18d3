/*
 * Carries one trade listing through Firebase and through Android Parcels: listing, owner, bid,
 * winner and recipient details, plus a title and childrenSize pair that only the two-argument
 * constructor sets. The no-argument constructor and the setters suit Firebase's object mapping.
 * writeToParcel and the Parcel constructor pack and unpack every field. A Parcel is read back by
 * position, not by name, so both sides must list the fields in the same order.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;

import java.util.ArrayList;

public class GenericTradeItem implements Parcelable {
    /**
     * Excluded from Firebase mapping, so title and childrenSize exist only in memory and in
     * Parcels.
     */
    @Exclude
    private String title;
    @Exclude
    private int childrenSize;
    private boolean successful;
    private String listingId;
    private String nickname;
    private String custId;
    private boolean cp;
    private int numberOfBids;
    private long endTime;
    private long winningBid;
    private String winner;
    private boolean direct;
    private boolean completed;
    private ArrayList<TradeCard> listedCardModelIds;
    private ArrayList<String> requestedCardModelIds;
    private String recCustId;
    private String recNickname;
    private String uuid;

    public GenericTradeItem() {}

    /**
     * Builds an item that carries only a title and a child count; every trade field keeps its
     * default of null, false or 0.
     */
    public GenericTradeItem(String title, int childrenSize) {
        this.title = title;
        this.childrenSize = childrenSize;
    }

    public String getTitle() {
        return title;
    }

    public int getChildrenSize() {
        return childrenSize;
    }

    /**
     * Leaves out title, childrenSize, completed and successful; the lists are printed through
     * their own toString.
     */
    @Override
    public String toString() {
        return "GenericTradeItem{" +
                "listingId='" + listingId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", custId='" + custId + '\'' +
                ", cp=" + cp +
                ", numberOfBids=" + numberOfBids +
                ", endTime=" + endTime +
                ", winningBid=" + winningBid +
                ", winner='" + winner + '\'' +
                ", direct=" + direct +
                ", listedCardModelIds=" + listedCardModelIds +
                ", requestedCardModelIds=" + requestedCardModelIds +
                ", recCustId='" + recCustId + '\'' +
                ", recNickname='" + recNickname + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public String getListingId() {
        return listingId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public boolean isCp() {
        return cp;
    }

    public void setCp(boolean cp) {
        this.cp = cp;
    }

    public int getNumberOfBids() {
        return numberOfBids;
    }

    public void setNumberOfBids(int numberOfBids) {
        this.numberOfBids = numberOfBids;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getWinningBid() {
        return winningBid;
    }

    public void setWinningBid(long winningBid) {
        this.winningBid = winningBid;
    }

    public String getWinner() {
        return winner;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }

    public boolean isDirect() {
        return direct;
    }

    public void setDirect(boolean direct) {
        this.direct = direct;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * This list holds TradeCard objects, while requestedCardModelIds holds plain Strings.
     */
    public ArrayList<TradeCard> getListedCardModelIds() {
        return listedCardModelIds;
    }

    public void setListedCardModelIds(ArrayList<TradeCard> listedCardModelIds) {
        this.listedCardModelIds = listedCardModelIds;
    }

    public ArrayList<String> getRequestedCardModelIds() {
        return requestedCardModelIds;
    }

    public void setRequestedCardModelIds(ArrayList<String> requestedCardModelIds) {
        this.requestedCardModelIds = requestedCardModelIds;
    }

    public String getRecCustId() {
        return recCustId;
    }

    public void setRecCustId(String recCustId) {
        this.recCustId = recCustId;
    }

    public String getRecNickname() {
        return recNickname;
    }

    public void setRecNickname(String recNickname) {
        this.recNickname = recNickname;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the wire format that the Parcel constructor below must mirror
     * exactly. Each boolean goes out as one byte, 1 for true and 0 for false, and is read back as
     * true for any non-zero byte. A new field must be written and read at the same position on
     * both sides.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeInt(childrenSize);
        parcel.writeString(listingId);
        parcel.writeString(nickname);
        parcel.writeString(custId);
        parcel.writeByte(cp ? (byte) 1 : (byte) 0);
        parcel.writeInt(numberOfBids);
        parcel.writeLong(endTime);
        parcel.writeLong(winningBid);
        parcel.writeString(winner);
        parcel.writeByte(direct ? (byte) 1 : (byte) 0);
        parcel.writeByte((byte) (completed ? 1 : 0));
        parcel.writeByte(successful ? (byte) 1 : (byte) 0);
        // A null list is written as a null marker that the reader turns back into null, so an
        // unset list stays null after the round trip; the same holds for the string list.
        parcel.writeTypedList(listedCardModelIds);
        parcel.writeStringList(requestedCardModelIds);
        parcel.writeString(recCustId);
        parcel.writeString(recNickname);
        parcel.writeString(uuid);
    }

    /**
     * Android uses this static CREATOR to rebuild items, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<GenericTradeItem> CREATOR = new Parcelable.Creator<GenericTradeItem>() {
        @Override
        public GenericTradeItem createFromParcel(Parcel in) {
            return new GenericTradeItem(in);
        }

        @Override
        public GenericTradeItem[] newArray(int size) {
            return new GenericTradeItem[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. TradeCard.CREATOR must match
     * the way TradeCard writes itself, or every field after the list will be misread.
     */
    protected GenericTradeItem(Parcel in) {
        title = in.readString();
        childrenSize = in.readInt();
        listingId = in.readString();
        nickname = in.readString();
        custId = in.readString();
        cp = in.readByte() != 0;
        numberOfBids = in.readInt();
        endTime = in.readLong();
        winningBid = in.readLong();
        winner = in.readString();
        direct = in.readByte() != 0;
        completed = in.readByte() != 0;
        successful = in.readByte() != 0;
        listedCardModelIds = in.createTypedArrayList(TradeCard.CREATOR);
        requestedCardModelIds = in.createStringArrayList();
        recCustId = in.readString();
        recNickname = in.readString();
        uuid = in.readString();
    }
}
