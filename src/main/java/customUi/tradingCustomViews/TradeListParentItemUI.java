/*
 * Renders an expandable group header with a title, a child-count line and an arrow, and opens or
 * closes a separate child view on each click. The child view comes from setChildView, and the
 * expansion state is kept only in this view.
 */
package customUi.tradingCustomViews;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.AnimationUtils;

public class TradeListParentItemUI extends RelativeLayout implements View.OnClickListener {

    public ImageView expandArrowIv;
    private TextView titleTv;
    private TextView childCounterTv;
    private View childView;
    private boolean expanded = false;

    public TradeListParentItemUI(final Context context) {
        super(context);

        View view = inflate(context, R.layout.layout_trading_list_parent_item, this);

        titleTv = (TextView) view.findViewById(R.id.trading_parent_item_title_tv);
        childCounterTv = (TextView) view.findViewById(R.id.trading_parent_item_child_counter_tv);
        expandArrowIv = (ImageView) view.findViewById(R.id.trading_parent_item_expand_arrow_iv);

    }

    public void setTitleTv(String title) {
        titleTv.setText(title);
    }

    public void setNumTv(int num) {
        childCounterTv.setText(getResources().getString(R.string.trade_list_number_items_parent, num));
    }

    public void setChildView(View view) {
        childView = view;
    }

    @Override
    public void onClick(View view) {
        // The arrow is rotated from the state before the click, and expanded flips only after the
        // animation calls, so clicks alternate expand and collapse; with no child view set, the
        // arrow still turns and the state still flips.
        AnimationUtils.rotateExpandArrow(expanded, expandArrowIv);
        if (expanded) {
            if (childView != null)
                AnimationUtils.collapse(childView);
        }else{
            if (childView != null)
                AnimationUtils.expand(childView, 0);
        }
        expanded = !expanded;
    }

}
