/*
 * Inflates a tab layout with a background image, a logo image and an indicator into this
 * RelativeLayout and keeps references for later styling. Selection toggles only the indicator, and
 * a separate call switches the tab to a narrower, translucent collapsed look.
 */
package customUi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * Tab view with a background, a logo and a selection indicator
 */
public class AllCardTabUI extends RelativeLayout {
    private RelativeLayout container;
    private View indicatorView;
    private ImageView logoImageView;
    private ImageView bgImageView;

    public AllCardTabUI(Context context) {
        super(context);
        initViews(context);
    }

    public AllCardTabUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View v = inflate(context, R.layout.layout_all_cards_tab_view_ui, this);
        container = (RelativeLayout) v.findViewById(R.id.all_cards_tab_ui_container);
        indicatorView = v.findViewById(R.id.all_cards_tab_ui_indicator);
        bgImageView = (ImageView) v.findViewById(R.id.layout_all_card_tab_ui_bg);
        logoImageView = (ImageView) v.findViewById(R.id.layout_all_card_tab_ui_logo_iv);
    }

    /**
     * Hides the background image, sets the container width in pixels from the tab height dimension
     * and paints it half-transparent white; nothing in this class reverses it.
     */
    public final void applyCollapsedStyle() {
        bgImageView.setVisibility(GONE);
        container.getLayoutParams().width = (int) getResources().getDimension(R.dimen.all_card_tab_ui_height);
        container.setBackgroundColor(getContext().getResources().getColor(
                R.color.white_transparent_50_percent));
    }

    @Override
    public void setSelected(boolean selected) {
        // INVISIBLE rather than GONE keeps the indicator's space, so the tab's layout does not
        // shift when selection changes.
        indicatorView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }
}
