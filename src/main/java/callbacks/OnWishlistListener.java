/*
 * Callback that passes a boolean wishlist state to the implementing object.
 */
package callbacks;

public interface OnWishlistListener {
	void setWishlist(boolean isWishlist);
}
