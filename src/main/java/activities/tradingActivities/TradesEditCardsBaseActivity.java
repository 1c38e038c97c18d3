/*
 * Base screen for editing a grid of cards: subclasses supply the card ids and the add action, and
 * this class wires a three-column grid, the two buttons and the empty state. onCreate calls
 * initViews and then setupAdapter, so an override of initViews can replace cardIds before the
 * adapter receives it. The quick-edit button toggles edit mode. In edit mode the add/edit button
 * acts as save and calls updateButtonLabels; otherwise it opens the add screen. cardIds and
 * cardCounts are read as parallel lists by index.
 */
package activities.tradingActivities;

import activities.BaseActivity;

import adapters.albumAdapters.GeneralCollectionCardAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.bumptech.glide.Glide;

import customUi.GenericEmptyStateUI;

import java.util.ArrayList;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public abstract class TradesEditCardsBaseActivity extends BaseActivity implements
View.OnClickListener
{

    protected GeneralCollectionCardAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected ArrayList<String> cardIds;
    /**
     * Quantity per card at the same index as cardIds; it is passed to the adapter together with
     * cardIds.
     */
    protected ArrayList<Integer> cardCounts;
    protected Button quickEditButton;
    protected Button addEditButton;
    protected GenericEmptyStateUI emptyState;
    protected final String TAG = TradesEditCardsBaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
        setupAdapter();
    }

    protected void updateButtonLabels() {
        adapter.isEditMode = false;
        quickEditButton.setText(getResources().getString(R.string.mt_trade_button_quick_edit));
        addEditButton.setText(getResources().getString(R.string.mt_trade_button_add_edit));
    }


    public void initViews()
    {
        inflateContent(R.layout.activity_wishlist_trade_bucket);

        topBar.clear();
        showDefaultTopBar();
        hideTopBarMenu();
        hideTopBarViews();

        emptyState      = (GenericEmptyStateUI)findViewById(R.id.edit_cards_empty_state);
        quickEditButton = (Button)findViewById(R.id.mt_trade_button_quick_edit);
        addEditButton   = (Button)findViewById(R.id.mt_trade_button_add_and_edit);
        recyclerView    = (RecyclerView)findViewById(R.id.recycler_view);
        cardIds         = new ArrayList();
        cardCounts      = new ArrayList();
        layoutManager   = new GridLayoutManager(this, 3);

        quickEditButton.setOnClickListener(this);
        addEditButton.setOnClickListener(this);
    }

    protected void setupAdapter()
    {
        adapter = new GeneralCollectionCardAdapter(
                recyclerView, layoutManager, Glide.with((Activity) this), this, cardIds, true, cardCounts );

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View v)
    {
        if( v.getId() == quickEditButton.getId()  )
        {
            // toggleEditMode runs before the flag flips, so it reads the old state and shows the
            // labels for the state being entered. Example: from normal mode the button turns red
            // with cancel/save labels, then edit mode turns on and counts refresh.
            toggleEditMode();
            if( adapter.isEditMode )
            {
                adapter.isEditMode = false;
                adapter.clearAndResetCounts();
            }
            else
            {
                adapter.isEditMode = true;
                adapter.refreshCounts();
            }
        }
        else if( v.getId() == addEditButton.getId() )
        {
            if( adapter.isEditMode )
            {
                // Edit mode is still on here, so toggleEditMode restores the blue normal labels,
                // and updateButtonLabels then turns edit mode off.
                toggleEditMode();
                updateButtonLabels();
            }
            else
            {
                openAddToWishlist();
            }
        }
    }

    private void toggleEditMode()
    {
        if( adapter.isEditMode )
        {
            quickEditButton.setBackground(getResources().getDrawable(R.drawable.general_round_corner_blue_button));
            quickEditButton.setText(getResources().getString(R.string.mt_trade_button_quick_edit));
            addEditButton.setText(getResources().getString(R.string.mt_trade_button_add_edit));
        }
        else
        {
            quickEditButton.setBackground(getResources().getDrawable(R.drawable.general_round_corner_red_button));
            quickEditButton.setText(getResources().getString(R.string.mt_trade_button_cancel));
            addEditButton.setText(getResources().getString(R.string.mt_trade_button_save));
        }
    }

    protected abstract void openAddToWishlist();


    protected final ArrayList<String> getZeroQuantityItems()
    {
        ArrayList<String> zeroQuantityItems = new ArrayList<>();
        // Walks cardCounts by index, so cardIds must be at least as long; a negative count would
        // fall into neither this list nor the positive one.
        for( int i = 0; i < cardCounts.size(); i++ ) {
            if( cardCounts.get(i) == 0 ) {
                zeroQuantityItems.add(cardIds.get(i));
            }
        }
        return zeroQuantityItems;
    }

    protected final ArrayList<String> getPositiveQuantityItems()
    {
        ArrayList<String> positiveQuantityItems = new ArrayList<>();
        for( int i = 0; i < cardCounts.size(); i++ ) {
            if( cardCounts.get(i) > 0 ) {
                positiveQuantityItems.add(cardIds.get(i));
            }
        }
        return positiveQuantityItems;
    }

    public void updateEmptyState(ArrayList<String> cardIds)
    {
        // Quick edit is disabled while the list is empty, and the grid and the empty state swap
        // visibility.
        quickEditButton.setEnabled(!cardIds.isEmpty());
        recyclerView.setVisibility(cardIds.isEmpty() ? View.GONE : View.VISIBLE);
        emptyState.setVisibility(cardIds.isEmpty() ? View.VISIBLE : View.GONE);
    }

}
