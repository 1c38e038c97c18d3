/*
 * Lets the user pick one owned card for a contest slot. The caller passes allowed positions, the
 * current card ids, a slot index and game ids. Both collection adapters list only the owned cards
 * whose position is among the allowed ones. A tapped card is stored through onContestCardInteract.
 * Confirm returns it with result code 567 and the slot index, and cancel closes without a result.
 */
package activities;

import adapters.albumAdapters.ContestPlayerSelectorCollectionAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import callbacks.OnCardInteractListenerContest;

import com.bumptech.glide.Glide;

import customUi.GeneralSemiTabUi;
import customUi.albumCustomViews.GeneralImageTabLayoutTabItemView;

import data.DataHolderSingleton;

import java.util.ArrayList;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.GeneralUtils;

public class ContestPlayerSelectorActivity extends CollectionBaseActivity<ContestPlayerSelectorCollectionAdapter>
        implements View.OnClickListener, OnCardInteractListenerContest {

    private static final String TAG = ContestPlayerSelectorActivity.class.getSimpleName();

    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Taken from the caller and returned unchanged with the result, so the caller knows which slot
     * the chosen card fills.
     */
    private int adapterIndex;


    private ArrayList<String> tempList = new ArrayList<>();
    /**
     * Positions the caller allows; only owned cards with one of these positions are shown.
     */
    private ArrayList<String> positionList = new ArrayList<>();
    private ArrayList<Long> gameIdList = new ArrayList<>();

    /**
     * The current selection; an empty model id means nothing is chosen, and confirm refuses it.
     */
    private String cardUniqueId = "";
    private String cardModelId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTopBarViews();
    }

    @Override
    protected final void setupViews() {
        super.setupViews();
        leftAdapter.cardInteractListener = this;
        rightAdapter.cardInteractListener = this;
        // The intent must carry positionList and gameIdList: toString is called on gameIdList
        // below and applySearch calls contains on positionList, so a missing extra throws.
        positionList = getIntent().getStringArrayListExtra("positionList");
        cardModelId = getIntent().getStringExtra("cardModelId");
        cardUniqueId = getIntent().getStringExtra("cardUniqueId");
        adapterIndex = getIntent().getIntExtra("adapterIndex", 0);
        gameIdList = (ArrayList<Long>) getIntent().getSerializableExtra("gameIdList");
        new StringBuilder("ContestsDebug: onCreate cardModelId: ").append(cardModelId).append(" cardId is ").append(cardUniqueId)
                .append("gameIdList is: ").append(gameIdList.toString());
        // Gives the adapter class the starting selection, so it can mark that card as chosen.
        ContestPlayerSelectorCollectionAdapter.setRecordedCard(cardModelId, cardUniqueId);
        ContestPlayerSelectorCollectionAdapter.setRecordedCard(cardModelId, cardUniqueId);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // semiTab can still be null here; when present it shows the contest look on every resume.
        // It is given a copy, since it refills the list it gets with its own tag.
        if (semiTab != null) {
            semiTab.setContestView(new ArrayList<>(positionList));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops both adapters when the activity is destroyed.
        if (leftAdapter != null){
            leftAdapter = null;
        }
        if (rightAdapter != null){
            rightAdapter = null;
        }


    }


    @Override
    protected final void updateAdapters(ArrayList<String> cmList) {

        //filter for position
        applySearch(positionList);

        // The adapters get the owned cards filtered by position rather than cmList, which only
        // goes into a log string.
        super.updateAdapters(applySearch(positionList));

        new StringBuilder("ContestsDebug (filter) Setting adapter with cmList: ").append(cmList);

        new StringBuilder("ContestsDebug (filter) collection id is: ").append(selectedCollectionId).append(" filtered position list is: ").append(applySearch(positionList));
        ArrayList<String> filteredList = new ArrayList<>();
        StringBuilder eligibleLog = new StringBuilder("ContestsDebug (filter) collection id is: ").append(selectedCollectionId).append(" filtered elegible position list is: ");
        applySearch(positionList);
        eligibleLog.append(filteredList);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The checks are independent: one click may set the title and also act as cancel or
        // confirm.
        if (v.getId() == allCardsTab.getId()) {
            topBar2.setTitle(getResources().getString(R.string.all_cards));
        }
        if (v instanceof GeneralImageTabLayoutTabItemView) {
            topBar2.setTitle(GeneralUtils.getLastWordOfCollectionName(albums.get(albumIndex).getChildren(), currentCollectionIndex));
        }
        if (v instanceof GeneralSemiTabUi) {
            onHaveClicked();
        }
        if (v.getId() == R.id.player_selector_activity_cancel) {
            // Cancel closes without setting a result.
            finish();
        }
        if (v.getId() == R.id.player_selector_activity_confirm) {
            // Confirm needs a selection. If there is one, result code 567 carries both card ids
            // and adapterIndex back to the caller.
            if (cardModelId.equals("")) {
                Toast.makeText(this, "Please select a card!", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("cardModelId", cardModelId);
                intent.putExtra("cardUniqueId", cardUniqueId);
                intent.putExtra("adapterIndex", adapterIndex);
                setResult(567, intent);
                finish();
            }
        }
    }

    @Override
    protected final View createContentView() {
        View view = inflateContent(R.layout.contest_player_selector_activity);
        cancelButton = (TextView) view.findViewById(R.id.player_selector_activity_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (TextView) view.findViewById(R.id.player_selector_activity_confirm);
        confirmButton.setOnClickListener(this);
        return view;
    }

    @Override
    protected final void setupAdapters() {
        // Both adapters share the recycler view, layout manager and searchable ids. They differ
        // only in the boolean flag and start from the same selected card.
        leftAdapter = new ContestPlayerSelectorCollectionAdapter(recyclerView, gridLayoutManager, Glide.with((Activity) this), this, searchableCardIds, true, cardModelId, cardUniqueId);
        rightAdapter = new ContestPlayerSelectorCollectionAdapter(recyclerView, gridLayoutManager, Glide.with((Activity) this), this, searchableCardIds, false, cardModelId, cardUniqueId);
        new StringBuilder("ContestsDebug: generating adapters").append(cardModelId).append(" cardId is ").append(cardUniqueId);
    }

    @Override
    protected final void hideLoadingState() {
        emptyState.setHeader(getResources().getString(R.string.albums_have_empty_state));
    }

    @Override
    protected final void showLoadingState() {
        // The empty-state picture depends on whether missing cards are being shown.
        emptyState.setAsset(showingMissing ? R.drawable.collection_complete_empty_state : R.drawable.have_no_empty_state);
    }

    @Override
    public final void onContestCardInteract(String cardModelId, String cardUniqueId) {
        // Stores the tapped card, so a later confirm returns it.
        this.cardModelId = cardModelId;
        this.cardUniqueId = cardUniqueId;
        new StringBuilder("ContestsDebug cardId ").append(this.cardUniqueId);
        new StringBuilder("ContestsDebug cardModelId ").append(this.cardModelId);
    }


    //keep the owned cards whose position is in the list
    private ArrayList<String> applySearch(ArrayList<String> positionList) {
        ArrayList<String> filteredList = new ArrayList<>();
        // Example: positionList [A, B] with owned cards x (position A), y (no position) and z
        // (position C) gives [x].
        for (String cardId : getOwnedCardIds()) {
            // Every owned id needs an entry in cardModelsById, or this get returns null and
            // getPosition throws.
            String position = DataHolderSingleton.getInstance().cardModelsById.get(cardId).getPosition();
            //position
            if (position != null) {
                if (positionList.contains(position)) {
                    filteredList.add(cardId);
                }

            }

        }
        return filteredList;
    }


}
