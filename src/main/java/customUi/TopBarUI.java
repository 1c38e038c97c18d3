/*
 * A configurable screen top bar. initView inflates top_bar_screens, caches its child views and
 * routes their clicks to onClick. onClick opens the drawer, finishes the activity, opens or closes
 * the search field, or starts the alerts or card-count screen. Screens shape the bar through
 * chainable methods that mostly toggle visibility and return this, and addContent or
 * setTitle(String, float) add views to topContainer that clear() removes again. As an
 * OnAlertChangedListener, the bar shows the new-alert count from DataHolderSingleton once
 * DataManager has loaded.
 */
package customUi;

import activities.AlertsActivity;
import activities.CardCountActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callbacks.OnAlertChangedListener;

import data.DataHolderSingleton;
import data.DataManager;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import util.AnimationUtils;
import util.GeneralUtils;

public class TopBarUI extends RelativeLayout implements View.OnClickListener, OnAlertChangedListener {

    private TextView newAlertText;
    private RelativeLayout alertWrapper;
    private ImageView menuButton;
    private ImageView alertsHeader;
    /**
     * Public so screens can reach these views directly as well as through the getters below.
     */
    public RelativeLayout backButton;
    private RelativeLayout closeIcon;
    public TopBarInfoBar infoBar;
    private RelativeLayout shareIcon;
    private LinearLayout iconsContainer;
    private ImageView ipLogo;
    public TextView titleText;
    public RelativeLayout searchHeader;
    public FrameLayout searchCloseButton;
    private ImageView searchCancelButton;
    public EditText searchEditText;
    public LinearLayout searchContainer;
    public LinearLayout switchContainer;
    private RelativeLayout infoIconHeader;
    private ImageView worldCardIcon;
    private TextView worldCardNumText;
    /**
     * Set by setOnInfoIconClick; stays null until then, and info clicks do nothing while it is
     * null.
     */
    private OnInfoIconClick infoIconClickListener;
    public RelativeLayout ccHeader;
    public RelativeLayout topContainer;
    private LinearLayout container;
    private ImageView ownedBadge;
    private TextView cardCountText;

    public TopBarUI(Context context) {
        super(context);
        initView();
    }

    public TopBarUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopBarUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Every constructor calls this, so all cached views exist before any chain method runs;
        // each lookup is cast, so the layout's view types must match these casts.
        View v = inflate(getContext(), R.layout.top_bar_screens, this);

        infoBar = (TopBarInfoBar) v.findViewById(R.id.top_bar_info_bar);
        topContainer = (RelativeLayout) v.findViewById(R.id.top_bar_top_container);
        container = (LinearLayout) v.findViewById(R.id.top_bar_container);
        menuButton = (ImageView) v.findViewById(R.id.menu_button);
        titleText = (TextView) v.findViewById(R.id.title);
        alertWrapper = (RelativeLayout) v.findViewById(R.id.alert_wrapper);
        alertsHeader = (ImageView) v.findViewById(R.id.alerts_header);
        newAlertText = (TextView) v.findViewById(R.id.top_bar_new_alert);
        closeIcon = (RelativeLayout) v.findViewById(R.id.top_bar_close_icon);
        backButton = (RelativeLayout) v.findViewById(R.id.menu_back_button);
        ipLogo = (ImageView) v.findViewById(R.id.ip_logo);
        switchContainer = (LinearLayout) v.findViewById(R.id.card_tag_switch_container);
        worldCardNumText = (TextView) v.findViewById(R.id.top_bar_world_card_num_tv);
        worldCardIcon = (ImageView) v.findViewById(R.id.top_bar_world_card_icon_iv);
        searchHeader = (RelativeLayout) v.findViewById(R.id.search_header);
        searchCloseButton = (FrameLayout) v.findViewById(R.id.search_close_btn);
        searchCancelButton = (ImageView) v.findViewById(R.id.search_cancel_edit_bt);
        searchEditText = (EditText) v.findViewById(R.id.search_edit_tv);
        searchContainer = (LinearLayout) v.findViewById(R.id.search_container);
        // Raises the search container above its siblings so that, once expanded, it covers the
        // rest of the bar.
        searchContainer.bringToFront();
        iconsContainer = (LinearLayout) v.findViewById(R.id.top_bar_icons_container);

        infoIconHeader = (RelativeLayout) v.findViewById(R.id.info_icon_header);
        ccHeader = (RelativeLayout) v.findViewById(R.id.cc_header);
        shareIcon = (RelativeLayout) v.findViewById(R.id.top_bar_share_icon);
        ownedBadge = (ImageView) v.findViewById(R.id.top_bar_owned_badge_iv);
        cardCountText = (TextView) v.findViewById(R.id.top_bar_card_count_tv);

        // These clicks all go to onClick, which tells them apart by id; the share icon and owned
        // badge get no listener here.
        menuButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

        searchHeader.setOnClickListener(this);
        searchCloseButton.setOnClickListener(this);
        searchCancelButton.setOnClickListener(this);
        alertWrapper.setOnClickListener(this);
        infoIconHeader.setOnClickListener(this);
        ccHeader.setOnClickListener(this);


        iconsContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Branches compare view ids. The back, close, alerts and card-count branches cast the
        // context to Activity, so the bar must be created with an Activity context.
        if (view.getId() == R.id.menu_button) {
            // drawerLayout is only set from outside; while it is null the menu button does
            // nothing.
            if (drawerLayout != null) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        } else if (view.getId() == R.id.menu_back_button) {
            ((Activity) getContext()).finish();
            ((Activity) getContext()).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if (view.getId() == R.id.top_bar_close_icon || view.getId() == closeIcon.getId()) {
            ((Activity) getContext()).finish();
        } else if (view.getId() == R.id.search_close_btn) {
            // Closing search empties the text, collapses the container and hides the soft keyboard
            // using the edit text's window token.
            searchEditText.setText("");
            AnimationUtils.collapseHorizontally(searchContainer);
            try {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),0);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }

        } else if (view.getId() == R.id.search_cancel_edit_bt) {
            // The cancel button only empties the text and leaves the search field open.
            searchEditText.setText("");

        } else if (view.getId() == R.id.search_header) {
            // Opening search first animates the container wider; the field is focused and the
            // keyboard requested only in onAnimationEnd, once the field is fully shown.
            AnimationUtils.expandHorizontally(GeneralUtils.getVisibleDisplaySize(getContext())[0], searchContainer, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                // showSoftInput works on the focused view, so focus is requested first.
                @Override
                public void onAnimationEnd(Animation animation) {
                    searchEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Moves the search container to the top of topContainer's drawing order at once, while
            // the animation is still running.
            topContainer.bringChildToFront(searchContainer);


        } else if (view.getId() == alertWrapper.getId()) {
            // The alerts and card-count screens open with a slide-from-top transition, applied
            // right after startActivity.
            Intent i = new Intent(getContext(), AlertsActivity.class);
            getContext().startActivity(i);
            ((Activity) getContext()).overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);

        } else if (view.getId() == infoIconHeader.getId()) {
            // Does nothing if no listener has been registered.
            if (infoIconClickListener != null) {
                infoIconClickListener.onInfoIconClicked();
            }
        } else if (view.getId() == ccHeader.getId()) {
            Intent i = new Intent(getContext(), CardCountActivity.class);
            getContext().startActivity(i);
            ((Activity) getContext()).overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
        }
    }

    /**
     * Public and set by the hosting screen; the menu button branch in onClick uses it.
     */
    public DrawerLayout drawerLayout;

    /*
    Chainable methods for configuring the top bar's UI
    */
    public final TopBarUI addContent(View view) {
        // Adding content switches the bar to a sub-screen style: the info bar, menu button and
        // logo are hidden and the back button is shown.
        hideInfoBar();
        hideMenuButton();
        hideIpLogo();
        showBackButton();

        RelativeLayout.LayoutParams params;

        // The layout is chosen from iconsContainer's visibility at call time, so
        // hideIconsContainer must run before addContent to get the full-width branch. While the
        // icons are visible, the content spans the space between top_bar_top_left_container and
        // the icons.
        if (iconsContainer.getVisibility() == View.VISIBLE) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // MATCH_PARENT has the same value, -1, as RelativeLayout.TRUE, so this turns centering
            // on.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.LEFT_OF, iconsContainer.getId());
            params.addRule(RelativeLayout.RIGHT_OF, R.id.top_bar_top_left_container);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        // If the added view has no id, clear() removes it later; a view that has an id stays.
        topContainer.addView(view, params);
        return this;
    }
    public final View addTaggedContent(View view) {
        // addContent returns this bar, not the added view, so the tag is set on the TopBarUI
        // itself.
        View v = addContent(view);
        v.setTag("collection_drop_down_frag");
        return v;
    }
    public final TopBarUI hideInfoBar() {
        infoBar.setVisibility(View.GONE);

        return this;
    }
    public final TopBarUI hideAlertsHeader() {
        alertsHeader.setVisibility(View.GONE);

        return this;
    }
    public final TopBarUI hideMenuButton() {
        menuButton.setVisibility(View.GONE);

        return this;
    }
    public final TopBarUI hideIpLogo() {

        ipLogo.setVisibility(View.GONE);

        return this;
    }
    public final TopBarUI showBackButton() {
        // Also hides the menu button, so this method never leaves both visible.
        menuButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);

        return this;
    }
    public final TopBarUI showCloseIcon() {
        closeIcon.setVisibility(View.VISIBLE);

        return this;
    }
    public final TopBarUI showSwitchContainer() {
        switchContainer.setVisibility(View.VISIBLE);

        return this;
    }
    public final TopBarUI showShareIcon() {
        shareIcon.setVisibility(View.VISIBLE);

        return this;
    }
    public final TopBarUI hideShareIcon() {
        shareIcon.setVisibility(View.GONE);

        return this;
    }
    public final TopBarUI showWorldCardNum(String worldCardNum) {
        // Only the icon's visibility changes here; the number view keeps whatever visibility the
        // layout gives it.
        worldCardIcon.setVisibility(View.VISIBLE);
        worldCardNumText.setText(worldCardNum);

        return this;
    }
    public final TopBarUI hideBackIcon() {
        // Hides only the back button and leaves the menu button as it was.
        backButton.setVisibility(View.GONE);

        return this;
    }
    /**
     * Hides the icons that the show methods turn on one by one: close, share, info, card count,
     * owned badge and world card count.
     */
    public final TopBarUI hideExtraIcons() {
        closeIcon.setVisibility(View.GONE);
        shareIcon.setVisibility(View.GONE);
        infoIconHeader.setVisibility(View.GONE);
        ccHeader.setVisibility(View.GONE);
        ownedBadge.setVisibility(View.GONE);
        worldCardIcon.setVisibility(View.GONE);

        return this;
    }
    public final TopBarUI showTopBar() {
        setVisibility(View.VISIBLE);

        return this;
    }
    public final TopBarUI showTitle() {
        titleText.setVisibility(View.VISIBLE);

        return this;
    }
    public final TopBarUI hideTitle() {
        titleText.setVisibility(View.GONE);

        return this;
    }
    public final TopBarUI showSearchHeader() {
        searchHeader.setVisibility(View.VISIBLE);

        return this;
    }
    public final TopBarUI showCountLabel() {
        ccHeader.setVisibility(View.VISIBLE);

        return this;
    }
    public final TopBarUI setCountLabel(String count) {
        cardCountText.setText(count);

        return this;
    }
    public final TopBarUI showOwnedBadge() {
        ownedBadge.setVisibility(View.VISIBLE);

        return this;
    }
    public final TopBarUI hideOwnedBadge() {
        ownedBadge.setVisibility(View.GONE);

        return this;
    }
    /**
     * Takes off the views that addContent and setTitle(String, float) put in the top container
     * (the layout's own views all have ids) and empties the title.
     */
    public final TopBarUI clear() {
        // Walks from the last child down so that removals do not shift the indexes still to be
        // visited; e.g. with children 0..3, removing 3 leaves 0..2 where they were.
        for (int i = topContainer.getChildCount() - 1; i >= 0; i--) {
            if (topContainer.getChildAt(i).getId() == View.NO_ID) {
                topContainer.removeViewAt(i);
            }
        }
        titleText.setText("");

        return this;
    }
    public final TopBarUI hideIconsContainer() {
        iconsContainer.setVisibility(View.GONE);

        return this;
    }

    public final TopBarUI hideSearchHeader() {

        searchHeader.setVisibility(View.GONE);

        return this;
    }
    public final TopBarUI setTitleHtml(String title) {
        hideIpLogo();
        // Shows the layout's own title view, unlike setTitle(String, float), which adds a separate
        // view.
        titleText.setVisibility(VISIBLE);
        // From Android N on, the two-argument fromHtml with legacy mode is used; older versions
        // only offer the one-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleText.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
        } else {
            titleText.setText(Html.fromHtml(title));
        }

        return this;
    }
    public final TopBarUI setTitle(String title, float textSize) {
        hideIpLogo();
        // Each call adds another bold white TextView centred in topContainer and keeps the
        // previous ones, so repeated calls stack titles until clear() runs; textSize is in sp.
        TextView textView = new TextView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(null, Typeface.BOLD);
        topContainer.addView(textView, params);

        return this;
    }
    public final TopBarUI setBlackBackground() {
        // Colours the inner container, not the TopBarUI itself.
        container.setBackgroundColor(Color.BLACK);

        return this;
    }
    public final TopBarUI setContainerBackgroundColor(int color) {
        container.setBackgroundColor(color);

        return this;
    }
    public void setSearchHint(String hint) {
        searchEditText.setHint(hint);
    }
    /**
     * These getters return the same views that several public fields already expose.
     */
    public RelativeLayout getBackBt() {
        return backButton;
    }
    public RelativeLayout getCloseIcon() {
        return closeIcon;
    }

    public LinearLayout getContainer() {
        return container;
    }

    public RelativeLayout getSearchIcon() {
        return searchHeader;
    }
    public EditText getSearchEditTv() {
        return searchEditText;
    }
    public LinearLayout getSearchContainer() {
        return searchContainer;
    }
    public FrameLayout getSearchCloseIv() {
        return searchCloseButton;
    }
    public RelativeLayout getShareIcon() {
        return shareIcon;
    }
    public TextView getTitleTV() {
        return titleText;
    }
    public LinearLayout getSwitchContainer() { return switchContainer; }


    @Override
    public final void onAlertChanged() {
        // Does nothing until DataManager reports loaded, so earlier alert changes leave the badge
        // unchanged.
        if (DataManager.loaded) {
            int totalNewNotifications = DataHolderSingleton.getInstance().totalCount;

            // E.g. a total of 3 shows the badge with "3"; 0 or less hides it, though its text is
            // still updated.
            if (totalNewNotifications > 0) {
                newAlertText.setVisibility(VISIBLE);
            } else {
                newAlertText.setVisibility(GONE);
            }

            newAlertText.setText(String.valueOf(totalNewNotifications));
        }
    }

    public void setOnInfoIconClick(OnInfoIconClick onInfoIconClick) {
        // Registering a listener also makes the info icon visible; passing null shows the icon,
        // but its clicks then do nothing.
        infoIconHeader.setVisibility(VISIBLE);
        this.infoIconClickListener = onInfoIconClick;
    }

    /**
     * Callback for taps on the info icon header, registered through setOnInfoIconClick.
     */
    public interface OnInfoIconClick {
        void onInfoIconClicked();
    }
}
