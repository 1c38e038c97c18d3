/*
 * No-argument callback invoked once a dialog has been dismissed by the user.
 */
package callbacks;

public interface OnDialogDismissListener {
	public void onDialogDismiss();
}
