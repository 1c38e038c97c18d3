/*
 * Callback handed the Intent to use when the trade creator button is clicked.
 */
package callbacks;

import android.content.Intent;

public interface OnTradeCreatorButtonClickListener {
	void onTradeCreatorClick(Intent intent);
}
