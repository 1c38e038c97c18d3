/*
 * A LinearLayout that inflates a strip of up to four blocks, each pairing a title with a number,
 * and fills in their titles and colours from XML attributes when they are given. Every constructor
 * runs initViews, which looks up the child views and registers this view as the click handler for
 * all four blocks. onClick forwards taps on blocks one and two to the listener set through
 * setOnVtStatusViewClickListener. Callers can switch the strip into pack mode with setIsPackAlbum
 * and can restyle the inner container's background.
 */
package customUi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class VtStatusView extends LinearLayout implements View.OnClickListener {

    public RelativeLayout blockOne;
    public RelativeLayout blockTwo;
    public RelativeLayout blockThree;
    private RelativeLayout blockFour;

    private TextView title1View;
    private TextView number1View;
    private TextView title2View;
    private TextView number2View;
    private TextView title3View;
    private TextView number3View;
    private TextView title4View;
    private TextView number4View;

    private LinearLayout container;

    /**
     * Stays null until setOnVtStatusViewClickListener is called, and onClick does nothing while it
     * is null.
     */
    private OnVtStatusViewClickListener clickListener;

    public VtStatusView(Context context) {
        super(context);
        initViews(context, null);
    }

    public VtStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public VtStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Because this view is passed as the root, the layout's children are attached to this
        // view, so every later lookup searches this view's own children.
        View view = inflate(context, R.layout.vt_status_view, this);

        container = view.findViewById(R.id.vt_status_view_container);
        number1View = view.findViewById(R.id.vt_status_view_num_tv_1);
        number2View = view.findViewById(R.id.vt_status_view_num_tv_2);
        number3View = view.findViewById(R.id.vt_status_view_num_tv_3);
        number4View = view.findViewById(R.id.vt_status_view_num_tv_4);
        title1View = view.findViewById(R.id.vt_status_view_title_tv_1);
        title2View = view.findViewById(R.id.vt_status_view_title_tv_2);
        title3View = view.findViewById(R.id.vt_status_view_title_tv_3);
        title4View = view.findViewById(R.id.vt_status_view_title_tv_4);
        blockOne = view.findViewById(R.id.vt_status_view_block_one);
        blockTwo = view.findViewById(R.id.vt_status_view_block_two);
        blockThree = view.findViewById(R.id.vt_status_view_block_three);
        blockFour = view.findViewById(R.id.vt_status_view_block_four);

        // Every block shares one handler, and onClick tells them apart by comparing view ids.
        blockOne.setOnClickListener(this);
        blockTwo.setOnClickListener(this);
        blockThree.setOnClickListener(this);
        blockFour.setOnClickListener(this);

        // attrs is null only when the one-argument constructor is used from code. In that case the
        // titles, numbers and colours stay as the inflated layout defines them.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VtStatusView);

            try {
                String title4 = a.getString(R.styleable.VtStatusView_title_4);
                title1View.setText(a.getString(R.styleable.VtStatusView_title_1));
                title2View.setText(a.getString(R.styleable.VtStatusView_title_2));
                title3View.setText(a.getString(R.styleable.VtStatusView_title_3));
                // Block four is made visible only when a non-empty title_4 is supplied. Otherwise
                // its visibility and number are left as the layout sets them.
                if (!TextUtils.isEmpty(title4)) {
                    blockFour.setVisibility(VISIBLE);
                    title4View.setText(title4);
                    number4View.setText("0");
                }

                // Both colours fall back to white when the attribute is absent.
                int numColor = a.getColor(R.styleable.VtStatusView_num_color, Color.WHITE);
                int titleColor = a.getColor(R.styleable.VtStatusView_title_color, Color.WHITE);

                // setNumber1 and setNumber2 return this, so statusView is this same view. Number
                // three has no setter and is set directly, and number four got its "0" only in the
                // title_4 branch above.
                VtStatusView statusView = setNumber1("0").setNumber2("0");
                statusView.number3View.setText("0");
                statusView.number1View.setTextColor(numColor);
                statusView.number2View.setTextColor(numColor);
                statusView.number3View.setTextColor(numColor);
                statusView.number4View.setTextColor(numColor);

                statusView.title1View.setTextColor(titleColor);
                statusView.title2View.setTextColor(titleColor);
                statusView.title3View.setTextColor(titleColor);
                statusView.title4View.setTextColor(titleColor);
            } finally {
                // Running in finally returns the TypedArray to the system even if one of the
                // setters throws.
                a.recycle();
            }
        }
    }

    /**
     * Pack mode shows only block two, titled with the packs string, while album mode shows blocks
     * one to three with the album title. Block four is left alone in both cases.
     */
    public void setIsPackAlbum(boolean isPackAlbum) {
        if (isPackAlbum) {
            blockOne.setVisibility(GONE);
            blockTwo.setVisibility(VISIBLE);
            blockThree.setVisibility(GONE);

            title2View.setText(getContext().getResources().getString(R.string.packs));
        } else {
            blockOne.setVisibility(VISIBLE);
            blockTwo.setVisibility(VISIBLE);
            blockThree.setVisibility(VISIBLE);

            title2View.setText(getContext().getResources().getString(R.string.vt_status_view_tab2_album));
        }
    }

    /**
     * The background is applied to the inner container, not to this LinearLayout itself.
     */
    public void setVtBackgroundResource(int resId) {
        container.setBackgroundResource(resId);
    }

    public void setVtBackgroundDrawable(Drawable drawable) {
        container.setBackground(drawable);
    }

    /**
     * Returns this so calls can be chained, as initViews does with setNumber2.
     */
    public final VtStatusView setNumber1(String text) {
        number1View.setText(text);
        return this;
    }

    public final VtStatusView setNumber2(String text) {
        number2View.setText(text);
        return this;
    }

    public RelativeLayout getBlockOne() {
        return blockOne;
    }

    public RelativeLayout getBlockTwo() {
        return blockTwo;
    }

    public RelativeLayout getBlockThree() {
        return blockThree;
    }

    public RelativeLayout getBlockFour() {
        return blockFour;
    }

    public void setOnVtStatusViewClickListener(OnVtStatusViewClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Taps on blocks three and four match a branch but reach no listener method.
        if (clickListener != null) {
            if (view.getId() == blockOne.getId()) {
                clickListener.onBlockOneClick(blockOne);
            } else if (view.getId() == blockTwo.getId()) {
                clickListener.onBlockTwoClick(blockTwo);
            } else if (view.getId() == blockThree.getId()) {

            } else if (view.getId() == blockFour.getId()) {

            }
        }
    }


    /**
     * Each callback receives the block that was tapped.
     */
    public interface OnVtStatusViewClickListener {
        void onBlockOneClick(View view);

        void onBlockTwoClick(View view);
    }
}
