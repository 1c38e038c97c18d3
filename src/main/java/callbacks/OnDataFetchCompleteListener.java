/*
 * Generic callback that receives the fetched items as an ArrayList of E.
 */
package callbacks;

import java.util.ArrayList;

public interface OnDataFetchCompleteListener<E> {
	public void onDataFetchComplete(ArrayList<E> list);
}
