/*
 * A row of up to five tab buttons whose labels come from the tab_1_name to tab_5_name XML
 * attributes. A tab without a name is set to GONE, so the attributes present decide how many tabs
 * appear. selectTab clears every button's selected state and then selects the one at a zero-based
 * index. The view keeps no current-tab state and attaches no click listeners, so callers drive
 * selection themselves.
 */
package customUi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import customUi.tradingCustomViews.TradeItemButton;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class GeneralTabsUi extends LinearLayout {

    /**
     * The buttons map in order to tab_1 through tab_5 in the layout and to the zero-based indices
     * 0 to 4 in selectTab.
     */
    private TradeItemButton tab1Button, tab2Button, tab3Button, tab4Button, tab5Button;

    public GeneralTabsUi(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public GeneralTabsUi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    // region - Set up

    private void applyAttributes(AttributeSet attrs) {
        // The layout is inflated before the findViewById calls, since the five buttons come from
        // it.
        inflate(getContext(), R.layout.general_tabs_ui, this);

        tab1Button = (TradeItemButton) findViewById(R.id.tab_1);
        tab2Button = (TradeItemButton) findViewById(R.id.tab_2);
        tab3Button = (TradeItemButton) findViewById(R.id.tab_3);
        tab4Button = (TradeItemButton) findViewById(R.id.tab_4);
        tab5Button = (TradeItemButton) findViewById(R.id.tab_5);

        // No default style attribute or resource is given, so values come only from the XML
        // attributes and the theme.
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.GeneralTabsUi,
                0, 0);


        try {

            String tab1Name = attributes.getString(R.styleable.GeneralTabsUi_tab_1_name);
            String tab2Name = attributes.getString(R.styleable.GeneralTabsUi_tab_2_name);
            String tab3Name = attributes.getString(R.styleable.GeneralTabsUi_tab_3_name);
            String tab4Name = attributes.getString(R.styleable.GeneralTabsUi_tab_4_name);
            String tab5Name = attributes.getString(R.styleable.GeneralTabsUi_tab_5_name);

            // getString gives null when the attribute is absent. For example, naming only tabs 1
            // and 2 leaves tabs 3 to 5 hidden.
            if(tab1Name != null) {
                tab1Button.setText(tab1Name);
            } else {
                tab1Button.setVisibility(View.GONE);
            }

            if(tab2Name != null) {
                tab2Button.setText(tab2Name);
            } else {
                tab2Button.setVisibility(View.GONE);
            }

            if(tab3Name != null) {
                tab3Button.setText(tab3Name);
            } else {
                tab3Button.setVisibility(View.GONE);
            }

            if(tab4Name != null) {
                tab4Button.setText(tab4Name);
            } else {
                tab4Button.setVisibility(View.GONE);
            }

            if(tab5Name != null) {
                tab5Button.setText(tab5Name);
            } else {
                tab5Button.setVisibility(View.GONE);
            }

        } finally {
            // The TypedArray is recycled in finally, so it is returned even if a button call
            // throws.
            attributes.recycle();
        }
    }

    // endregion

    public final void selectTab(int tabIndex) {
        // All five are cleared first, so at most one tab ends up selected.
        tab1Button.setSelected(false);
        tab2Button.setSelected(false);
        tab3Button.setSelected(false);
        tab4Button.setSelected(false);
        tab5Button.setSelected(false);

        // An index outside 0 to 4 leaves every tab unselected. An index pointing at a hidden tab
        // marks a GONE button as selected.
        if(tabIndex == 0) { tab1Button.setSelected(true); }

        if(tabIndex == 1) {tab2Button.setSelected(true); }

        if(tabIndex == 2) {tab3Button.setSelected(true); }

        if(tabIndex == 3) {tab4Button.setSelected(true); }

        if(tabIndex == 4) {tab5Button.setSelected(true); }
    }

}
