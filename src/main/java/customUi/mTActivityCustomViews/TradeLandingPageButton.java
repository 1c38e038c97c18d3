/*
 * Builds a landing page button from an inflated layout holding an icon, a title and a footer. One
 * constructor reads these values from XML attributes. The other takes them as arguments and also
 * pads the inner container. Both keep a reference to the footer view so setFooterTv can replace
 * its text later.
 */
package customUi.mTActivityCustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class TradeLandingPageButton extends LinearLayout {

    private TextView footerTv;

    public TradeLandingPageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // view
        View view = inflate(getContext(), R.layout.layout_trade_landing_page_button, this);
        TextView titleTv = (TextView) view.findViewById(R.id.trade_landing_page_bt_title_tv);
        footerTv = (TextView) view.findViewById(R.id.trade_landing_page_footer_tv);
        ImageView iconIv = (ImageView) view.findViewById(R.id.trade_landing_page_bt_iv);
        // get attrs
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.TradeLandingPageButton);
        try {
            String title = a.getString(R.styleable.TradeLandingPageButton_tradeLandingBtTitle);
            String footer = a.getString(R.styleable.TradeLandingPageButton_tradeLandingBtFooter);
            // A missing icon attribute gives 0, and setImageResource(0) shows no image.
            int resId = a.getResourceId(R.styleable.TradeLandingPageButton_tradeLandingBtIcon, 0);
            // set item
            titleTv.setText(title);
            footerTv.setText(footer);
            iconIv.setImageResource(resId);
        } finally {
            a.recycle();
        }
    }

    public TradeLandingPageButton(Context context, int iconResId, String title, String footer) {
        super(context);
        // views
        View view = inflate(getContext(), R.layout.layout_trade_landing_page_button, this);
        RelativeLayout btView = (RelativeLayout) view.findViewById(R.id.trade_landing_page_bt_container);
        TextView titleTv = (TextView) view.findViewById(R.id.trade_landing_page_bt_title_tv);
        footerTv = (TextView) view.findViewById(R.id.trade_landing_page_footer_tv);
        ImageView iconIv = (ImageView) view.findViewById(R.id.trade_landing_page_bt_iv);
        // padding
        int padding = getResources().getDimensionPixelOffset(R.dimen.vt_generic_gap_x_x_large);
        btView.setPadding(padding, padding, padding, padding);
        // set
        titleTv.setText(title);
        footerTv.setText(footer);
        iconIv.setImageResource(iconResId);
    }

    /**
     * Only the footer can change after construction; the title and icon stay as first set.
     */
    public void setFooterTv(String footerStr) {
        footerTv.setText(footerStr);
    }
}
