/*
 * A header above a card list with three parts. All, Have and Need buttons forward clicks to a
 * listener. A layout toggle swaps a RecyclerView between two adapters and two span counts. A
 * filter icon opens FilterDialogFragment. Filters are tracked by index 0 to 5 (bookmark, wishlist,
 * trade bucket, new, unlocked, duplicates) in three places kept aligned: filterStates, filterTags
 * and six Criteria fields. Applying the dialog or cancelling a tag updates all three and asks the
 * host CollectionBaseActivity to re-filter. The host must assign recyclerView, layoutManager, both
 * adapters and clickListener before the related clicks, and onDetachedFromWindow clears them.
 */
package customUi;

import activities.CollectionBaseActivity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import callbacks.Criteria;
import callbacks.OnFilterTagCancelListener;

import customUi.tradingCustomViews.TradeItemButton;

import dialog.FilterDialogFragment;

import filters.CriteriaBookmark;
import filters.CriteriaDuplicates;
import filters.CriteriaNew;
import filters.CriteriaTradeBucket;
import filters.CriteriaUnlocked;
import filters.CriteriaWishlist;

import java.util.ArrayList;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.AnimationUtils;

public class GeneralSemiTabUi extends RelativeLayout implements View.OnClickListener, OnFilterTagCancelListener, FilterDialogFragment.OnFilterAppliedListener {

    private static final String TAG = GeneralSemiTabUi.class.getSimpleName();

    /**
     * Set in init from the constructor argument. It is later cast to CollectionBaseActivity to
     * save the sort and re-filter.
     */
    private Context context;
    public ImageView layoutIndicatorIcon;
    private ImageView filterIcon;
    private LinearLayout midButtonsContainer;
    public TradeItemButton allButton, haveButton, needButton;
    public RecyclerView recyclerView;
    /**
     * defaultAdapter is shown in list mode and alternateAdapter in grid mode. Both are set by the
     * host.
     */
    public RecyclerView.Adapter  defaultAdapter, alternateAdapter;
    public OnGeneralSemiTabClickListener clickListener;
    /**
     * The host must set this before the layout toggle is clicked, because its span count is
     * flipped between 1 and 3 on each toggle.
     */
    public GridLayoutManager layoutManager;

    private FragmentManager fragmentManager;

    /**
     * Each field is non-null only while its filter is on. A null value means that filter is off,
     * and the getters below expose that.
     */
    public Criteria bookmarksCriteria, wishlistCriteria, tradeBucketCriteria, newCriteria, unlockedCriteria, duplicatesCriteria;

    private HorizontalScrollView tagContainer;
    private FilterTagUI bookmarkTag, wishlistTag, tradeBucketTag, newCardTag, unlockedTag, duplicatesTag;
    /**
     * The array order must match filterStates and the index cases in updateCriteria and
     * onFilterTagCancel. onFilterTagCancel finds a tag's index by its position here.
     */
    private FilterTagUI[] filterTags;

    /**
     * Passed to the dialog to preset its choices. It is replaced by the dialog's own array on
     * apply and edited in place when a tag is cancelled.
     */
    private boolean[] filterStates;

    private FilterTagUiContest contestTags;

    private int selectedIndex = 0;
    private boolean filterMode = false;
    private boolean isListLayout = true;
    private boolean isContest = false;

    public GeneralSemiTabUi(Context context) {
        super(context);
        init(context);
    }

    public GeneralSemiTabUi(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        View inflatedLayout = inflate(context, R.layout.layout_semi_tab_ui, this);

        this.context = context;

        // Six entries, one per filter tag, all off at start.
        filterStates = new boolean[] {false, false, false, false, false, false};
        layoutIndicatorIcon = (ImageView) inflatedLayout.findViewById(R.id.general_semi_tab_layout_indicator_iv);
        filterIcon = (ImageView) inflatedLayout.findViewById(R.id.general_semi_tab_filter_iv);
        midButtonsContainer = (LinearLayout) inflatedLayout.findViewById(R.id.general_semi_tab_mid_bts_container);
        allButton = (TradeItemButton) inflatedLayout.findViewById(R.id.general_semi_tab_bt_all_tv);
        haveButton = (TradeItemButton) inflatedLayout.findViewById(R.id.general_semi_tab_bt_have_tv);
        needButton = (TradeItemButton) inflatedLayout.findViewById(R.id.general_semi_tab_bt_need_tv);

        bookmarkTag = (FilterTagUI) inflatedLayout.findViewById(R.id.filter_bookmark_tag);
        wishlistTag = (FilterTagUI) inflatedLayout.findViewById(R.id.filter_whishlist_tag);
        tradeBucketTag = (FilterTagUI) inflatedLayout.findViewById(R.id.filter_trade_bucket_tag);
        newCardTag = (FilterTagUI) inflatedLayout.findViewById(R.id.filter_new_card_tag);
        unlockedTag = (FilterTagUI) inflatedLayout.findViewById(R.id.filter_unlocked_tag);
        duplicatesTag = (FilterTagUI) inflatedLayout.findViewById(R.id.filter_duplicates_tag);

        tagContainer = (HorizontalScrollView) inflatedLayout.findViewById(R.id.filter_tag_container);

        filterTags =
                new FilterTagUI[]{bookmarkTag, wishlistTag, tradeBucketTag, newCardTag, unlockedTag, duplicatesTag};

        // The view starts in list mode: the icon is unselected and isListLayout is true.
        setLayoutIconGrid(false);
        bookmarkTag.setOnFilterTagCancelListener(this);
        wishlistTag.setOnFilterTagCancelListener(this);
        tradeBucketTag.setOnFilterTagCancelListener(this);
        newCardTag.setOnFilterTagCancelListener(this);
        unlockedTag.setOnFilterTagCancelListener(this);
        duplicatesTag.setOnFilterTagCancelListener(this);

        allButton.setOnClickListener(this);
        haveButton.setOnClickListener(this);
        needButton.setOnClickListener(this);
        layoutIndicatorIcon.setOnClickListener(this);
        filterIcon.setOnClickListener(this);

        contestTags = (FilterTagUiContest) findViewById(R.id.filter_contest_tags);

        // The calls can be chained because each setter returns this. All three buttons start
        // enabled with white text.
        setAllEnabled(true).setHaveEnabled().setNeedEnabled(true);


    }

    public void setOnGeneralSemiTabClickListener(OnGeneralSemiTabClickListener listener) {
        clickListener = listener;
    }

    public final GeneralSemiTabUi setAllEnabled(boolean isEnabled) { setButtonEnabled(allButton, isEnabled); return this; }
    /**
     * Unlike the other two setters, this one takes no flag and always enables the button.
     */
    public final GeneralSemiTabUi setHaveEnabled() { setButtonEnabled(haveButton, true); return this; }
    public final GeneralSemiTabUi setNeedEnabled(boolean isEnabled) { setButtonEnabled(needButton, isEnabled); return this; }

    public final void selectAll() { setSelectedBt(allButton); }
    public final void selectHave() { setSelectedBt(haveButton); }
    public final void selectNeed() { setSelectedBt(needButton); }

    /**
     * The text color follows the enabled flag: white when enabled, disabled_text_color otherwise.
     */
    private void setButtonEnabled(TradeItemButton bt, boolean isEnabled) {
        bt.setEnabled(isEnabled);
        if(isEnabled) {
            bt.setTextColor(Color.WHITE);
        } else {
            bt.setTextColor(ContextCompat.getColor(getContext(), R.color.disabled_text_color));
        }
    }

    /**
     * Unlike setButtonEnabled, this and disableAllButtons change only the enabled flag and leave
     * the text color unchanged.
     */
    public final void enableAllButtons() {
        allButton.setEnabled(true);
        haveButton.setEnabled(true);
        needButton.setEnabled(true);
    }

    public final void disableAllButtons() {
        allButton.setEnabled(false);
        haveButton.setEnabled(false);
        needButton.setEnabled(false);
    }

    public final void hideFilterIcon() {
        filterIcon.setVisibility(GONE);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // References supplied by the host are dropped on detach. A button or layout-toggle click
        // after this reaches null fields unless the host sets them again.
        recyclerView = null;
        layoutManager = null;
        defaultAdapter = null;
        alternateAdapter = null;
        clickListener = null;
    }

    /**
     * Contest mode forces Have to be the selected button. It detaches the click listeners of the
     * three buttons and the filter icon, so they no longer react. It also shows the tag container
     * and the contest tag row.
     */
    public void setContestView(ArrayList<String> tagNames) {

        haveButton.setSelected(true);
        allButton.setSelected(false);
        needButton.setSelected(false);

        // disable buttons
        haveButton.setOnClickListener(null);
        allButton.setOnClickListener(null);
        needButton.setOnClickListener(null);

        filterIcon.setSelected(true);

        filterIcon.setOnClickListener(null);

        tagContainer.setVisibility(VISIBLE);

        contestTags.setVisibility(VISIBLE);


        // The caller's own list is cleared and refilled with one fixed label. Whatever it held is
        // discarded, and the caller sees the change in its list.
        tagNames.clear();
        tagNames.add("ELIGIBLE PLAYERS");

        contestTags.setTags(tagNames);

    }


    /**
     * The icon's selected state means grid mode, and isListLayout holds the inverse. onClick reads
     * the icon state to decide which way to toggle.
     */
    final void setLayoutIconGrid(boolean isGrid) {

        layoutIndicatorIcon.setSelected(isGrid);
        
        isListLayout = !isGrid;

    }

    /**
     * All three buttons are cleared first, so only the given button ends up selected.
     */
    private void setSelectedBt(View selectedButton) {
        allButton.setSelected(false);
        haveButton.setSelected(false);
        needButton.setSelected(false);
        selectedButton.setSelected(true);
    }

    public void setContest(boolean contest) {
        isContest = contest;
    }

    // region - Click Listener

    @Override
    public void onClick(View v) {

        // Views are matched by id, so the three buttons and two icons need distinct ids in the
        // layout.
        if(v.getId() == allButton.getId()) {

            // The button branches call clickListener without a null check, so a listener must be
            // set before these buttons are clicked.
            clickListener.onAllClicked();

        } else if (v.getId() == haveButton.getId()) {

            clickListener.onHaveClicked();

        } else if(v.getId() == needButton.getId()) {

            clickListener.onNeedClicked();

        } else if(v.getId() == layoutIndicatorIcon.getId()) {

            // fade out, swap adapter and span count, then fade back in
            AnimationUtils.fadeAlpha(recyclerView, 1f, 0f, 0, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The icon state is read after the fade-out. If grid is on, the code returns
                    // to list with defaultAdapter; otherwise it switches to grid with
                    // alternateAdapter.
                    if (layoutIndicatorIcon.isSelected()) {
                        setLayoutIconGrid(false);
                        recyclerView.setAdapter(defaultAdapter);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        setLayoutIconGrid(true);
                        recyclerView.setAdapter(alternateAdapter);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    // The span count flips on its own between 1 and 3 and is not derived from the
                    // icon. It stays in step with the adapter only if the layoutManager starts at
                    // span 1 in list mode, for example list with span 1 going to grid with span 3.
                    if (layoutManager.getSpanCount() == 1) {
                        layoutManager.setSpanCount(3);
                    } else {
                        layoutManager.setSpanCount(1);
                    }

                    // The list fades back to full alpha once the adapter and span count are
                    // swapped.
                    AnimationUtils.fadeAlpha(recyclerView, 0f, 1f, 100, null);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });

        } else if (v.getId() == filterIcon.getId()) {

           // The fragment manager is fetched lazily and cached. Getting it casts the context to
           // AppCompatActivity, so the view must be hosted by one for the filter icon to work.
           if(fragmentManager == null) {
               fragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
           }
            //show dialog
           FilterDialogFragment filterDialogFragment = FilterDialogFragment.newInstance(filterStates);
           // Setting this makes the dialog's result arrive in onFilterApplied below.
           filterDialogFragment.filterListener = this;
           filterDialogFragment.show(fragmentManager, "filterDialog");
        }
    }

    @Override
    public void onFilterApplied(boolean[] selections, int sorting, boolean isAsc) {

        // The dialog's array is stored itself, not copied. Later tag cancellations write false
        // into this same array.
        filterStates = selections;

        for (int i = 0; i < 6; i++) {
            String s = "onFilterApplied: i: " + i + " || " + selections[i];
        }

        //set visibility of the tags
        setFilterTags(selections);

        //update criteria

        updateCriteria(selections);

        // This step runs only when the host is a CollectionBaseActivity. It saves the sort and
        // marks filters active if any criterion is non-null; for example, only wishlist selected
        // gives true. It then re-filters.
        if(context instanceof CollectionBaseActivity) {
            //set sort order in baseActivity
            CollectionBaseActivity.saveSortPreference(sorting, isAsc);
            ((CollectionBaseActivity) context).setFilterActive(bookmarksCriteria != null || wishlistCriteria != null ||tradeBucketCriteria != null || newCriteria != null ||unlockedCriteria != null ||duplicatesCriteria != null);
            ((CollectionBaseActivity) context).applyFilters();
        }

    }

    /**
     * Each tag shows when its selection is true, and the whole container is hidden when none are
     * true. The selections array must not be longer than filterTags (six).
     */
    private void setFilterTags(boolean[] selections) {
        boolean hasFilters = false;

        for (int i = 0; i < selections.length; i++) {

            if (selections[i]) {
                filterTags[i].setVisibility(VISIBLE);
                hasFilters = true;
            } else {
                filterTags[i].setVisibility(GONE);
            }
        }

        if (!hasFilters) {
            tagContainer.setVisibility(GONE);
        } else {
            tagContainer.setVisibility(VISIBLE);
        }
    }

    private void updateCriteria(boolean[] selections) {

        // The index-to-criterion mapping follows the filterTags order. A fresh Criteria object is
        // created on every apply for each true entry. Any index past 5 falls into default and is
        // ignored.
        for (int i = 0; i < selections.length; i++) {


            switch (i) {
                case 0: {
                    bookmarksCriteria = selections[0] ? new CriteriaBookmark() : null;
                    break;
                }
                case 1: {
                    wishlistCriteria = selections[1] ? new CriteriaWishlist() : null;
                    break;

                }
                case 2: {
                    tradeBucketCriteria = selections[2] ? new CriteriaTradeBucket() : null;
                    break;

                }
                case 3: {
                    newCriteria = selections[3] ? new CriteriaNew() : null;

                    break;
                }

                case 4: {
                    unlockedCriteria = selections[4] ? new CriteriaUnlocked() : null;
                    break;

                }
                case 5: {
                    duplicatesCriteria = selections[5] ? new CriteriaDuplicates() : null;
                    break;

                }
                default: {
                    break;
                }
            }

        }

    }

    public Criteria getBookmarksCriteria() {
        return bookmarksCriteria;
    }

    public Criteria getWishlistCriteria() {
        return wishlistCriteria;
    }

    public Criteria getTradeBucketCriteria() {
        return tradeBucketCriteria;
    }

    public Criteria getNewCriteria() {
        return newCriteria;
    }

    public Criteria getUnlockedCriteria() {
        return unlockedCriteria;
    }

    public Criteria getDuplicatesCriteria() {
        return duplicatesCriteria;
    }

    @Override
    public void onFilterTagCancel(FilterTagUI tag) {

        // The cancelled tag is found by comparing view ids against filterTags. Its index then
        // clears both filterStates and the matching criterion.
        for (int i = 0; i < filterTags.length; i++) {

            if (filterTags[i].getId() == tag.getId()) {

                filterStates[i] = false;

                // After the criterion is cleared, the host is asked to re-filter by casting
                // context straight to CollectionBaseActivity. This path therefore needs that host.
                switch (i) {
                    case 0: {

                        bookmarksCriteria = null;

                        break;
                    }

                    case 1: {

                        wishlistCriteria = null;

                        break;
                    }
                    case 2: {

                        tradeBucketCriteria = null;

                        break;
                    }
                    case 3: {

                        newCriteria = null;

                        break;
                    }
                    case 4: {

                        unlockedCriteria = null;
                        break;
                    }

                    case 5: {
                        duplicatesCriteria = null;
                        break;
                    }

                    default: {
                        break;
                    }
                }
                ((CollectionBaseActivity) context).applyFilters();
            }
        }

        // Visibility is refreshed from the edited states, so cancelling the last active tag also
        // hides the tag container.
        setFilterTags(filterStates);
    }


    // endregion

    public interface OnGeneralSemiTabClickListener {

        /**
         * Called from onClick for the All, Have and Need buttons respectively.
         */
        void onAllClicked();

        void onHaveClicked();

        void onNeedClicked();

    }

}
