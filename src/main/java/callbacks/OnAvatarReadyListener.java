/*
 * No-argument callback signalling that an avatar is ready to use.
 */
package callbacks;

public interface OnAvatarReadyListener {
	public void onAvatarReady();
}
