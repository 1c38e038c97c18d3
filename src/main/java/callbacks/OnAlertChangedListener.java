/*
 * No-argument callback used to signal that an alert has changed.
 */
package callbacks;

public interface OnAlertChangedListener {
	void onAlertChanged();
}
