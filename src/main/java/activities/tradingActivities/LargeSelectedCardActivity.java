/*
 * Shows the cards passed in by the caller full screen, in a black three-column grid, with the top
 * bar showing a title and the selected-card count. onCreate reads the card list, the title and a
 * selection flag from the intent, and passes the flag to LargeSelectedCardAdapter. finish, which
 * back presses also route through, hands selectedCards back with RESULT_OK under
 * "return_card_list".
 */
package activities.tradingActivities;

import activities.BaseActivity;

import adapters.recyclerItemDecoration.GridCardsRecyclerViewItemDecoration;
import adapters.tradingAdapters.LargeSelectedCardAdapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import customUi.SelectedCardTopBarMidTitleUI;
import customUi.TradeCreatorUI;

import java.util.ArrayList;

import model.TradeCard;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class LargeSelectedCardActivity extends BaseActivity {

    private static final String TAG = LargeSelectedCardActivity.class.getSimpleName();
    private RecyclerView cardRecycler;
    private LargeSelectedCardAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Read from EXTRA_IS_REQUEST_CARD, defaulting to false. It is passed to the adapter.
     */
    private boolean allowSelection;
    private SelectedCardTopBarMidTitleUI topBarUi;

    private String topBarTitle;

    /**
     * Public list that is passed back as the result when finishing.
     */
    public ArrayList<TradeCard> selectedCards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the initial empty list with the caller's list.
        selectedCards = getIntent().getParcelableArrayListExtra(TradeCreatorUI.EXTRA_SELECTED_CARDS);
        topBarTitle = getIntent().getStringExtra("top_bar_title");
        allowSelection = getIntent().getBooleanExtra(TradeCreatorUI.EXTRA_IS_REQUEST_CARD, false);

        topBar.hideIconsContainer().setBlackBackground();
        hideTopBarMenu();
        topBarUi = new SelectedCardTopBarMidTitleUI(this, topBarTitle);
        // Has to come after topBarUi is built on the line above, because updateCardNum reads it.
        updateCardNum();
        topBar.addContent(topBarUi); //add the card num and title to topbar
        setTopBarTextBlack();

        View root = inflateContent(R.layout.activity_selected_card);
        // Makes the inflated content fill its RelativeLayout parent.
        root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        cardRecycler = root.findViewById(R.id.selected_card_recycler);
        cardRecycler.setBackgroundColor(Color.BLACK);
        // recycler view init
        layoutManager = new GridLayoutManager(this,3);
        cardRecycler.setLayoutManager(layoutManager);
        cardRecycler.addItemDecoration(new GridCardsRecyclerViewItemDecoration((int) getResources().getDimension(R.dimen.vt_progress_circle_activity_padding)));

        adapter = new LargeSelectedCardAdapter(this, allowSelection);
        cardRecycler.setAdapter(adapter);
        // Tells the RecyclerView that its own size does not change with adapter contents.
        cardRecycler.setHasFixedSize(true);
    }

    // shows the number of selected cards in the top bar
    public final void updateCardNum() {
        topBarUi.setSelectedCardNum(selectedCards);
    }

    @Override
    public void finish() {
        //return the cards back to previous list
        Intent intent = new Intent();
        // The result is always RESULT_OK, carrying the list as it stands when the screen closes.
        intent.putParcelableArrayListExtra("return_card_list", selectedCards);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
