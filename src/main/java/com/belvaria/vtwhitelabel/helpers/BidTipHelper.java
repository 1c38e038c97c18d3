/*
 * Fills a bid tip label and a trade icon from an optional card. With a card, the label shows its
 * collection card id and name separated by a space, in the available colour, next to yellow
 * arrows. With null, the label shows the no-cards message in the unavailable colour, next to grey
 * arrows.
 */
package com.belvaria.vtwhitelabel.helpers;

import android.widget.ImageView;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.model.CardModel;

public class BidTipHelper {

    public static void setBidTipViews(CardModel bidTip, TextView bidTipTextView,
                                      ImageView bidTipTradeIcon) {
        if (bidTip != null) {
            bidTipTextView.setTextColor(EngineGlobals.iResources.getColor(R.color.bit_tip_available_color));
            bidTipTextView.setText(bidTip.getCollectionCardId() + " " + bidTip.getName());
            bidTipTradeIcon.setImageDrawable(EngineGlobals.iResources.getDrawable(R.drawable.trade_arrows_yellow));
        } else {
            bidTipTextView.setTextColor(EngineGlobals.iResources.getColor(R.color.bit_tip_not_available_code));
            bidTipTextView.setText(EngineGlobals.iResources.getString(R.string.bid_tip_no_cards_requested));
            bidTipTradeIcon.setImageDrawable(EngineGlobals.iResources.getDrawable(R.drawable.trade_arrows_grey));
        }
    }
}
