/*
 * Callback that delivers an avatar URL, as a string, to its implementer.
 */
package callbacks;

public interface OnAvatarUrlListener {
	public void onAvatarUrl(String avatarUrl);
}
