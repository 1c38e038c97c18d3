/*
 * Callback pair: one call for each text change, and one when changing has finished.
 */
package callbacks;

public interface OnTextChangedComplete {
	public void onTextChanged(Object s);
	public void onTextChangeFinished();
}
