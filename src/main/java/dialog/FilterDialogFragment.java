/*
 * Full-screen dialog for choosing which of six card filters are on, plus one of four sort keys and
 * a direction. Filter states arrive as a boolean array argument, while the sort key and direction
 * come from SharedPrefsHelper. Clicks toggle filters or move the sort selection, and Apply sends
 * the six flags, sort index and direction to filterListener. The public filterListener must be set
 * before the view is created, or onCreateView throws.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import customUi.FilterSelectableUI;

import helpers.SharedPrefsHelper;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class FilterDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = FilterDialogFragment.class.getSimpleName();
    private static final String FILTER_STATES_KEY = TAG + "_filter_states";
    private static final String SORT_INDEX_KEY = TAG + "_sort_index";
    private static final String IS_ASCENDING_KEY = TAG + "_is_ascending";

    private Button cancelButton;
    private Button applyButton;

    private FilterSelectableUI bookmarksFilter;
    private FilterSelectableUI wishlistFilter;
    private FilterSelectableUI tradeBucketFilter;
    private FilterSelectableUI newFilter;
    private FilterSelectableUI unlockedFilter;
    private FilterSelectableUI duplicatesFilter;

    private FilterSelectableUI nameSort;
    private FilterSelectableUI cardNumSort;
    private FilterSelectableUI dateReceivedSort;
    private FilterSelectableUI ownedNumSort;


    /**
     * Array order fixes what indices mean. Sort: 0 name, 1 card number, 2 date received, 3 owned
     * count. Filters: 0 bookmarks through 5 duplicates, the same order as the apply array.
     */
    private FilterSelectableUI[] sortSelectables;
    private FilterSelectableUI[] filterSelectables;

    private int sortIndex = 0;
    private boolean ascending = false;

    /**
     * Public so the caller can assign it after newInstance and before the dialog is shown.
     */
    public OnFilterAppliedListener filterListener;


    /**
     * Array positions follow filterSelectables order. A null array leaves every filter at its
     * layout default.
     */
    public static FilterDialogFragment newInstance(boolean[] filterStates) {
        Bundle arguments = new Bundle();
        arguments.putBooleanArray(FILTER_STATES_KEY, filterStates);

        FilterDialogFragment fragment = new FilterDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_filter, container, false);

        cancelButton = v.findViewById(R.id.dialog_filter_cancel_bt);
        applyButton = v.findViewById(R.id.dialog_filter_apply_bt);

        bookmarksFilter = v.findViewById(R.id.filter_selectable_bookmarks_bt);
        wishlistFilter = v.findViewById(R.id.filter_selectable_wishlist_bt);
        tradeBucketFilter = v.findViewById(R.id.filter_selectable_trade_bucket_bt);
        newFilter = v.findViewById(R.id.filter_selectable_new_bt);
        unlockedFilter = v.findViewById(R.id.filter_selectable_unlocked_bt);
        duplicatesFilter = v.findViewById(R.id.filter_duplicates_bt);

        nameSort = v.findViewById(R.id.filter_selectable_name_bt);
        cardNumSort = v.findViewById(R.id.filter_selectable_card_num_bt);
        dateReceivedSort = v.findViewById(R.id.filter_selectable_date_received_bt);
        ownedNumSort = v.findViewById(R.id.filter_selectable_owned_num_bt);

        sortSelectables = new FilterSelectableUI[]{nameSort, cardNumSort, dateReceivedSort, ownedNumSort};
        filterSelectables = new FilterSelectableUI[]{bookmarksFilter, wishlistFilter, tradeBucketFilter, newFilter, unlockedFilter, duplicatesFilter};

        bookmarksFilter.setOnClickListener(this);
        wishlistFilter.setOnClickListener(this);
        tradeBucketFilter.setOnClickListener(this);
        newFilter.setOnClickListener(this);
        unlockedFilter.setOnClickListener(this);
        duplicatesFilter.setOnClickListener(this);
        nameSort.setOnClickListener(this);
        cardNumSort.setOnClickListener(this);
        dateReceivedSort.setOnClickListener(this);
        ownedNumSort.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        Bundle arguments = getArguments();

        if (filterListener == null) {
            throw new NullPointerException(TAG + ":::OnFilterAppliedListener can't be null");
        }

        // Flag i selects filterSelectables[i], so the array may hold at most six entries.
        boolean[] showAllFlags = arguments.getBooleanArray(FILTER_STATES_KEY);
        if (showAllFlags != null) {
            for (int i = 0; i < showAllFlags.length; i++) {
                filterSelectables[i].setSelected(showAllFlags[i]);
            }
        }

        // The stored sort index must be between 0 and 3 to index sortSelectables. Direction is
        // stored as an int, with 1 meaning ascending.
        sortIndex = SharedPrefsHelper.getSortPref();
        ascending = SharedPrefsHelper.getSortAscending() == 1;
        sortSelectables[sortIndex].setAscending(ascending);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // Size and fade animation are applied in onStart, once the dialog window exists.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setWindowAnimations(R.style.DialogFragmentFadeInOutAnim);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cancelButton.getId()) {
            dismiss();
        } else if (v.getId() == applyButton.getId()) {
            // Same order as filterSelectables and the newInstance array, so the result can be
            // handed back to newInstance next time.
            boolean[] updatedFilters = new boolean[]{
                    bookmarksFilter.isSelected(),
                    wishlistFilter.isSelected(),
                    tradeBucketFilter.isSelected(),
                    newFilter.isSelected(),
                    unlockedFilter.isSelected(),
                    duplicatesFilter.isSelected()};
            filterListener.onFilterApplied(updatedFilters, sortIndex, ascending);
            dismiss();
        } else if (v instanceof FilterSelectableUI) {
            FilterSelectableUI filterSelectable = (FilterSelectableUI) v;

            // The sortButton flag separates sort entries from independent filter toggles.
            if (filterSelectable.sortButton) {
                int newSort = -1;
                for (int i = 0; i < sortSelectables.length; i++) {
                    if (v.getId() == sortSelectables[i].getId()) {
                        newSort = i;
                        break;
                    }
                }
                if (newSort != -1) {
                    // Switching to a different key clears every sort button first. Pressing the
                    // current key again skips the clearing and just reselects it.
                    if (sortIndex != newSort) {
                        for (FilterSelectableUI sortSelectable : sortSelectables) {
                            sortSelectable.setSelected(false);
                        }
                    }
                    sortSelectables[newSort].setSelected(true);
                }

                sortIndex = newSort;
                // The direction is taken from the pressed view's own ascending field.
                ascending = filterSelectable.ascending;
            } else {
                // Filter buttons toggle independently of each other and of the sort selection.
                v.setSelected(!v.isSelected());
            }
        }
    }

    public interface OnFilterAppliedListener {
        void onFilterApplied(boolean[] filterStates, int sortIndex, boolean isAscending);
    }
}
