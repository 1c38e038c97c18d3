/*
 * Callback that receives the FilterTagUI whose filter tag was cancelled by the user.
 */
package callbacks;

import customUi.FilterTagUI;

public interface OnFilterTagCancelListener {
	void onFilterTagCancel(FilterTagUI card);
}
