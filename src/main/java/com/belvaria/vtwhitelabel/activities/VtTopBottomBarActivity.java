/*
 * Abstract base screen that shows a shared top bar, bottom bar, credits web view and background
 * image, and leaves the top bar title to subclasses through setTopBarUITitle. onCreate binds the
 * views, shows the customer's coins and rewards, and wires the bar buttons: buy coins, the
 * dropdown menu, and back. The background bitmap comes from the engine's in-memory image cache, or
 * is decoded at screen size and cached on a miss. Every back press, whether from the system
 * button, the bottom bar or sign-out, skips the exit animation and clears that image cache.
 */
package com.belvaria.vtwhitelabel.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.Customer;
import com.belvaria.vtwhitelabel.customUI.BottomBarVt;
import com.belvaria.vtwhitelabel.customUI.SettingsDialog;
import com.belvaria.vtwhitelabel.customUI.TopBarUI;
import com.belvaria.vtwhitelabel.scenes.AlbumScene;

public abstract class VtTopBottomBarActivity extends FragmentActivity implements View.OnClickListener {

    public WebView creditsWebView;
    public TopBarUI topBarUI;
    public BottomBarVt bottomBar;
    /**
     * Built on the first menu tap and reused after that, so the listener and menu items are set up
     * only once.
     */
    private PopupMenu popupMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would return null.
        this.setContentView(R.layout.vt_top_bottom_bar_activity);

        //Bind UI
        creditsWebView = (WebView) this.findViewById(R.id.credits_web_view);
        topBarUI = (TopBarUI) this.findViewById(R.id.top_bar_ui);
        bottomBar = (BottomBarVt) this.findViewById(R.id.bottom_bar);

        //Add background
        addPreSplashImage((ImageView) this.findViewById(R.id.background_image_view));

        //Show the customer's coins and rewards
        topBarUI.setUserCoinsRewards(
                Customer.getInstance().getCurrency(),
                Customer.getInstance().getRewardCurrency());

        topBarUI.setOnClickListener(this);

        // Lets the anonymous listeners reach the activity, because inside them "this" is the
        // listener.
        final VtTopBottomBarActivity tempThis = this;

        topBarUI.setOnBuyCoinsClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The activity closes before the coin purchase starts, so the user does not return
                // to this screen.
                tempThis.finish();
                TopBarUI.buyCoins();
            }
        });

        topBarUI.getMenuItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showPopUpMenu(v);
            }
        });

        //Set user back button click
        bottomBar.setOnBackButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tempThis.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animations makes the screen close with no transition.
        overridePendingTransition( 0, 0);

        // The cache is cleared on every back, including the bottom bar's back button and sign-out,
        // so the next screen reloads its images.
        EngineGlobals.imageLoader.clearCache();
    }

    private void addPreSplashImage(ImageView vPreSplashImg){
        if( vPreSplashImg != null ){
            // The name with the aspect ratio added is used both as the cache key and as the
            // drawable resource name.
            String imageResourceName = MiscUtils.addAspectRatioToResourceName( "com_background" );

            Bitmap backgroundBitmap = EngineGlobals.imageLoader.getImageFromMemory( imageResourceName );
            // On a cache miss the image is decoded to the screen size and stored under the same
            // key, so later screens using this base get it from memory.
            if( backgroundBitmap == null ){
                //Not in memory, load and cache!
                int preSplashImgId = MiscUtils.getResourceIdByName( "drawable", imageResourceName );
                backgroundBitmap = MiscUtils.decodeResource(preSplashImgId, EngineGlobals.iScreenWidth, EngineGlobals.iScreenHeight);
                EngineGlobals.imageLoader.cacheInMemory( imageResourceName, backgroundBitmap );
            }
            vPreSplashImg.setImageBitmap( backgroundBitmap );
        }
    }

    /**
     * Call this to set the title text of the top bar.
     */
    public abstract void setTopBarUITitle();

    /**
     * Top bar clicks do nothing here; subclasses can override this to react to them.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * method showPopUpMenu
     * <p>
     * This will fire the drop down menu for main activities
     * </p>
     */
    private void showPopUpMenu(View v) {
        // Because the menu is built only once, it stays anchored to the view passed on the first
        // call.
        if (this.popupMenu == null) {
            this.popupMenu = new PopupMenu(this, v);

            this.popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean bResult = false;
                    if (item.getItemId() == R.id.settings) {
                        SettingsDialog settingsDialog = new SettingsDialog(VtTopBottomBarActivity.this, creditsWebView);
                        settingsDialog.setCustomerIdView();
                        settingsDialog.show();
                        bResult = true;
                    } else if (item.getItemId() == R.id.dropdown_sign_out) {
                    	VTLog.d("vtBottomTopAct ", "signOut()");
                        // Backs out first, which closes this screen and clears the image cache,
                        // then signs out the current scene and the root activity; the casts expect
                        // an AlbumScene and a MainActivity.
                        VtTopBottomBarActivity.this.onBackPressed();
                        ((AlbumScene) SceneManager.getCurrentScene()).signOut();
                        ((MainActivity) EngineGlobals.iRootActivity).signOut();
                        bResult = true;
                    }
                    // Returning false for any other item leaves it to the menu's default handling.
                    return bResult;
                }
            });
            this.popupMenu.inflate(R.menu.main_dropdown_menu);
        }

        this.popupMenu.show();
    }
}
