package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.helpers.BuyCoinsHelper;
import com.belvaria.vtwhitelabel.helpers.Utils;

/**
 * The program's top bar: the scene title, the user's coins and reward points with the buy coins
 * button, and the menu button that opens the drop-down menu.
 */
public class TopBarUI extends RelativeLayout {

    private TextView sceneTitle;
    private TextView userCoins;
    private TextView userRewards;
    private View buyCoinsView;
    private View menuItem;

    public TopBarUI(Context context) {
        super(context);
        init();
    }

    public TopBarUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopBarUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.wl_top_bar_ui, this);
        sceneTitle = (TextView) findViewById(R.id.top_bar_scene_title);
        userCoins = (TextView) findViewById(R.id.top_bar_user_coins);
        userRewards = (TextView) findViewById(R.id.top_bar_user_rewards);
        buyCoinsView = findViewById(R.id.top_bar_buy_coins);
        menuItem = findViewById(R.id.top_bar_menu);
    }

    /** Opens the buy coins dialog with the products on sale. */
    public static void buyCoins() {
        BuyCoinsHelper.getInstance().getCoinsProductsFromVTBackendAndShowBuyCoinsDialogue();
    }

    public View getMenuItem() {
        return menuItem;
    }

    public void setOnBuyCoinsClickListener(OnClickListener listener) {
        buyCoinsView.setOnClickListener(listener);
    }

    public void setBuyCoinsViewClickable(boolean clickable) {
        buyCoinsView.setClickable(clickable);
    }

    /** Callers on other threads (Customer.setCustomer, on a response) are posted to the view's. */
    public void setUserCoinsRewards(final int coins, final int rewards) {
        post(new Runnable() {
            @Override
            public void run() {
                userCoins.setText(String.valueOf(coins));
                userRewards.setText(String.valueOf(rewards));
            }
        });
    }

    /** Changes the title with the title fade (unchanged titles are left alone). */
    public void setSceneTitle(String title) {
        if (!title.equals(sceneTitle.getText().toString())) {
            Utils.animateTopBarTitleChange(sceneTitle, title);
        }
    }

    public void setSceneTitle(int titleResId) {
        setSceneTitle(getResources().getString(titleResId));
    }

    /** Menu item titles take the top bar's text colour. */
    public void setMenuItemsStyle(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            SpannableString title = new SpannableString(item.getTitle());
            title.setSpan(new ForegroundColorSpan(sceneTitle.getCurrentTextColor()), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(title);
        }
    }
}
