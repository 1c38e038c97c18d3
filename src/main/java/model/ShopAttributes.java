/*
 * Holds the attributes of a shop item: vip, an integer order, nested ShopAssets, product_type,
 * description_text_key and offer. Product.compareTo sorts items by order. The Parcel form writes
 * assets through writeParcelable between order and product_type, and the private Parcel
 * constructor, reached only through CREATOR, reads them back in that same order.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopAttributes implements Parcelable {

    private String vip;
    /**
     * This is the sort key for Product.compareTo, with lower values first. Product's one-argument
     * constructor sets it to -15.
     */
    private int order;
    private ShopAssets assets;
    private String product_type;
    private String description_text_key;
    private String offer;

    @Override
    public String toString() {
        return "ShopAttributes{" +
                "vip='" + vip + '\'' +
                ", order='" + order + '\'' +
                ", assets=" + assets +
                ", product_type='" + product_type + '\'' +
                ", description_text_key='" + description_text_key + '\'' +
                ", offer='" + offer + '\'' +
                '}';
    }

    /**
     * Stores arguments unchanged; assets may be null, as Product's one-argument constructor
     * passes.
     */
    public ShopAttributes(String vip, int order, ShopAssets assets, String product_type, String description_text_key, String offer) {
        this.vip = vip;
        this.order = order;
        this.assets = assets;
        this.product_type = product_type;
        this.description_text_key = description_text_key;
        this.offer = offer;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public ShopAssets getAssets() {
        return assets;
    }

    public void setAssets(ShopAssets assets) {
        this.assets = assets;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getDescription_text_key() {
        return description_text_key;
    }

    public void setDescription_text_key(String description_text_key) {
        this.description_text_key = description_text_key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vip);
        dest.writeInt(this.order);
        dest.writeParcelable(this.assets, flags);
        dest.writeString(this.product_type);
        dest.writeString(this.description_text_key);
        dest.writeString(this.offer);
    }

    /**
     * Private, so parcels are turned back into objects only through CREATOR. It reads fields in
     * the exact order writeToParcel wrote them.
     */
    private ShopAttributes(Parcel in) {
        this.vip = in.readString();
        this.order = in.readInt();
        // The ShopAssets class loader resolves the recorded class name; a null assets value reads
        // back as null.
        this.assets = in.readParcelable(ShopAssets.class.getClassLoader());
        this.product_type = in.readString();
        this.description_text_key = in.readString();
        this.offer = in.readString();
    }

    public static final Creator<ShopAttributes> CREATOR = new Creator<ShopAttributes>() {
        @Override
        public ShopAttributes createFromParcel(Parcel source) {
            return new ShopAttributes(source);
        }

        @Override
        public ShopAttributes[] newArray(int size) {
            return new ShopAttributes[size];
        }
    };
}
