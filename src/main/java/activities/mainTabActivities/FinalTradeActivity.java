/*
 * Trade tab screen, which currently shows a closing-down layout under the shared tab bar. onCreate
 * wires the info icon, selects the trade tab and then adds the content through addContentLayout.
 * onClick first lets the parent handle tab taps. Then, only while menuOpen is true, it matches the
 * clicked view's id against the pool, direct pool, build-trade and direct-offer views and starts
 * the matching activity. The info icon opens a four-page trading tutorial.
 */
package activities.mainTabActivities;

import activities.friendsActivities.MessageFriendsActivity;
import activities.tradingActivities.BuildTradeActivity;
import activities.tradingActivities.TradePoolActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.clans.fab.FloatingActionButton;

import customUi.TopBarUI;

import dialog.GeneralTutorialDialogFragment;

import java.util.ArrayList;

import model.Tutorial;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class FinalTradeActivity extends MainTabsActivity implements TopBarUI.OnInfoIconClick{

    private static final String TAG = FinalTradeActivity.class.getSimpleName();

    private RelativeLayout publicPoolLayout;
    private RelativeLayout directPoolLayout;

    /**
     * Gates onClick's trade navigation; the four view fields below are what that code compares ids
     * against.
     */
    private boolean menuOpen = false;
    private FloatingActionButton directOfferButton;
    private FloatingActionButton buildTradeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addContentLayout below sets the title again from the trade tab's label, so that one is
        // what shows.
        topBar.setTitleHtml(getResources().getString(R.string.trade_tab));
        // Info icon taps go to onInfoIconClicked.
        topBar.setOnInfoIconClick(this);

        //select bottom navigation icon
        if(tabLayout != null) {
            // getTabAt returns null for an index with no tab, so the check avoids a crash if the
            // tab bar has fewer tabs.
            if (tabLayout.getTabAt(TAB_TRADE) != null) {
                tabLayout.getTabAt(TAB_TRADE).select();
            }
        }


        //set content
        addContentLayout(R.layout.activity_trade_closing_down, TAB_TRADE);
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public final void onLoadFinished(){
        // Only the parent's work runs: the alert listener is hooked to the top bar and any
        // progress bar is hidden.
        super.onLoadFinished();

    }

    @Override
    public void onClick(View v) {
        // The parent runs first and may already start another tab's activity for a tab tap before
        // the checks below.
        super.onClick(v);

        if(menuOpen){
            // These comparisons dereference the view fields, so they must be assigned before
            // menuOpen becomes true.
            if(v.getId() == publicPoolLayout.getId()){
                //pool
                Intent tradePublicPool = new Intent(this, TradePoolActivity.class);
                // False selects the public pool, and SELECT_STATE_KEY 0 is the starting selection
                // state passed to TradePoolActivity.
                tradePublicPool.putExtra("is_direct_pool",false);
                tradePublicPool.putExtra(TradePoolActivity.SELECT_STATE_KEY,0);
                this.startActivity(tradePublicPool);
            } else if(v.getId() == directPoolLayout.getId()){
                //directs
                Intent tradePublicPool = new Intent(this, TradePoolActivity.class);
                // Same screen as above, but with true so it opens the direct pool.
                tradePublicPool.putExtra("is_direct_pool",true);
                tradePublicPool.putExtra(TradePoolActivity.SELECT_STATE_KEY,0);
                this.startActivity(tradePublicPool);
            }else if(v.getId() == buildTradeButton.getId()){
                //build trade
                Intent tradePublicPool = new Intent(this, BuildTradeActivity.class);
                this.startActivity(tradePublicPool);
            }else if(v.getId() == directOfferButton.getId()){
               //select friends
                Intent messageFriendsIntent = new Intent(this, MessageFriendsActivity.class);
                // Marks this friend-selection launch as building a direct offer.
                messageFriendsIntent.putExtra("build_direct_offer",true);
                this.startActivity(messageFriendsIntent);
            }
        }

    }

    //info tutorial - start
    @Override
    public final void onInfoIconClicked() {
        // Builds the four trading tutorial pages in the order they are shown.
        ArrayList<Tutorial>   tutorialList = new ArrayList<>();

        //build tutorial model and fill in fields
        Tutorial tutorial = new Tutorial(getString(R.string.trading_tutorial_title_1), getString(R.string.trading_tutorial_subtitle_1), R.drawable.public_trade_pool_info);
        Tutorial tutorial2 = new Tutorial(getString(R.string.trading_tutorial_title_2), getString(R.string.trading_tutorial_subtitle_2), R.drawable.direct_trades_info);
        Tutorial tutorial_3 = new Tutorial(getString(R.string.trading_tutorial_title_3), getString(R.string.trading_tutorial_subtitle_3), R.drawable.trades_action_btn_info);
        Tutorial tutorial_4 = new Tutorial(getString(R.string.trading_tutorial_title_4), getString(R.string.trading_tutorial_subtitle_4), R.drawable.public_trade_listings_info);

        //add info to list
        tutorialList.add(tutorial);
        tutorialList.add(tutorial2);
        tutorialList.add(tutorial_3);
        tutorialList.add(tutorial_4);

        //show
        GeneralTutorialDialogFragment.newInstance(tutorialList).show(getSupportFragmentManager(), "Dialog");
    }

}
