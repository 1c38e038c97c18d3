/*
 * No-argument callback invoked when an operation completes.
 */
package callbacks;

public interface VtCallback {
	void onComplete();
}
