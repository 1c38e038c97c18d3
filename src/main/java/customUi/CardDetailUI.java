/*
 * Shows one card in a DoubleSidedCardView with overlay tags for duplicates, locks, trade bucket,
 * wishlist, bookmark and new. setTags gathers the counts and then chooses which tags to show from
 * the trade mode and state. When theyHave is set, duplicates, locks and bucket come from the
 * friend's collection; otherwise they come from UserHaveCardHolderSingleton and TagsHelper. The
 * set*Num methods return this so they can be chained. loadCard and clearCard manage the wrapped
 * card view, and attaching to the window decides whether the tags sit on top or are all hidden.
 */
package customUi;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

import helpers.TagsHelper;

import model.FriendCollection;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.UserHaveCardHolderSingleton;

public class CardDetailUI extends RelativeLayout {

    public DoubleSidedCardView cardIv;
    private TextView lockNumTv;
    public TextView newTag;
    public LinearLayout duplicateTag;
    public LinearLayout lockTag;
    public LinearLayout bucketTag;
    public LinearLayout wishlistTag;
    public LinearLayout bookmarkTag;
    private TextView duplicateNumTv;
    private TextView bucketNumTv;
    private LinearLayout tagsContainer;
    /**
     * Read once from the isLargeCard XML attribute in init and used only to choose the large or
     * small layout; constructors without attributes keep the small one.
     */
    private boolean isLargeCard = false;
    /**
     * Set only by the boolean constructor, before init runs, so both init and onAttachedToWindow
     * see it.
     */
    private boolean tradeCreator = false;
    /**
     * When true, duplicate, lock and bucket counts come from friendCollection rather than the
     * local user's data.
     */
    private boolean theyHave = false;
    private FriendCollection friendCollection;
    private static final String TAG = CardDetailUI.class.getSimpleName();

    public boolean highlighted = false;
    public Context context;

    public CardDetailUI(Context context) {
        super(context);
        init(context, null);
    }

    public CardDetailUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CardDetailUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    public CardDetailUI(Context context, boolean tradeCreator) {
        super(context);
        this.tradeCreator = tradeCreator;
        init(context, null);
    }


    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Attributes must be read before inflating because isLargeCard picks the layout; the
        // TypedArray is recycled in finally even if reading throws.
        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardDetailUI);
            try {
                isLargeCard = a.getBoolean(R.styleable.CardDetailUI_isLargeCard, false);
            } finally {
                a.recycle();
            }
        }
        View v;
        if(isLargeCard)
            v = inflate(context, R.layout.layout_large_card_detail_ui, this);
        else
            v = inflate(context, R.layout.layout_small_card_detail_ui, this);

        // Fixes the view's size from dimension resources, centred, with only a left and top
        // margin; these are LinearLayout params, so they suit a LinearLayout parent.
        if(tradeCreator) {
            int height = (int) getContext().getResources().getDimension(R.dimen.trade_creator_card_height);
            int width = (int) getContext().getResources().getDimension(R.dimen.trade_creator_card_width);
            int margin = (int)getContext().getResources().getDimension(R.dimen.thumbnail_card_ui_padding_left_right);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.gravity = Gravity.CENTER;
            lp.setMargins(margin, margin, 0, 0);
            this.setLayoutParams(lp);
        }

        tagsContainer = (LinearLayout) v.findViewById(R.id.card_tags_container);
        cardIv = (DoubleSidedCardView) v.findViewById(R.id.card_iv);
        duplicateTag = (LinearLayout) v.findViewById(R.id.card_duplicate_tag);
        lockTag = (LinearLayout) v.findViewById(R.id.card_lock_tag);
        bucketTag = (LinearLayout) v.findViewById(R.id.card_bucket_tag);
        wishlistTag = (LinearLayout) v.findViewById(R.id.card_wishlist_tag);
        bookmarkTag = (LinearLayout)v.findViewById(R.id.card_bookmark_tag);
        newTag = (TextView )v.findViewById(R.id.card_new_tag_tv);

        duplicateNumTv = (TextView)v.findViewById(R.id.card_duplicate_num_tv);
        lockNumTv = (TextView)v.findViewById(R.id.card_lock_num_tv);
        bucketNumTv = (TextView)v.findViewById(R.id.card_bucket_num_tv);

    }

    public void setData(String cardModelId) {
        cardIv.setData(cardModelId);
    }

    public final void loadCard(final String cardId, RequestManager requestManager, final Boolean largeCard) {
        cardIv.bindCard(cardId, requestManager, largeCard);
    }

    public final void applyTagBackgrounds() {
        newTag.setBackground(ContextCompat.getDrawable(context, R.drawable.colour_bg_card_label));
        duplicateTag.setBackground(ContextCompat.getDrawable(context, R.drawable.colour_bg_card_label));
        lockTag.setBackground(ContextCompat.getDrawable(context, R.drawable.colour_bg_card_label));
        bucketTag.setBackground(ContextCompat.getDrawable(context, R.drawable.colour_bg_card_label));
        wishlistTag.setBackground(ContextCompat.getDrawable(context, R.drawable.colour_bg_card_label));
        bookmarkTag.setBackground(ContextCompat.getDrawable(context, R.drawable.colour_bg_card_label));

    }

    public DoubleSidedCardView getCardView(){
        return cardIv;
    }

    /**
     * Any value of zero or below hides the lock tag, including the -1 from getLockedCount; for
     * example, 2 shows "2".
     */
    public final CardDetailUI setLockNum(int num) {
        if (num <= 0) {
            lockTag.setVisibility(GONE);
        } else {
            lockNumTv.setText(String.valueOf(num));
            lockTag.setVisibility(VISIBLE);
        }

        return this;
    }

    /**
     * Only exactly zero hides the wishlist tag, and no number is written, so any non-zero value,
     * negative included, just makes it visible.
     */
    public final CardDetailUI setWishlistNum(int num) {
        if(num == 0)
            wishlistTag.setVisibility(GONE);
        else
            wishlistTag.setVisibility(VISIBLE);

        return this;
    }

    public final CardDetailUI setBucketNum(int num) {
        if (num <= 0) {
            bucketTag.setVisibility(GONE);
        } else {
            bucketNumTv.setText(String.valueOf(num));
            bucketTag.setVisibility(VISIBLE);
        }
        return this;
    }


    /**
     * In friend mode a missing friendCollection yields -1, which setDuplicateNum treats like zero,
     * hiding the tag.
     */
    public final int getDuplicatesCount(String cardModelId) {
        if(theyHave) {
            if (friendCollection != null){
                return friendCollection.getDuplicatesNum(cardModelId);
            } else
                return -1;
        }

        return UserHaveCardHolderSingleton.getInstance().getDuplicatesCount(cardModelId);
    }

    public final int getLockedCount(String cardModelId) {
        if(theyHave) {
            if (friendCollection != null)
                return friendCollection.getLockedNum(cardModelId);
            else
                return -1;
        }
        return UserHaveCardHolderSingleton.getInstance().getLockedCount(cardModelId);
    }

    /**
     * Static and without a friend branch, so bookmark and wishlist counts always come from
     * TagsHelper, even when theyHave is set.
     */
    public static int getBookmarkCount(String cardModelId){
        return TagsHelper.getRemovedIdValue(cardModelId);
    }

    public static int getWishlistCount(String cardModelId){
        return TagsHelper.getSelectedIdValue(cardModelId);
    }

    /**
     * The local branch reads TagsHelper rather than UserHaveCardHolderSingleton, unlike the
     * duplicate and lock counts.
     */
    public final int getTradeBucketCount(String cardModelId) {
        if(theyHave) {
            if (friendCollection != null)
                return friendCollection.getTradeBucketNum(cardModelId);
            else
                return -1;
        }
        return TagsHelper.getTagCount(cardModelId);
    }

    /**
     * Clears every tag first, then shows only the duplicate tag, and only when dupes is at least
     * 2.
     */
    public final CardDetailUI resetAndSetDuplicates(int dupes) {
        hideAllTags();
        setDuplicateNum(dupes);
        return this;
    }

    /**
     * The threshold is 2, not 1: a count of 1 hides the tag, as does -1, while 3 shows "3".
     */
    public final CardDetailUI setDuplicateNum(int num) {
        if (num < 2) {
            duplicateTag.setVisibility(GONE);
        } else {
            duplicateNumTv.setText(String.valueOf(num));
            duplicateTag.setVisibility(VISIBLE);
        }
        return this;
    }

    public final CardDetailUI setBookmarkNum(int num) {
        if(num==0)
            bookmarkTag.setVisibility(GONE);
        else{
            bookmarkTag.setVisibility(VISIBLE);
        }
        return this;
    }

    /**
     * Although each tag is hidden, the container itself is made visible; the duplicate tag is
     * hidden through setDuplicateNum(1), which falls below the threshold of 2.
     */
    private void hideAllTags() {
        tagsContainer.setVisibility(VISIBLE);
        bookmarkTag.setVisibility(GONE);
        bucketTag.setVisibility(GONE);
        lockTag.setVisibility(GONE);
        newTag.setVisibility(GONE);
        wishlistTag.setVisibility(GONE);
        setDuplicateNum(1);
    }

    /**
     * For normal cards the tag container is raised above the card view so the tags draw on top;
     * trade-creator cards have every tag hidden each time they attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!tradeCreator) {
            tagsContainer.setVisibility(VISIBLE);
            this.bringChildToFront(tagsContainer);
            this.invalidate();
        } else
            hideAllTags();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }


    public void setTheyHave(boolean theyHave) {
        this.theyHave = theyHave;
    }

    public TextView getNewTag() {
        return newTag;
    }

    public DoubleSidedCardView getCardIv() {
        return this.cardIv;
    }

    /**
     * Each face is reset only if present, leaving the front visible, the back invisible and the
     * not-owned overlay hidden. The pending load is then cancelled and the template data and
     * callback are dropped, so nothing from the previous card stays attached.
     */
    public final void clearCard() {
        if (cardIv.vtCardViewFront != null) {
            cardIv.vtCardViewFront.resetCard();
            cardIv.vtCardViewFront.setVisibility(VISIBLE);
            cardIv.notOwnedOverlayView.setVisibility(GONE);
        }
        if (cardIv.vtCardViewBack != null) {
            cardIv.vtCardViewBack.resetCard();
            cardIv.vtCardViewBack.setVisibility(INVISIBLE);
            cardIv.notOwnedOverlayView.setVisibility(GONE);
        }
        cardIv.cancelLoaderTask();
        cardIv.templateData = null;
        cardIv.templateCallback = null;
    }

    public String getCardModelId(){
        return cardIv.getCardModelId();
    }

    public void setFriendCollection(FriendCollection friendCollection) {
        this.friendCollection = friendCollection;
    }

    /**
     * @param cardModelId card model id
     */
    public final void setTags(boolean isTradeMode, int tradeState, String cardModelId) {
        // All three counts are read up front whatever the mode, so friend-mode -1 values can reach
        // the setters, where they hide the tags.
        int dupes = getDuplicatesCount(cardModelId);
        int locks = getLockedCount(cardModelId);
        int bucket = getTradeBucketCount(cardModelId);
        new StringBuilder("setTags: Duplicates: ").append(dupes).append(" | Locked: ").append(locks);
        // In trade mode only the three listed states change the count tags; any other tradeState
        // leaves them as they were and only hides the new tag.
        if (isTradeMode) {
            switch (tradeState) {
                case 1001:
                    // no tags
                    setDuplicateNum(0)
                            .setLockNum(0)
                            .setBucketNum(0)
                            .setWishlistNum(0)
                            .setBookmarkNum(0);
                    break;
                case 1002:
                    // duplicates and locks only
                    setDuplicateNum(dupes)
                            .setLockNum(locks)
                            .setBucketNum(0)
                            .setWishlistNum(0)
                            .setBookmarkNum(0);
                    break;
                case 1003:
                    // trade bucket only
                    setDuplicateNum(0)
                            .setLockNum(0)
                            .setBucketNum(bucket)
                            .setWishlistNum(0)
                            .setBookmarkNum(0);
                    break;
            }
            newTag.setVisibility(GONE);
        } else {
            // Outside trade mode every tag follows its own count, and the new tag follows the
            // singleton's recently-updated flag for this card.
            int wishlist = getWishlistCount(cardModelId);
            int bookmark = getBookmarkCount(cardModelId);
            if(UserHaveCardHolderSingleton.getInstance().isRecentlyUpdated(cardModelId))
                getNewTag().setVisibility(VISIBLE);
            else
                getNewTag().setVisibility(GONE);

            setDuplicateNum(dupes)
                    .setLockNum(locks)
                    .setBucketNum(bucket)
                    .setWishlistNum(wishlist)
                    .setBookmarkNum(bookmark);
        }
    }



}
