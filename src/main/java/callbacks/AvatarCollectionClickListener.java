/*
 * Callback that receives the int position of a clicked avatar item.
 */
package callbacks;

public interface AvatarCollectionClickListener {
	void onAvatarClick(int position);
}
