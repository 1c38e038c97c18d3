/*
 * Holds four strings named front, stavatar, background and product_tile_fill, and carries them
 * across Parcels. writeToParcel and the Parcel constructor both handle them in declaration order,
 * and ShopAttributes nests an instance of this class inside its own parcel.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopAssets implements Parcelable {

    private String front;
    private String stavatar;
    private String background;
    private String product_tile_fill;

    public String getFront() {
        return front;
    }

    public void setFront(String front) {
        this.front = front;
    }

    public String getStavatar() {
        return stavatar;
    }

    public void setStavatar(String stavatar) {
        this.stavatar = stavatar;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getProduct_tile_fill() {
        return product_tile_fill;
    }

    public void setProduct_tile_fill(String product_tile_fill) {
        this.product_tile_fill = product_tile_fill;
    }

    /**
     * The only public constructor, which stores all four values unchanged; null values are allowed
     * and parcel as null.
     */
    public ShopAssets(String front, String stavatar, String background, String product_tile_fill) {
        this.front = front;
        this.stavatar = stavatar;
        this.background = background;
        this.product_tile_fill = product_tile_fill;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.front);
        dest.writeString(this.stavatar);
        dest.writeString(this.background);
        dest.writeString(this.product_tile_fill);
    }

    /**
     * Reads the four strings in the same order writeToParcel wrote them; any reordering silently
     * swaps values between fields.
     */
    protected ShopAssets(Parcel in) {
        this.front = in.readString();
        this.stavatar = in.readString();
        this.background = in.readString();
        this.product_tile_fill = in.readString();
    }

    /**
     * ShopAttributes reaches this CREATOR through readParcelable, using the ShopAssets class
     * loader.
     */
    public static final Creator<ShopAssets> CREATOR = new Creator<ShopAssets>() {
        @Override
        public ShopAssets createFromParcel(Parcel source) {
            return new ShopAssets(source);
        }

        @Override
        public ShopAssets[] newArray(int size) {
            return new ShopAssets[size];
        }
    };

    @Override
    public String toString() {
        return "Assets{" +
                "front='" + front + '\'' +
                ", stavatar='" + stavatar + '\'' +
                ", background='" + background + '\'' +
                ", product_tile_fill='" + product_tile_fill + '\'' +
                '}';
    }
}
