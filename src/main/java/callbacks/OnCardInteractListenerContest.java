/*
 * Callback that receives a contest question's text and its id when the card is used.
 */
package callbacks;

public interface OnCardInteractListenerContest {
	public void onContestCardInteract(String questionText, String questionID);
}
