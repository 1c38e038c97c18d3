/*
 * Groups three lists: card values as Longs, PurchasedPack entries and PurchasedCurrency entries.
 * They are parcelled in that order, and the Parcel constructor reads them back in the same order.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PurchasedProduct implements Parcelable {
    private ArrayList<Long> cards;
    private ArrayList<PurchasedPack> packs;
    private ArrayList<PurchasedCurrency> currency;

    public ArrayList<Long> getCards() {
        return cards;
    }

    public void setCards(ArrayList<Long> cards) {
        this.cards = cards;
    }

    public ArrayList<PurchasedPack> getPacks() {
        return packs;
    }

    public void setPacks(ArrayList<PurchasedPack> packs) {
        this.packs = packs;
    }

    public ArrayList<PurchasedCurrency> getCurrency() {
        return currency;
    }

    public void setCurrency(ArrayList<PurchasedCurrency> currency) {
        this.currency = currency;
    }

    public PurchasedProduct(ArrayList<Long> cards, ArrayList<PurchasedPack> packs, ArrayList<PurchasedCurrency> currency) {
        this.cards = cards;
        this.packs = packs;
        this.currency = currency;
    }

    /**
     * All three lists start as null; nothing here creates empty lists.
     */
    public PurchasedProduct() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.cards);
        dest.writeTypedList(this.packs);
        dest.writeTypedList(this.currency);
    }

    /**
     * Reads in write order. The cards list is created before readList fills it, so a null cards
     * list written out comes back as an empty list, not null. A null packs or currency list comes
     * back as null from createTypedArrayList.
     */
    protected PurchasedProduct(Parcel in) {
        this.cards = new ArrayList<Long>();
        in.readList(this.cards, Long.class.getClassLoader());
        this.packs = in.createTypedArrayList(PurchasedPack.CREATOR);
        this.currency = in.createTypedArrayList(PurchasedCurrency.CREATOR);
    }

    public static final Creator<PurchasedProduct> CREATOR = new Creator<PurchasedProduct>() {
        public PurchasedProduct createFromParcel(Parcel source) {
            return new PurchasedProduct(source);
        }

        public PurchasedProduct[] newArray(int size) {
            return new PurchasedProduct[size];
        }
    };

    @Override
    public String toString() {
        return "PurchasedProduct{" +
                "cards=" + cards +
                ", packs=" + packs +
                ", currency=" + currency +
                '}';
    }
}
