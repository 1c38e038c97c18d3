/*
 * Callback that receives a fetched trade bucket as a map of string keys to integers.
 */
package callbacks;

import java.util.HashMap;

public interface OnTradeBucketFetchCompleteListener {
	void onDataFetchComplete(HashMap<String, Integer> bucket);
}
