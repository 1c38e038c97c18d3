/*
 * A two-line title for the selected-cards top bar. The top line shows the selected_cards string,
 * and setSelectedCardNum later appends a count to it. The constructor picks the bottom line once
 * from the bar state. setSelectedCardNum can be called repeatedly, since it rebuilds the whole top
 * text each time.
 */
package customUi;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import model.TradeCard;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class SelectedCardTopBarMidTitleUI extends LinearLayout {
    private TextView topTextView;
    private TextView bottomTextView;

    public SelectedCardTopBarMidTitleUI(Context context, String selectedCardBarState) {
        super(context);

        View cardView = inflate(context, R.layout.layout_selected_card_top_bar_mid, this);

        topTextView = (TextView) cardView.findViewById(R.id.selected_card_bar_mid_top_tv);
        bottomTextView = (TextView) cardView.findViewById(R.id.selected_card_bar_mid_bottom_tv);

        String topTextString = context.getResources().getString(R.string.selected_cards);
        String bottomTextString = "";

        // Only the three listed states set a bottom text; null or any other state leaves it empty.
        // The null check is needed because a switch on a null String throws.
        if (selectedCardBarState != null) {
            switch (selectedCardBarState) {
                case "selected_card_trade":
                    bottomTextString = context.getResources().getString(R.string.selected_card_bottom_text_trade);
                    break;
                case "selected_card_receive":
                    bottomTextString = context.getResources().getString(R.string.selected_card_bottom_text_receive);
                    break;
                case "selected_card_bid":
                    bottomTextString = context.getResources().getString(R.string.selected_card_bottom_text_bid);
                    break;
            }
        }

        topTextView.setText(topTextString);
        bottomTextView.setText(bottomTextString);
    }

    public void setSelectedCardNum(ArrayList<TradeCard> topSelectedTradeCards) {
        int totalNum = 0;

        // Sums each card's count rather than the number of entries; e.g. counts 2 and 3 give
        // "(5)", and an empty list gives "(0)". A null list throws.
        for (TradeCard tc : topSelectedTradeCards) {
            totalNum += tc.getCount();
        }

        topTextView.setText(getContext().getResources().getString(R.string.selected_cards)
                + " (" + totalNum + ")");
    }
}
