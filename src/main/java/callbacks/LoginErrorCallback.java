/*
 * Callback for login errors that also inherits onErrorDismissed from OnGeneralErrorDismiss.
 */
package callbacks;

public interface LoginErrorCallback extends OnGeneralErrorDismiss {
	void onLoginError();
}
