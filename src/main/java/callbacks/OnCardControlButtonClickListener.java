/*
 * Callback with five no-argument methods, one for each of five card control buttons.
 */
package callbacks;

public interface OnCardControlButtonClickListener {
	public void onPrimaryClick();
	public void onSecondaryClick();
	public void onTertiaryClick();
	public void onQuaternaryClick();
	public void onQuinaryClick();
}
