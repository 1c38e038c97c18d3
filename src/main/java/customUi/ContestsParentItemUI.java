/*
 * Shows a contests section header with a title, a child counter and an arrow, and folds a
 * separately supplied child view in and out on tap. Title and counter come from XML attributes at
 * construction, and the counter can be replaced later. setChildView must be called before taps
 * animate anything, and the expanded flag, starting true, decides which way the next tap goes.
 */
package customUi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.AnimationUtils;

/**
 * Item displayed in the contests sections for the drop down children sub-lists
 */
public class ContestsParentItemUI extends RelativeLayout implements View.OnClickListener {

    // region FIELDS ===============================================================================
    private TextView childCounterTv;
    private ImageView expandArrowIv;

    private boolean expanded = true;
    private View childView;
    // endregion

    //region CONSTRUCTOR ===========================================================================
    public ContestsParentItemUI(Context context, AttributeSet attrs) {
        super(context, attrs);

        View v = inflate(context, R.layout.layout_contests_item_parent, this);
        TextView parentNameTv = (TextView) v.findViewById(R.id.contests_parent_item_title_tv);
        childCounterTv = (TextView) v.findViewById(R.id.contests_parent_item_child_counter_tv);
        expandArrowIv = (ImageView) v.findViewById(R.id.contests_parent_item_expand_arrow_iv);

        // Reads the TradeListParentItemUI styleable; the array is recycled in finally even if a
        // read throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TradeListParentItemUI);

        try {
            parentNameTv.setText(a.getString(R.styleable.TradeListParentItemUI_parentName));
            childCounterTv.setText(a.getString(R.styleable.TradeListParentItemUI_numValue));
        } finally {
            a.recycle();
        }

        // inflate with a root returns that root, so the listener covers the whole item.
        v.setOnClickListener(this);
    }
    //endregion

    // region METHODS ==================================================================================

    public void setNumTv(String text) {
        childCounterTv.setText(text);
    }

    /**
     * Formats the counter through a string resource with text as its argument, whereas setNumTv
     * sets it raw.
     */
    public void setNumBracketsTv(String text) {
        childCounterTv.setText(getResources().getString(R.string.contest_number_items_parent, text));
    }

    public void setChildView(View v) {
        childView = v;
    }
    // endregion

    //region ON CLICK ==============================================================================

    @Override
    public void onClick(View view) {
        // The arrow turns from the current state before the flag flips; with no child view set,
        // the arrow still turns and the flag still flips, so the two stay in step.
        AnimationUtils.rotateIndicatorInverse(expanded, expandArrowIv);

        if (expanded && childView != null) {
            AnimationUtils.collapseVertically(childView);
        } else if (!expanded && childView != null) {
            AnimationUtils.expandVertically(childView, 0);
        }

        expanded = !expanded;
    }
    //endregion
}
