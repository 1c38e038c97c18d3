/*
 * Builds a styled button with a background image, a title and up to two footers. Each of these is
 * set through XML attributes, with fallback colors and sizes taken from resources. initViews reads
 * every attribute once and formats the footers, optionally with a leading count of "0". It then
 * applies colors, pixel sizes, top padding and italics, and finally sets the background image.
 * While pressed, the button also sets its background image pressed so the image's drawable state
 * follows the touch.
 */
package customUi.mTActivityCustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class MTGeneralBaseButton extends RelativeLayout {

    private final static String TAG = MTGeneralBaseButton.class.getSimpleName();

    private RelativeLayout container;
    private ImageView bgImageView;
    private TextView titleTv;
    private TextView footer1Tv;
    private TextView footer2Tv;

    private int bgResId;
    private String title;
    private String footer1Text;
    /**
     * Like footer1Text, this is rewritten in place by initViews to include its surrounding spaces
     * and separator.
     */
    private String footer2Prefix;
    private int titleTextColor;
    private int footerTextColor;
    private float titleTextSize;
    private float footerTextSize;
    private float titlePaddingTop;

    // style set
    private boolean italic;
    /**
     * When true, footer1 is shown with a "0" count in front of its text.
     */
    private boolean footer1WithNum;

    public MTGeneralBaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public MTGeneralBaseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public MTGeneralBaseButton(Context context) {
        super(context);
        initViews(context, null);
    }

    private void initViews(Context context, AttributeSet attrs) {
        View view = inflate(context, R.layout.button_mt_trade_base_item, this);
        container = (RelativeLayout) view.findViewById(R.id.mt_trade_base_button_container);
        bgImageView = (ImageView) view.findViewById(R.id.mt_trade_base_button_bg_image_view);
        titleTv = (TextView) view.findViewById(R.id.mt_trade_base_button_title);
        footer1Tv = (TextView) view.findViewById(R.id.mt_trade_base_button_footer_1_tv);
        footer2Tv = (TextView) view.findViewById(R.id.mt_trade_base_button_footer_2_tv);

        // from attributes
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.MTGeneralBaseButton);
        try {
            title = a.getString(R.styleable.MTGeneralBaseButton_title);
            footer1Text = a.getString(R.styleable.MTGeneralBaseButton_footer_1);
            footer2Prefix = a.getString(R.styleable.MTGeneralBaseButton_footer_2_prefix);
            footer1WithNum = a.getBoolean(R.styleable.MTGeneralBaseButton_footer_1_with_num, false);
            // Italic is on unless the attribute turns it off, unlike footer_1_with_num, which
            // defaults to false.
            italic = a.getBoolean(R.styleable.MTGeneralBaseButton_isItalic, true);
            titleTextColor = a.getColor(R.styleable.MTGeneralBaseButton_title_text_color,
                    getResources().getColor(R.color.mt_trade_base_button_title_main_color));
            footerTextColor = a.getColor(R.styleable.MTGeneralBaseButton_footer_text_color, Color.WHITE);
            // getDimension returns pixels already scaled for the screen, which is why setTextSize
            // below uses COMPLEX_UNIT_PX. Passing these values as sp would scale them a second
            // time.
            titleTextSize = a.getDimension(R.styleable.MTGeneralBaseButton_title_text_size,
                    getResources().getDimension(R.dimen.mt_trade_base_button_title_text_size));
            footerTextSize = a.getDimension(R.styleable.MTGeneralBaseButton_footer_text_size,
                    getResources().getDimension(R.dimen.mt_trade_base_button_footer_text_size));
            bgResId = a.getResourceId(R.styleable.MTGeneralBaseButton_background, 0);
            // A default of 0 means "no override" and is checked below.
            titlePaddingTop = a.getDimension(R.styleable.MTGeneralBaseButton_tv_padding_top, 0);
        } finally {
            a.recycle();
        }

        // set
        titleTv.setText(title);
        titleTv.setTextColor(titleTextColor);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        // Only a nonzero value replaces the title's padding. setPadding also sets the left, right
        // and bottom padding to 0.
        if (titlePaddingTop != 0) {
            titleTv.setPadding(0, (int) titlePaddingTop, 0, 0);
        }

        // With the flag on, a footer of "pts" is stored as " pts" and shown as "0 pts". The stored
        // text keeps the leading space.
        if (footer1WithNum) {
            footer1Text = " " + footer1Text;
            footer1Tv.setText("0" + footer1Text);
        } else footer1Tv.setText(footer1Text);
        footer1Tv.setTextColor(footerTextColor);
        footer1Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerTextSize);

        // A prefix such as "Level" becomes " / Level " and shows as " / Level 0". With a null or
        // blank prefix, footer2 keeps the text, color and size from the layout.
        if (footer2Prefix != null && !footer2Prefix.trim().isEmpty()) {
            footer2Prefix = " / " + footer2Prefix + " ";
            footer2Tv.setText(footer2Prefix + "0");
            footer2Tv.setTextColor(footerTextColor);
            footer2Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerTextSize);
        }

        if (italic) {
            // A null typeface with ITALIC gives the default font family in italic. When italic is
            // false, each view keeps the typeface from the layout.
            titleTv.setTypeface(null, Typeface.ITALIC);
            footer1Tv.setTypeface(null, Typeface.ITALIC);
            footer2Tv.setTypeface(null, Typeface.ITALIC);
        }

        // A background attribute that is missing gives 0, which sets no image.
        bgImageView.setImageResource(bgResId);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // The background image is set pressed directly and redrawn, so a state-list drawable swaps
        // to its pressed look along with the button.
        bgImageView.setPressed(pressed);
        bgImageView.invalidate();
    }
}
