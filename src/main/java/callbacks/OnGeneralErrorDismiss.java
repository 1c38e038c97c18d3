/*
 * No-argument callback for dismissing an error; LoginErrorCallback extends it.
 */
package callbacks;

public interface OnGeneralErrorDismiss {
	void onErrorDismissed();
}
