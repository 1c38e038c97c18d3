/*
 * Callback that receives the int id of a user who was followed.
 */
package callbacks;

public interface OnFollowListener {
	void onFollow(int userId);
}
