/*
 * Builds a selectable button from an inflated layout that holds a label, an optional icon and a
 * selector view, configured from XML attributes. Every constructor runs initView, which caches the
 * child views and applies text, text size and icon from the styled attributes. setSelected pushes
 * the selection state to all three children and recolours the label with either a fixed selected
 * colour or the stored unselected colour.
 */
package customUi.tradingCustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class TradeItemButton extends LinearLayout {

    private TextView textTv;
    private ImageView iconIv;
    private View selectorView;

    private int iconResId;
    private int unselectedColor;

    /**
     * The attribute text is applied first and then replaced by label, which also makes the label
     * visible even if the attributes had hidden it.
     */
    public TradeItemButton(Context context, AttributeSet attrs, String label) {
        super(context, attrs);
        initView(attrs);
        setText(label);
    }

    public TradeItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public TradeItemButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {

        unselectedColor = ContextCompat.getColor(getContext(), R.color.trade_item_unselected_colour);

        View view = inflate(getContext(), R.layout.layout_trade_item_button_group_bt, this);

        textTv = (TextView) view.findViewById(R.id.trade_item_button_group_bt_tv);
        iconIv = (ImageView) view.findViewById(R.id.trade_item_button_group_bt_iv);
        selectorView = view.findViewById(R.id.trade_item_button_group_bt_selector);

        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.TradeItemButton);
        try {
            String text = attributes.getString(R.styleable.TradeItemButton_tradeItemButtonText);
            iconResId = attributes.getResourceId(R.styleable.TradeItemButton_tradeItemButtonIcon, 0);
            float textSize = attributes.getDimension(R.styleable.TradeItemButton_tradeItemButtonTextSize, 0);
            if (text != null && !text.isEmpty()) {
                textTv.setText(text);
            } else {
                textTv.setVisibility(View.GONE);
            }

            // A dimension of 0 means the attribute is absent, so the layout's own size stays;
            // otherwise the value is already in pixels, hence COMPLEX_UNIT_PX.
            if (textSize != 0) {
                textTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            if (iconResId != 0) {
                iconIv.setBackgroundResource(iconResId);
            } else {
                iconIv.setVisibility(GONE);
            }

        } finally {
            attributes.recycle();
        }

    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);

        textTv.setTextColor(isSelected ? ContextCompat.getColor(getContext(), R.color.trade_item_selected_color) : unselectedColor);
        // The icon's selected state changes only when an icon resource was set.
        if (iconResId != 0) {
            iconIv.setSelected(isSelected);
        }
        selectorView.setSelected(isSelected);

    }

    public void setText(String text) {
        // Re-applies the current selection colour before showing the label, so text set after
        // construction matches the selection state.
        setSelected(isSelected());
        textTv.setText(text);
        textTv.setVisibility(View.VISIBLE);
    }

    /**
     * Only stores the colour; the label shows it at the next setSelected or setText call while
     * unselected.
     */
    public void setTextColor(int color) {
        unselectedColor = color;
    }

}
