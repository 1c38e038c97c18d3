/*
 * Callback that receives the int id of a user who was unblocked.
 */
package callbacks;

public interface OnUnblockListener {
	void onUnblock(int userId);
}
