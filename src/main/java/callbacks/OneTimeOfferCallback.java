/*
 * Callback reporting whether a one-time offer succeeded, along with the response message.
 */
package callbacks;

public interface OneTimeOfferCallback {
	public void onOfferResult(boolean success, String responseMessage);
}
