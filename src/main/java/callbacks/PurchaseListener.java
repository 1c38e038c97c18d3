/*
 * Callback with separate methods for a completed Product purchase and a rejected one.
 */
package callbacks;

import model.Product;

public interface PurchaseListener {
	void onPurchased(Product product);
	void onPurchaseRejected(Product product);
}
