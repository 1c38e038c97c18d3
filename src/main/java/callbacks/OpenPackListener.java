/*
 * Callback that receives card ids, the Product and an API key once a pack is opened.
 */
package callbacks;

import java.util.ArrayList;

import model.Product;

/**
 * Called after a pack opens; the card ids arrive as an ArrayList of strings.
 */
public interface OpenPackListener {
	void onPackOpened(ArrayList<String> cardIds, Product product, String apiKey);
}
