/*
 * A button strip for one card that shows owned controls or unowned controls, depending on how it
 * is bound. The owned controls are flip, trade, trade-bucket counter, wishlist and bookmark, and
 * the unowned set holds only wishlist. bindCard or bindOwnedCard must run before any tap, because
 * the handlers read cardModelId and cardDetail. onClick routes the listener buttons to
 * clickListener, which by default is this instance, and handles the cancel, ok, plus and minus
 * buttons itself, but only while clickListener is non-null. Wishlist and bookmark state is loaded
 * through FirebaseHelper with this as the result listener. Writes pass updateListener, which
 * refreshes the card detail's tags afterwards unless suppressRefresh is set.
 */
package customUi.albumCustomViews;

import activities.CardDetailActivity;
import activities.albumActivities.TheirCollectionActivity;
import activities.friendsActivities.MessageFriendsActivity;
import activities.tradingActivities.BuildTradeActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import animations.FlipAnimation;

import callbacks.OnBookmarkedListener;
import callbacks.OnCardControlButtonClickListener;
import callbacks.OnWishlistListener;
import callbacks.VtCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import customUi.CardDetailUI;
import customUi.DoubleSidedCardView;
import customUi.CardAnimationListener;

import data.DataHolderSingleton;
import data.RemoteConfigManager;

import helpers.FirebaseHelper;
import helpers.TagsHelper;

import http.TemplateLoaderDataStructures;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.UserHaveCardHolderSingleton;

public class CardControlButtonsUI extends LinearLayout implements View.OnClickListener, OnBookmarkedListener, OnCardControlButtonClickListener, OnWishlistListener {

    private static final String TAG = CardControlButtonsUI.class.getSimpleName();

    /**
     * Defaults to this, so replacing it through the setter sends the flip, trade, bucket, wishlist
     * and bookmark taps elsewhere, and setting it to null disables every button.
     */
    private OnCardControlButtonClickListener clickListener;
    private CardDetailUI cardDetail;
    private String cardModelId;
    private boolean wishlisted;
    private boolean bookmarked;
    private boolean owned;
    /**
     * bindCard clears this flag and bindOwnedCard sets it, so only cards bound through
     * bindOwnedCard skip the tag refresh after writes.
     */
    private boolean suppressRefresh;
    private boolean ownedMode;

    private Context context;
    private LinearLayout ownedContainer;
    private LinearLayout unownedContainer;
    private LinearLayout backButton;
    private LinearLayout tradeButton;
    private LinearLayout bucketButton;
    private LinearLayout wishlistButton;
    private LinearLayout wishlistUnownedButton;
    private LinearLayout bookmarkButton;
    private LinearLayout cancelButton;
    private LinearLayout okButton;

    private RelativeLayout confirmStripe;

    private TextView cardCountView;
    private TextView plusButton;
    private TextView minusButton;
    private ImageView wishlistUnownedIcon;
    private ImageView backIcon;
    private ImageView bookmarkIcon;
    private ImageView wishlistIcon;
    private ImageView tradeBucketIcon;

    private DialogInterface.OnDismissListener dismissListener;
    private Dialog dialog;

    /**
     * Runs when a FirebaseHelper write completes and reads cardDetail, so a write must not be
     * started before a bind call has set it.
     */
    private OnCompleteListener updateListener = new OnCompleteListener() {
        @Override
        public final void onComplete(Task task) {
            if (!suppressRefresh) { cardDetail.setTags(false, 0, cardModelId); }
        }
    };

    private VtCallback limitCallback = new VtCallback() {
        @Override
        public final void onComplete() {
            Toast.makeText(context, "You have reached your bookmarks limit.", Toast.LENGTH_SHORT).show();
        }
    };

    public CardControlButtonsUI(Context context) {
        super(context);
        initViews(context);
    }

    public CardControlButtonsUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CardControlButtonsUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        View v = inflate(context, R.layout.layout_card_control_bt_group, this);

        backButton = v.findViewById(R.id.card_control_bts_back_bt);
        tradeButton = v.findViewById(R.id.card_control_bts_trade_bt);
        bucketButton = v.findViewById(R.id.card_control_bts_bucket_bt);
        wishlistButton = v.findViewById(R.id.card_control_bts_wishlist_bt);
        wishlistUnownedButton = v.findViewById(R.id.card_control_bts_wishlist_unowned_bt);
        bookmarkButton = v.findViewById(R.id.card_control_bts_bookmark_bt);

        cardCountView = v.findViewById(R.id.card_selector_num_tv);
        cancelButton = v.findViewById(R.id.collection_card_highlighter_cancel_bt);
        okButton = v.findViewById(R.id.collection_card_highlighter_ok_bt);
        minusButton = v.findViewById(R.id.card_selector_minus_iv);
        plusButton = v.findViewById(R.id.card_selector_plus_iv);
        confirmStripe = v.findViewById(R.id.collection_card_highlighter_confirm_stripe);
        ownedContainer = v.findViewById(R.id.owned_card_control_bt_group_container);
        unownedContainer = v.findViewById(R.id.unowned_card_bt_container);
        wishlistUnownedIcon = v.findViewById(R.id.wishlist_unowned_iv);
        backIcon = v.findViewById(R.id.back_iv);
        bookmarkIcon = v.findViewById(R.id.bookmarks_iv);
        wishlistIcon = v.findViewById(R.id.wishlist_iv);
        tradeBucketIcon = v.findViewById(R.id.trade_bucket_iv);
        // Makes this class the default handler for its own onPrimaryClick through onQuinaryClick
        // methods.
        clickListener = this;

        tradeButton.setVisibility(GONE);

        backButton.setOnClickListener(this);
        bucketButton.setOnClickListener(this);
        tradeButton.setOnClickListener(this);
        wishlistButton.setOnClickListener(this);
        wishlistUnownedButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        confirmStripe.setOnClickListener(this);
    }

    public final void bindCard(String cardId, CardDetailUI cardDetailUI, boolean ownedMode) {
        this.cardModelId = cardId;
        this.cardDetail = cardDetailUI;
        this.ownedMode = ownedMode;
        suppressRefresh = false;
        // Ownership comes from the local card holder singleton, not from the network.
        owned = UserHaveCardHolderSingleton.getInstance().hasCardEntry(cardId);

        if (ownedMode) {
            unownedContainer.setVisibility(GONE);
            ownedContainer.setVisibility(VISIBLE);
            // INVISIBLE hides these buttons but keeps their space in the layout, unlike GONE.
            wishlistButton.setVisibility(INVISIBLE);
            bucketButton.setVisibility(INVISIBLE);
            backButton.setVisibility(INVISIBLE);
            bookmarkButton.setVisibility(INVISIBLE);
        } else {
            if (owned) {
                refreshOwnedControls();
            } else {
                unownedContainer.setVisibility(VISIBLE);
                ownedContainer.setVisibility(GONE);
                // For unowned cards only the wishlist state is loaded, because the bookmark button
                // lives in the owned container.
                FirebaseHelper.loadWishlisted(cardModelId, this);
            }
        }
    }

    /**
     * Binds a card that is assumed to be owned, without checking the singleton, and always shows
     * the full owned controls. suppressRefresh stops later writes from refreshing cardDetail's
     * tags.
     */
    public final void bindOwnedCard(CardDetailUI cardDetailUI, String cardId) {
        this.cardModelId = cardId;
        this.cardDetail = cardDetailUI;
        owned = true;
        suppressRefresh = true;
        ownedMode = false;

        refreshOwnedControls();
    }

    public void setOnCardControlButtonClickListener(OnCardControlButtonClickListener listener) {
        clickListener = listener;
    }

    /**
     * Shows the owned container, requests wishlist and bookmark state, and seeds the bucket
     * counter from the card's current tag count. It reads cardDetail.highlighted, so cardDetail
     * must already be set.
     */
    private void refreshOwnedControls() {
        unownedContainer.setVisibility(GONE);
        ownedContainer.setVisibility(VISIBLE);

        FirebaseHelper.loadWishlisted(cardModelId, this);
        FirebaseHelper.loadBookmarked(cardModelId, this);

        int tagCount = TagsHelper.getTagCount(cardModelId);

        cardCountView.setText(String.valueOf(tagCount));

        // For example, a tag count of 2 shows "2" with the plus/minus bucket icon, and a count of
        // 0 shows "0" with the plain icon.
        tradeBucketIcon.setImageResource(tagCount > 0 ?
                R.drawable.trade_bucket_icon_card_view_plus_minus : R.drawable.trade_bucket_icon_card_view);

        // icon depends on which side of the card is shown
        backIcon.setImageResource(cardDetail.highlighted ?
            R.drawable.card_front_icon_card_view : R.drawable.pain_card_back_icon_card_view);
    }

    @Override
    public void onClick(View view) {
        // A null clickListener also disables the locally handled cancel, ok, plus and minus
        // buttons, because every branch sits inside this check. A tap on the confirm stripe
        // matches no branch, so it ends here.
        if (clickListener != null) {
            if (view.getId() == bucketButton.getId()) {
                clickListener.onTertiaryClick();
            } else if (view.getId() == tradeButton.getId()) {
                clickListener.onSecondaryClick();
            } else if (view.getId() == backButton.getId()) {
                clickListener.onPrimaryClick();
            } else if (view.getId() == wishlistButton.getId()) {
                // The owned and unowned wishlist buttons lead to the same action.
                clickListener.onQuaternaryClick();
            } else if (view.getId() == wishlistUnownedButton.getId()) {
                clickListener.onQuaternaryClick();
            } else if (view.getId() == bookmarkButton.getId()) {
                clickListener.onQuinaryClick();
            } else if (view.getId() == cancelButton.getId()) {
                setConfirmStripeVisible(false);
            } else if (view.getId() == okButton.getId()) {
                // The counter text is only ever written by this class as a decimal number, so
                // parsing it is expected to succeed.
                Integer count = Integer.valueOf(cardCountView.getText().toString());
                boolean updated = true;

                // The limit is checked only when adding a positive count. For example, with a
                // limit of 10 and countsById already holding 10 entries, a count of 3 shows the
                // toast, writes nothing and leaves the stripe open. A count of 0 always passes and
                // writes 0.
                if (count > 0 && DataHolderSingleton.getInstance().countsById.size() >= RemoteConfigManager.getTradeBucketLimit()) {
                    Toast.makeText(context, "You have reached your trade bucket limit.", Toast.LENGTH_SHORT).show();
                    updated = false;
                } else {
                    // The icon is updated before the write completes, not in updateListener.
                    tradeBucketIcon.setImageResource(count > 0 ?
                            R.drawable.trade_bucket_icon_card_view_plus_minus : R.drawable.trade_bucket_icon_card_view);
                }

                if (updated) {
                    FirebaseHelper.setTradeBucketItem(cardModelId, count, updateListener);

                    setConfirmStripeVisible(false);
                }
            } else if (view.getId() == plusButton.getId()) {
                Integer count = Integer.valueOf(cardCountView.getText().toString());
                // The counter cannot go above the card's unlocked duplicates. For example, with 2
                // unlocked duplicates and a counter at 2, a tap on plus does nothing.
                if (count < UserHaveCardHolderSingleton.getInstance().getUnlockedDuplicatesCount(cardModelId)) {
                    cardCountView.setText(String.valueOf(count + 1));
                }
            } else if (view.getId() == minusButton.getId()) {
                Integer count = Integer.valueOf(cardCountView.getText().toString());
                // The counter stops at 0.
                if (count > 0) {
                    cardCountView.setText(String.valueOf(count - 1));
                }
            }
        }
    }

    /**
     * When a dismiss listener is present, it is called with dialog and the card does not flip.
     * Otherwise, when the context is an Activity, the method toggles cardDetail.highlighted and
     * animates the card to its other side. The back icon is refreshed in every case, so on paths
     * that do not toggle, it just restates the current side.
     */
    @Override
    public final void onPrimaryClick() {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        } else if (context instanceof Activity) {
            cardDetail.highlighted = !cardDetail.highlighted;
            DoubleSidedCardView cardView = cardDetail.cardIv;
            new StringBuilder("flipCard: cardModelId null == ").append(cardView.cardModelId == null);

            // set up the back side and camera distance before the first flip
            if (cardView.cardModelId != null && cardView.templateCallback == null) {
                // templateCallback is non-null after this, so the setup runs only once per card
                // view.
                cardView.templateCallback = new TemplateLoaderDataStructures(cardView.vtCardViewBack);
                View rootlayout = cardView.rootlayout;
                View vtCardViewFront = cardView.vtCardViewFront;
                View vtCardViewBack = cardView.vtCardViewBack;
                // Camera distance is scaled by screen density so the rotation's perspective looks
                // alike on all screens. For example, a density of 3 gives 6600.
                float cameraDistance = cardView.getResources().getDisplayMetrics().density * 2200.0F;
                rootlayout.setCameraDistance(cameraDistance);
                vtCardViewFront.setCameraDistance(cameraDistance);
                vtCardViewBack.setCameraDistance(cameraDistance);
            }

            // By default the animation turns the front view toward the back view.
            FlipAnimation animation = new FlipAnimation(cardView.vtCardViewFront, cardView.vtCardViewBack);
            animation.setAnimationListener(new CardAnimationListener(cardView));

            // flip back to the front when it is hidden
            if (cardView.vtCardViewFront.getVisibility() == GONE) {
                // A hidden front means the back is showing, so swapping the two views makes the
                // animation start from the back and end on the front.
                animation.reverse = false;
                View previousToView = animation.backView;
                animation.backView = animation.frontView;
                animation.frontView = previousToView;
            }

            animation.setStartOffset(cardView.getRandomAnimationOffset());
            cardView.rootlayout.startAnimation(animation);
        }

        backIcon.setImageResource(cardDetail.highlighted ?
                R.drawable.card_front_icon_card_view : R.drawable.pain_card_back_icon_card_view);
    }

    @Override
    public final void onSecondaryClick() {
        // The popup is anchored to the trade button. Its menu is the friend variant only when the
        // hosting context is TheirCollectionActivity.
        PopupMenu popupMenu = new PopupMenu(context, tradeButton);
        final int menuRes = getContext() instanceof TheirCollectionActivity ?
                R.menu.trade_friend_popup_menu : R.menu.trade_popup_menu;
        popupMenu.getMenuInflater().inflate(menuRes, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.trade_popup_build_public_bt) {
                    Intent intent = new Intent(context, BuildTradeActivity.class);
                    intent.putExtra("single_selected_cm", cardModelId);
                    if (context instanceof CardDetailActivity) {
                        // The album index is passed only when this view sits inside
                        // CardDetailActivity.
                        intent.putExtra("tag_album_index", ((CardDetailActivity) context).albumIndex);
                    }
                    context.startActivity(intent);
                } else if (item.getItemId() == R.id.trade_popup_offer_private_bt) {
                    Intent intent = new Intent(context, MessageFriendsActivity.class);
                    intent.putExtra("build_direct_offer", true);
                    intent.putExtra("single_selected_cm", cardModelId);
                    context.startActivity(intent);
                }

                // Returning true marks any item, even an unmatched one, as handled.
                return true;
            }
        });
        // Clearing the selected state on dismiss lets the next tap open the menu again.
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public final void onDismiss(PopupMenu menu) {
                tradeButton.setSelected(false);
            }
        });

        // The selected state acts as a guard, so a second tap while the menu is open does not show
        // another popup.
        if (!tradeButton.isSelected()) {
            tradeButton.setSelected(true);
            popupMenu.show();
        }
    }

    /**
     * Opens the confirm stripe. The ok and cancel buttons in onClick close it again.
     */
    @Override
    public final void onTertiaryClick() {
        setConfirmStripeVisible(true);
    }

    /**
     * Toggles the wishlist state. The local flag and icon change right away, without waiting for
     * the write to finish. The limit, compared with the size of selectedIds, applies only when
     * adding. The owned flag decides which of the two wishlist icons is updated.
     */
    @Override
    public final void onQuaternaryClick() {
        if (wishlisted) {
            FirebaseHelper.setWishlistItem(cardModelId, 15, updateListener);
            wishlisted = false;

            if (owned) {
                wishlistIcon.setImageResource(R.drawable.wish_list_icon_card_view);
            } else {
                wishlistUnownedIcon.setImageResource(R.drawable.wish_list_icon_card_view);
            }
        } else if (DataHolderSingleton.getInstance().selectedIds.size() < RemoteConfigManager.getWishlistLimit()) {
            FirebaseHelper.setWishlistItem(cardModelId, 14, updateListener);
            wishlisted = true;

            if (owned) {
                wishlistIcon.setImageResource(R.drawable.wish_list_icon_card_view_minus);
            } else {
                wishlistUnownedIcon.setImageResource(R.drawable.wish_list_icon_card_view_minus);
            }
        } else {
            Toast.makeText(context, "You have reached your wishlist limit.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles the bookmark state like onQuaternaryClick, except that the limit is compared with
     * the size of removedIds and there is only one bookmark icon.
     */
    @Override
    public final void onQuinaryClick() {
        if (bookmarked) {
            FirebaseHelper.setBookmarkItem(cardModelId, 17, updateListener);
            bookmarked = false;
            bookmarkIcon.setImageResource(R.drawable.bookmark_icon_card_view);
        } else if (DataHolderSingleton.getInstance().removedIds.size() < RemoteConfigManager.getBookmarksLimit()) {
            FirebaseHelper.setBookmarkItem(cardModelId, 16, updateListener);
            bookmarked = true;
            bookmarkIcon.setImageResource(R.drawable.bookmark_icon_card_view_minus);
        } else {
            Toast.makeText(context, "You have reached your bookmarks limit.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Result callback for the bookmark load. It records the state that onQuinaryClick later
     * toggles and shows the matching icon.
     */
    @Override
    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
        bookmarkIcon.setImageResource(this.bookmarked ?
                R.drawable.bookmark_icon_card_view_minus : R.drawable.bookmark_icon_card_view);
    }

    /**
     * Result callback for the wishlist load. It updates only the icon of the container that owned
     * selects.
     */
    @Override
    public void setWishlist(boolean wishlisted) {
        this.wishlisted = wishlisted;

        if (owned) {
            wishlistIcon.setImageResource(this.wishlisted
                    ? R.drawable.wish_list_icon_card_view_minus : R.drawable.wish_list_icon_card_view);
        } else {
            wishlistUnownedIcon.setImageResource(this.wishlisted
                    ? R.drawable.wish_list_icon_card_view_minus : R.drawable.wish_list_icon_card_view);
        }
    }

    private void setConfirmStripeVisible(boolean visible) {
        // GONE removes the stripe from the layout entirely, rather than leaving blank space.
        confirmStripe.setVisibility(visible ? VISIBLE : GONE);
    }
}
