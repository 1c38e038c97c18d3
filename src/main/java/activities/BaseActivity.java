/*
 * Abstract base for the app's screens. It sets a shared layout holding the top bar, a main
 * container, search views and a progress bar; subclasses call super.onCreate and then add their
 * own layout with inflateContent. On each resume it sends the user to login when no data is loaded
 * and nothing is loading. It also registers a connectivity receiver that shows a snackbar, and
 * makes the top bar the alert-count listener; the receiver is unregistered in onPause. It also
 * offers helpers for the top bar, hiding the keyboard on outside taps, the storage permission and
 * filling VTGlobals from resources.
 */
package activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asyncTasks.TaskManager;

import constants.VTGlobals;

import customUi.TopBarUI;
import customUi.VtProgressBar;

import data.DataHolderSingleton;
import data.DataManager;

import helpers.GenericErrorSnackBarHelper;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import receivers.NetworkStateChangeReceiver;

import singletons.VtApp;

public abstract class BaseActivity extends AppCompatActivity implements NetworkStateChangeReceiver.NetworkStateChangeListener {

    /**
     * Static, so shared by every screen: once one screen starts the login redirect, later resumes
     * do not start it again; nothing in this class resets it.
     */
    public static boolean redirectingToLogin = false;
    public TaskManager taskManager;
    protected RelativeLayout contentFrame;
    protected RelativeLayout mainContainer;
    protected TopBarUI topBar;
    protected EditText searchEditText;
    protected ImageView searchCancelButton;
    protected VtProgressBar baseProgressBar;
    private NetworkStateChangeReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the lookups below, since they find views inside the base layout;
        // subclasses may override setupBaseLayout to use another layout.
        setupBaseLayout();

        baseProgressBar = (VtProgressBar) findViewById(R.id.vt_base_progress_bar);
        topBar = (TopBarUI) findViewById(R.id.top_bar_ui);
        mainContainer = (RelativeLayout) findViewById(R.id.main_container);
        contentFrame = (RelativeLayout) findViewById(R.id.content_frame);
        searchEditText = (EditText) findViewById(R.id.search_edit_tv);
        searchCancelButton = (ImageView) findViewById(R.id.search_cancel_edit_bt);
        taskManager = new TaskManager();
        // Fills the global URLs and keys on every screen creation so they are set before subclass
        // code uses them.
        initGlobals();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkLoginRedirect();

        // A fresh receiver per resume, paired with the unregister in onPause; registering in
        // onResume and unregistering in onPause keeps each register matched by one unregister.
        networkReceiver = new NetworkStateChangeReceiver(getApplicationContext(), this);

        IntentFilter intentToReceiveFilter = new IntentFilter();
        intentToReceiveFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentToReceiveFilter);

        // Only once DataManager has loaded does the most recently resumed screen's top bar become
        // the single alert listener, and the total is recomputed so it shows at once.
        if (topBar != null && DataManager.loaded) {
            DataHolderSingleton.getInstance().alertChangedListener = topBar;
            DataHolderSingleton.getInstance().recalculateTotal();
        }
    }

    protected void setupBaseLayout() {
        setContentView(R.layout.activity_base);
    }

    /**
     * Inflating with a null root drops the root element's layout_ attributes, so the view is added
     * to mainContainer with default parameters. Call only after super.onCreate, which sets
     * mainContainer.
     */
    protected final View inflateContent(int layoutId) {
        View contentView = LayoutInflater.from(this).inflate(layoutId, null, false);
        mainContainer.addView(contentView);
        return contentView;
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
        // Clearing the listener stops a late broadcast from calling back into a paused screen.
        networkReceiver.listener = null;
        networkReceiver = null;
    }

    protected final void showTopBarTitle(String title) {
        topBar.hideInfoBar();
        topBar.hideExtraIcons();
        topBar.hideMenuButton();
        topBar.showBackButton();
        topBar.hideIpLogo();
        topBar.hideIconsContainer();
        topBar.titleText.setVisibility(View.VISIBLE);
        topBar.titleText.setText(title);
    }

    /**
     * Redirects only when data is empty, no load is running and no redirect has started, so one
     * redirect is launched even if several screens resume.
     */
    protected void checkLoginRedirect() {
        if (DataManager.isDataEmpty() && !DataManager.loading && !redirectingToLogin) {
            redirectingToLogin = true;
            Intent intent = new Intent(this, LoginActivityWl.class);
            // CLEAR_TASK with NEW_TASK wipes the back stack, so login becomes the only screen and
            // Back cannot return to a data-less screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            initGlobals();
            startActivity(intent);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press down outside the focused EditText's global visible rectangle, clears focus
        // and hides the keyboard. The event is still passed on through super, so the tapped view
        // still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    hideKeyboard2();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Uses the focused view's window token; with no focused view it does nothing.
     */
    public void hideKeyboard2() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the search row views from the top bar and the base layout together, plus the keyboard.
     */
    public final void hideTopBarViews() {
        topBar.searchContainer.setVisibility(View.GONE);
        topBar.searchCloseButton.setVisibility(View.GONE);
        topBar.searchHeader.setVisibility(View.GONE);
        searchCancelButton.setVisibility(View.GONE);
        hideKeyboard2();
    }

    public final EditText getSearchEditText() {
        return searchEditText;
    }

    public final ImageView getSearchCancelButton() {
        return searchCancelButton;
    }

    public final void setCurrency(String str) {
        topBar.infoBar.setTopBarCurrency(str);
    }

    protected final void setTopBarTitle(String title) {
        topBar.setTitleHtml(title);
    }

    protected final void setTopBarTextBlack() {
        topBar.setContainerBackgroundColor(getResources().getColor(android.R.color.black));
    }

    protected final void hideTopBarMenu() {
        topBar.hideInfoBar();
    }

    protected final void showDefaultTopBar() {
        // Only hides the menu button; the rest of the top bar is left as it is.
        topBar.hideMenuButton();
    }

    protected void setNickName(String nickName) {
        topBar.infoBar.setTopBarNickName(nickName);
    }

    /**
     * Shows a long snackbar on the decor view: green text background for reconnect, red for loss.
     * The snackbar layout is made transparent and padded by the navigation bar height, so the
     * message sits above that bar.
     */
    @Override
    public final void onNetworkStateChanged(boolean hasInternet) {
        getClass().getSimpleName();

        // The lookup returns 0 when the system has no such dimension, leaving the padding at 0.
        int resId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resId > 0 && GenericErrorSnackBarHelper.hasNavBar(getResources())) {
            height = getResources().getDimensionPixelSize(resId);
        }
        View decorView = getWindow().getDecorView();

        Snackbar snacky;
        if (hasInternet) {
            snacky = Snackbar.make(decorView, "Internet Re-connected.", Snackbar.LENGTH_LONG);
        } else {
            snacky = Snackbar.make(decorView, "No Internet Connection.", Snackbar.LENGTH_LONG);
        }
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snacky.getView();
        // Looks up the snackbar's own text view by its design library id in order to colour only
        // the text area.
        TextView tv = (TextView) layout.findViewById(android.support.design.R.id.snackbar_text);

        if (!hasInternet) {
            tv.setBackgroundColor(Color.RED);
        } else {
            tv.setBackgroundColor(Color.GREEN);
        }

        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setPadding(0, 0, 0, height);
        snacky.show();
    }


    /**
     * Returns true only if the permission is already granted. Otherwise it starts the system
     * request with code 1001 and returns false; the answer arrives asynchronously through
     * onRequestPermissionsResult with that code.
     */
    public final boolean requestStoragePermission() {
        boolean hasPermission = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1001);
        } else {
            hasPermission = true;
        }

        return hasPermission;
    }

    /**
     * Each VTGlobals field is read from the assets module's strings only while it is null, so
     * values already set are kept; clearClassMap runs on every call.
     */
    protected final void initGlobals() {
        if (VTGlobals.firebaseUrl == null) {
            VTGlobals.firebaseUrl = getResources().getString(mivatix.telrivio.com.vtclientmappassets.R.string.firebase_url);
        }
        if (VTGlobals.hostBody == null) {
            VTGlobals.hostBody = getResources().getString(mivatix.telrivio.com.vtclientmappassets.R.string.host_body);
        }
        if (VTGlobals.base64EncodedPublicKey == null) {
            VTGlobals.base64EncodedPublicKey = getResources()
                    .getString(mivatix.telrivio.com.vtclientmappassets.R.string.base64EncodedPublicKey);
        }
        if (VTGlobals.cdnUrl == null) {
            VTGlobals.cdnUrl = getResources().getString(mivatix.telrivio.com.vtclientmappassets.R.string.cdn_url);
        }
        if (VTGlobals.newsBlogUrl == null) {
            VTGlobals.newsBlogUrl = getResources().getString(mivatix.telrivio.com.vtclientmappassets.R.string.news_blog_url);
        }
        if (VTGlobals.helpUrl == null) {
            VTGlobals.helpUrl = getResources().getString(mivatix.telrivio.com.vtclientmappassets.R.string.help_url);
        }
        if (VTGlobals.appIpName == null) {
            VTGlobals.appIpName = getResources().getString(mivatix.telrivio.com.vtclientmappassets.R.string.app_ip_name);
        }
        VtApp.clearClassMap();
    }

    /**
     * RETRY opens this app's system settings page so the user can grant the permission there;
     * CANCEL just dismisses the dialog.
     */
    public final void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_share_permission_required_title));
        builder.setMessage(getResources().getString(R.string.app_share_permission_required_message));
        builder.setCancelable(true);
        builder.setPositiveButton("RETRY", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a "package:" URI with this app's package name, which selects the settings
                // page to open.
                Uri uri = Uri.fromParts("package", BaseActivity.this.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };
        builder.setNegativeButton("CANCEL", onClickListener);
        builder.create().show();
    }
}
