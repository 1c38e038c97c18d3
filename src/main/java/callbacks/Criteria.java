/*
 * Filter contract: each implementation returns a string list derived from the given list.
 */
package callbacks;

import java.util.ArrayList;

public interface Criteria {
	String TAG = Criteria.class.getSimpleName();

	ArrayList<String> filter(ArrayList<String> firstList);
}
