/*
 * Builds a compound element from an inflated layout holding a title, a count badge, an optional
 * content line and a "new" count badge. Every constructor runs initViews. initViews reads the XML
 * attributes once, fills the title and content, and starts the count at "0". After that, callers
 * change only the "new" badge, through setNewNumTv.
 */
package customUi.mTActivityCustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class GeneralReusableElementUI extends RelativeLayout {

    private TextView titleTv;
    private TextView numTv;
    private TextView contentTv;
    private TextView newNumTv;
    private String elementTitle;
    private int numBackgroundResId;
    private String elementContent;

    public GeneralReusableElementUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public GeneralReusableElementUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public GeneralReusableElementUI(Context context) {
        super(context);
        initViews(context, null);
    }

    private void initViews(Context context, AttributeSet attrs) {
        View view = inflate(context, R.layout.layout_general_reusable_element, this);
        titleTv = (TextView) view.findViewById(R.id.general_reusable_element_title_tv);
        numTv = (TextView) view.findViewById(R.id.general_reusable_element_num_tv);
        contentTv = (TextView) view.findViewById(R.id.general_reusable_element_content_tv);
        newNumTv = (TextView) view.findViewById(R.id.general_reusable_element_new_num_tv);

        // from attributes
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.GeneralReusableElementUI);
        try {
            elementTitle = a.getString(R.styleable.GeneralReusableElementUI_elementTitle);
            // A missing num_background attribute yields 0, and setBackgroundResource(0) leaves the
            // count view with no background.
            numBackgroundResId = a.getResourceId(R.styleable.GeneralReusableElementUI_num_background, 0);
            elementContent = a.getString(R.styleable.GeneralReusableElementUI_elementContent);
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws. It must come
            // after all three reads.
            a.recycle();
        }

        // set
        titleTv.setText(elementTitle);
        numTv.setText("0");
        numTv.setBackgroundResource(numBackgroundResId);

        // Content that is null, empty or only whitespace, such as "  ", hides the content view
        // with GONE so it takes no layout space.
        if (elementContent != null && !elementContent.trim().isEmpty()) {
            contentTv.setText(elementContent);
        } else {
            contentTv.setVisibility(GONE);
        }
    }

    public void setNewNumTv(int newTimes) {
        // Zero or negative counts hide the badge. A positive count such as 3 shows "3" and makes
        // the badge visible again, so this can be called repeatedly as the count changes.
        if (newTimes <= 0) {
            newNumTv.setVisibility(GONE);
        } else {
            newNumTv.setText(String.valueOf(newTimes));
            newNumTv.setVisibility(VISIBLE);
        }
    }
}
