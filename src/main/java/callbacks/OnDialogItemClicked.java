/*
 * Callback that receives the index and string value of a clicked dialog item.
 */
package callbacks;

public interface OnDialogItemClicked {
	void onDialogItemClick(int which, String value);
}
