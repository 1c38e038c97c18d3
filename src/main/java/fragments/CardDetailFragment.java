/*
 * Shows one card, named by an id passed in its arguments, in a CardDetailUI view and fills in its
 * duplicate, lock, trade bucket, wishlist and bookmark counts and its new tag. newInstance stores
 * the id under ARG_CARD_MODEL, onCreate reads it back, and onCreateView loads the card and its
 * counts from it. A click on the card is forwarded to the hosting CardDetailActivity's control
 * buttons.
 */
package fragments;

import activities.CardDetailActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import customUi.CardDetailUI;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.UserHaveCardHolderSingleton;

public class CardDetailFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = CardDetailFragment.class.getSimpleName();

    /**
     * Bundle key under which the card id string is stored; newInstance writes it and onCreate
     * reads it, so both must use this constant.
     */
    public static final String ARG_CARD_MODEL = TAG + "_card_model";

    private String cardId;
    public CardDetailUI cardView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set, as newInstance does; without them getArguments() returns
        // null and this call throws.
        this.cardId = getArguments().getString(ARG_CARD_MODEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_card_detail, container, false);
        cardView = ((CardDetailUI) rootView.findViewById(R.id.fragment_card_detail_card_view));

        // loadCard gets true exactly when the user-card holder has no entry for this id.
        boolean hasCardModel = !UserHaveCardHolderSingleton.getInstance().hasCardEntry(cardId);

        cardView.loadCard(this.cardId,
                Glide.with(this),
                hasCardModel);


        cardView.setOnClickListener(this);

        // Initialize card controls
        int duplicateNum = cardView.getDuplicatesCount(cardId);
        int lockNum = cardView.getLockedCount(cardId);
        int wishlistNum = CardDetailUI.getWishlistCount(cardId);
        int bookmarkNum = CardDetailUI.getBookmarkCount(cardId);
        int bucketNum = cardView.getTradeBucketCount(cardId);

        cardView.getNewTag().setVisibility(UserHaveCardHolderSingleton.getInstance()
                .isRecentlyUpdated(cardId) ? View.VISIBLE : View.GONE);





        // The counts are applied after loadCard has filled the view with this card.
        cardView.setDuplicateNum(duplicateNum)
                .setLockNum(lockNum)
                .setBucketNum(bucketNum)
                .setWishlistNum(wishlistNum)
                .setBookmarkNum(bookmarkNum);

        return rootView;
    }


    public static CardDetailFragment newInstance(String cardId){
        CardDetailFragment fragment = new CardDetailFragment();

        Bundle args = new Bundle();
        args.putString(ARG_CARD_MODEL, cardId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the card view itself act, and only under a CardDetailActivity host; in
        // any other host the click does nothing.
        if(view.getId() == cardView.getId()) {

            if(getActivity() instanceof CardDetailActivity) {
                ((CardDetailActivity) getActivity()).controlButtons.onPrimaryClick();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After onDestroy this public field is null, so code reaching the view through it must
        // check for null.
        cardView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
