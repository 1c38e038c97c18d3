/*
 * Holds the result of a purchase: an id string, a needsConfirm flag and a PurchasedProduct with
 * the nested card, pack and currency lists. It parcels the id, then the flag as one byte, then the
 * products through writeParcelable, and the Parcel constructor reads them back in that same order.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchasedResponseObject implements Parcelable {

    private String purchaseId;
    /**
     * The false default matters only for the no-argument constructor; the other two constructors
     * always overwrite it.
     */
    private boolean needsConfirm = false;
    private PurchasedProduct products;

    public PurchasedResponseObject() {
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public boolean isNeedsConfirm() {
        return needsConfirm;
    }

    public void setNeedsConfirm(boolean needsConfirm) {
        this.needsConfirm = needsConfirm;
    }

    public PurchasedProduct getProducts() {
        return products;
    }

    public void setProducts(PurchasedProduct products) {
        this.products = products;
    }

    /**
     * Stores the arguments as given, and products may be null.
     */
    public PurchasedResponseObject(String purchaseId, boolean needsConfirm, PurchasedProduct products) {
        this.purchaseId = purchaseId;
        this.needsConfirm = needsConfirm;
        this.products = products;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.purchaseId);
        dest.writeByte(this.needsConfirm ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.products, flags);
    }

    protected PurchasedResponseObject(Parcel in) {
        this.purchaseId = in.readString();
        this.needsConfirm = in.readByte() != 0;
        // The PurchasedProduct class loader resolves the class name that writeParcelable recorded;
        // a null products value reads back as null.
        this.products = in.readParcelable(PurchasedProduct.class.getClassLoader());
    }

    public static final Creator<PurchasedResponseObject> CREATOR = new Creator<PurchasedResponseObject>() {
        public PurchasedResponseObject createFromParcel(Parcel source) {
            return new PurchasedResponseObject(source);
        }

        public PurchasedResponseObject[] newArray(int size) {
            return new PurchasedResponseObject[size];
        }
    };

    @Override
    public String toString() {
        return "PurchasedResponseObject{" +
                "purchaseId='" + purchaseId + '\'' +
                ", needsConfirm=" + needsConfirm +
                ", products=" + products +
                '}';
    }


}
