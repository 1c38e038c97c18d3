/*
 * Callback that passes a boolean bookmark state to the implementing object.
 */
package callbacks;

public interface OnBookmarkedListener {
	void setBookmarked(boolean isBookmarked);
}
