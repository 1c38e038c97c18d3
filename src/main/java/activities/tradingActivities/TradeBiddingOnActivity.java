/*
 * Shows a black screen with a titled top bar, a close icon in place of the back button, and the
 * activity_trade_bidding_on layout. It loads no trade or bid data itself.
 */
package activities.tradingActivities;

import activities.BaseActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * A rudimentary view to display the current trade and bids you are currently making
 */
@Deprecated
public class TradeBiddingOnActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideTopBarMenu();
        mainContainer.setBackgroundColor(Color.BLACK);

        // The back button is hidden directly, and the close icon shown below takes its place.
        topBar.backButton.setVisibility(View.GONE);
        topBar.hideMenuButton()
                .hideAlertsHeader()
                .showCloseIcon()
                .setTitle(getResources().getString(R.string.trade_bidding_on), getResources().getDimension(R.dimen.the_trade_you_bidding_on_text_size));

        setTopBarTextBlack();

        View root = inflateContent(R.layout.activity_trade_bidding_on );
        // Makes the inflated layout fill its RelativeLayout parent.
        root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

}
