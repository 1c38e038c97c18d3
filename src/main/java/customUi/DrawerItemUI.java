/*
 * Draws a navigation drawer row of icon, title and optional delimiter, configured from XML
 * attributes, and colors the title by selection state. Only the constructors that take an
 * AttributeSet inflate the layout and read attributes; the single-argument one leaves the child
 * views unset.
 */
package customUi;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class DrawerItemUI extends LinearLayout {

    public TextView titleView;
    private int iconResId;
    private String title;
    private boolean showDelimiter;
    /**
     * Mirrors the last value passed to setSelected.
     */
    private boolean selected;

    private ImageView iconView;
    private View delimiterView;

    public DrawerItemUI(Context context) {
        super(context);
    }

    public DrawerItemUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public DrawerItemUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        selected = false;
        // Inflate layout and bind views
        View rootView = inflate(context, R.layout.layout_drawer_item, this);
        iconView = (ImageView) rootView.findViewById(R.id.drawer_item_icon_image_view);
        titleView = (TextView) rootView.findViewById(R.id.drawer_item_tv);
        delimiterView = rootView.findViewById(R.id.drawer_item_delimiter_view);

        // initialise attribute variables
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawerItemUI);
        try {
            // 0 when no icon attribute is given, and setImageResource(0) then shows no image.
            iconResId = a.getResourceId(R.styleable.DrawerItemUI_icon, 0);
            title = a.getString(R.styleable.DrawerItemUI_drawer_item_title);
            showDelimiter = a.getBoolean(R.styleable.DrawerItemUI_drawer_item_delimiter, true); // All views get a delimiter by default;
        } finally {
            a.recycle();
        }

        // Set values from attrs
        iconView.setImageResource(iconResId);
        titleView.setText(title);
        if (!showDelimiter) delimiterView.setVisibility(GONE);

        // Applies the unselected title color at startup, since selected was just set to false.
        setSelected(selected);
    }

    /**
     * Keeps the platform selected state, the title color and the selected field in step:
     * drawer_selected_color when selected, dark_gray otherwise.
     */
    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);

        if (selected) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.drawer_selected_color));
            this.selected = true;
        } else {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
            this.selected = false;
        }
    }
}
