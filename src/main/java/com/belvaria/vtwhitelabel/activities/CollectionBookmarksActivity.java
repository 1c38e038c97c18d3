/*
 * Lists the bookmarked card models from the local database and keeps the grid and the remove-all
 * button in step with them. Bookmarks leave in one of two ways. Removing one card sets a flag and
 * animates the pager back to the grid, and the reload waits until onCardReturnedBackToGrid.
 * Remove-all asks for confirmation and then reloads at once. Both paths end in showBookmarksState,
 * which reads the adapter's count, so they must run after loadCollectionCards.
 */
package com.belvaria.vtwhitelabel.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SimpleOkDialogVt;
import com.belvaria.vtwhitelabel.customUI.customDialogs.TwoButtonDialog;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel;
import com.belvaria.vtwhitelabel.objects.CollectionCard;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * The bookmarks collection (Model.iCurrentCollectionId is -22): the bookmarked card models, with a
 * button that removes them all. A card whose bookmark is removed leaves the grid once the pager
 * has closed.
 */
public class CollectionBookmarksActivity extends CollectionActivity {

    private Button removeAllBookmarksButton;
    /**
     * Set only by onBookmarkCardRemove and consumed once in onCardReturnedBackToGrid, so an
     * ordinary return from the pager does not reload the grid.
     */
    private boolean reloadOnReturnToGrid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removeAllBookmarksButton = (Button) collectionMainLayout.findViewById(R.id.bookmarks_remove_all_button);
        removeAllBookmarksButton.setOnClickListener(this);
        // Must come after the button lookup above, since showBookmarksState sets the button's
        // visibility and would hit a null field otherwise.
        showBookmarksState();
    }

    @Override
    public void setTopBarUITitle() {
        topBarUI.setSceneTitle(R.string.bookmarks_title);
    }

    @Override
    protected RealmResults<LDBCardModel> getCollectionCardModels(Realm realm) {
        return LDBCardModel.getBookmarkedCardModels(realm);
    }

    /**
     * Called by the card when its bookmark has been removed: the pager closes and the grid is
     * loaded again without it.
     */
    public void onBookmarkCardRemove(CollectionCard collectionCard) {
        reloadOnReturnToGrid = true;
        // The reload is deferred to the end of this animation rather than done here.
        collectionViewPagerManger.animateCarViewToGrid();
    }

    @Override
    public void onCardReturnedBackToGrid() {
        super.onCardReturnedBackToGrid();
        if (reloadOnReturnToGrid) {
            // Cleared before reloading, so the next plain return to the grid does no reload.
            reloadOnReturnToGrid = false;
            loadCollectionCards();
            showBookmarksState();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bookmarks_remove_all_button) {
            final TwoButtonDialog removeAllBookmarksDialog = new TwoButtonDialog(this,
                    getString(R.string.bookmarks_remove_all_confirm_msg),
                    R.string.general_yes_btn,
                    R.string.general_no_btn);
            removeAllBookmarksDialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes exactly the cards the grid currently holds. On failure the grid is
                    // left unreloaded and only the toast is shown, and the dialog is dismissed in
                    // either case.
                    if (LDBCardModel.removeAllCardModelsFromBookmarks(getBookmarkedCardModels())) {
                        loadCollectionCards();
                        showBookmarksState();
                    } else {
                        Toast.makeText(CollectionBookmarksActivity.this, R.string.bookmarks_remove_all_error_message, Toast.LENGTH_SHORT).show();
                    }
                    removeAllBookmarksDialog.dismiss();
                }
            });
            removeAllBookmarksDialog.show();
        }
    }

    /**
     * Collects the card model of each adapter item in adapter order. An empty adapter gives an
     * empty list.
     */
    private ArrayList<CardModel> getBookmarkedCardModels() {
        ArrayList<CardModel> cardModels = new ArrayList<>();
        for (int i = 0; i < getAdapter().getCount(); i++) {
            cardModels.add(getAdapter().getItem(i).getCardModel());
        }
        return cardModels;
    }

    /**
     * The remove-all button shows only while there are bookmarks; with none, the user is told so.
     */
    private void showBookmarksState() {
        boolean hasBookmarks = getAdapter().getCount() > 0;
        removeAllBookmarksButton.setVisibility(hasBookmarks ? View.VISIBLE : View.GONE);
        if (!hasBookmarks) {
            // Runs on every check that finds zero cards, so a successful remove-all is followed by
            // this message.
            new SimpleOkDialogVt(this, getString(R.string.bookmarks_no_bookmarks_msg)).show();
        }
    }
}
