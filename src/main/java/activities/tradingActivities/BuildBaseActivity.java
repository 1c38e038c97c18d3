/*
 * Shared base for trading-flow screens that show a collection card grid and feed the user's picks
 * into a TradeCreatorUI. readIntentExtras stores the friend's id and nickname, setupAdapters
 * builds a left and a right GeneralCollectionCardAdapter over the same searchableCardIds and one
 * shared cardCounts list, and setupViews connects the TradeCreatorUI to the recycler and both
 * adapters before handing off to the subclass through setupTabs. Because setupViews dereferences
 * leftAdapter and rightAdapter, the adapters must exist before it runs. Trade creator button
 * intents are started for result, and a successful result puts the returned card list back into
 * the TradeCreatorUI.
 */
package activities.tradingActivities;

import activities.CollectionBaseActivity;

import adapters.albumAdapters.GeneralCollectionCardAdapter;

import android.content.Intent;
import android.view.View;

import callbacks.OnTradeCreatorButtonClickListener;

import customUi.TradeCreatorUI;

import helpers.TradeCreatorHelper;

import java.util.ArrayList;

import model.GenericTradeItem;
import model.TradeCard;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * This is a Parent Activity for the Trading Flow.
 * It handles the common Collection display and
 * card clicks.
 * The base Adapter it uses is {@link GeneralCollectionCardAdapter}.
 * Trade creator button clicks come through {@link OnTradeCreatorButtonClickListener}.
 */
public abstract class BuildBaseActivity extends CollectionBaseActivity<GeneralCollectionCardAdapter>
        implements View.OnClickListener, OnTradeCreatorButtonClickListener
{
    protected static final String BASE_TAG = BuildBaseActivity.class.getSimpleName();

    protected TradeCreatorUI tradeCreatorUI;

    protected GenericTradeItem tradeItem;

    /**
     * Replaced by the list returned in onActivityResult.
     */
    protected ArrayList<TradeCard> selectedCards = new ArrayList<>();
    /**
     * Holds one zero per entry of searchableCardIds after setupAdapters; the same list object is
     * passed to both adapters.
     */
    protected ArrayList<Integer> cardCounts = new ArrayList<>(); //size of the searchableCardIds
    protected String friendCustomerId;
    protected String friendNickname;

    @Override
    protected void readIntentExtras()
    {
        super.readIntentExtras();

        // Either extra may be absent, in which case the field is null and the getters return null.
        friendCustomerId = getIntent().getStringExtra("tag_friend_customer_id");
        friendNickname = getIntent().getStringExtra("tag_friend_nickname");
    }

    @Override
    protected void setupViews()
    {
        super.setupViews();

        topBar.showBackButton();
        tradeCreatorUI = (TradeCreatorUI) contentView.findViewById(R.id.add_to_bucket_trade_creator);

        tradeCreatorUI.buttonClickListener = this;
        tradeCreatorUI.cardRecycler = recyclerView;
        tradeCreatorUI.tradingCardAdapter = leftAdapter;
        tradeCreatorUI.seekingCardAdapter = rightAdapter;

        // Disable list item animations.
        recyclerView.setItemAnimator(null);

        leftAdapter.tradeCreatorUI = tradeCreatorUI;
        rightAdapter.tradeCreatorUI = tradeCreatorUI;

        // Both adapters share one helper.
        if (leftAdapter.tradeCreatorHelper == null)
        {
            // A helper is created only when the left adapter has none, so running setupViews again
            // keeps the existing helper; the chained assignment gives both adapters the same
            // instance.
            rightAdapter.tradeCreatorHelper = leftAdapter.tradeCreatorHelper = new TradeCreatorHelper(tradeCreatorUI);
        }

        // The UI gets that same helper, so cards added through either adapter or the UI go through
        // one object.
        tradeCreatorUI.tradeCreatorHelper = leftAdapter.tradeCreatorHelper;

        // Put both adapters in build mode.
        leftAdapter.isBuildMode = true;
        rightAdapter.isBuildMode = true;

        // Runs last so a subclass sets its mode and step on a fully wired tradeCreatorUI.
        setupTabs();
    }

    protected abstract void setupTabs();

    @Override
    public final void onTradeCreatorClick(Intent extras)
    {
        // Request code 10 must match the check in onActivityResult, or the returned cards are
        // ignored.
        startActivityForResult(extras, 10);
    }

    @Override
    protected void hideLoadingState()
    {
        // Stays empty when none of the three list-mode flags is set.
        String headerString = "";

        if (showingAll)
        {
            headerString = getResources().getString(R.string.albums_all_empty_state);
        }
        else if (showingOwned)
        {
            headerString = getResources().getString(R.string.albums_have_empty_state);
        }
        else if (showingMissing)
        {
            headerString = getResources().getString(R.string.albums_need_empty_state);
        }

        emptyState.setHeader(headerString);
    }

    @Override
    protected void showLoadingState()
    {
        // The missing-cards mode uses the collection-complete asset; every other mode uses the
        // have-no asset.
        emptyState.setAsset(showingMissing ? R.drawable.collection_complete_empty_state : R.drawable.have_no_empty_state);
    }

    @Override
    protected final View createContentView()
    {
        return inflateContent(R.layout.activity_build_base);
    }

    @Override
    protected void setupAdapters()
    {
        // Workarounds because we can't have a list of just primitives.
        for (int i = 0; i< searchableCardIds.size(); ++i)
            cardCounts.add(0);

        leftAdapter = new GeneralCollectionCardAdapter(this, searchableCardIds, true, cardCounts);
        rightAdapter = new GeneralCollectionCardAdapter(this, searchableCardIds, false, cardCounts);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled results and other request codes are ignored and the current selection is kept.
        if (10 == requestCode && RESULT_OK == resultCode)
        {
            try
            {
                // A null data intent makes this line throw; the catch then cancels and closes the
                // screen.
                selectedCards = data.getParcelableArrayListExtra("return_card_list");
                tradeCreatorUI.setCards(selectedCards, true);
            }
            catch (NullPointerException e)
            {
                //this should never happen
                BuildBaseActivity.this.setResult(RESULT_CANCELED);
                BuildBaseActivity.this.finish();
            }
        }
    }

    public final String getFriendCustomerId()
    {
        return friendCustomerId;
    }

    public final String getFriendNickname()
    {
        return friendNickname;
    }

    public final GenericTradeItem getTradeItem()
    {
        return tradeItem;
    }

    protected final void notifyEmptyStateChanged()
    {
        // Each list mode maps to a fixed index passed to both adapters; any state that is neither
        // all nor owned falls through to the third value.
        if (showingAll)
        {
            leftAdapter.setCurrentIndex(1001);
            rightAdapter.setCurrentIndex(1001);
        }
        else if (showingOwned)
        {
            leftAdapter.setCurrentIndex(1002);
            rightAdapter.setCurrentIndex(1002);
        }
        else
        {
            leftAdapter.setCurrentIndex(1003);
            rightAdapter.setCurrentIndex(1003);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back reports RESULT_OK rather than RESULT_CANCELED, so the calling screen sees the same
        // result as a normal completion.
        setResult(RESULT_OK);
        finish();
    }
}
