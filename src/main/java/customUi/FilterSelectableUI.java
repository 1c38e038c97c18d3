/*
 * Filter or sort option whose icon reflects selection: a tick for plain options and an arrow for
 * sort buttons. Whether it is a sort button, and its label, come from XML attributes.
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

public class FilterSelectableUI extends RelativeLayout {

    private ImageView iconView;
    private TextView textView;
    private String selectableText;
    public boolean sortButton;
    /**
     * Current sort direction; starts ascending and changes only for sort buttons.
     */
    public boolean ascending = true;

    public FilterSelectableUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FilterSelectableUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Inflate the layout and bind views
        View rootView = inflate(context, R.layout.layout_filter_selectable_ui, this);
        iconView = (ImageView) rootView.findViewById(R.id.filter_selectable_iv);
        textView = (TextView) rootView.findViewById(R.id.filter_selectable_tv);

        // initialise attribute variables
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FilterSelectableUI);
        try {
            sortButton = a.getBoolean(R.styleable.FilterSelectableUI_isSortButton, false);
            selectableText = a.getString(R.styleable.FilterSelectableUI_selectableText);
            textView.setText(selectableText);
        } finally {
            a.recycle();
        }
    }

    /**
     * Each selection of a sort button flips the direction and shows the new arrow. E.g. starting
     * ascending, the first selection shows the descending arrow and sets ascending to false, and
     * the next shows the ascending arrow again. Deselecting clears the icon with resource 0.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        //When it is a sort button:
        if (selected) {
            if(sortButton) {
                if(!ascending) {
                    iconView.setImageResource(R.drawable.ascending_arrow);
                    ascending = true;
                } else {
                    iconView.setImageResource(R.drawable.descending_arrow);
                    ascending = false;
                }
            } else {
                iconView.setImageResource(R.drawable.tick_icon_global);
            }
        } else {
            iconView.setImageResource(0);
        }
    }

    /**
     * Sets a sort button's direction and arrow directly, without flipping; ignored for plain
     * options. The arrow is drawn even if the view is not selected.
     */
    public void setAscending(boolean ascending) {
        if(sortButton) {
            this.ascending = ascending;
            if (ascending) {
                iconView.setImageResource(R.drawable.ascending_arrow);
            } else {
                iconView.setImageResource(R.drawable.descending_arrow);
            }
        }
    }
}
