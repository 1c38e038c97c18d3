/*
 * Callback that receives the int id of a user who was unfollowed.
 */
package callbacks;

public interface OnUnfollowListener {
	void onUnfollow(int userId);
}
