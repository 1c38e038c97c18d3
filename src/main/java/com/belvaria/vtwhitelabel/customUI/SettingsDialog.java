/*
 * Builds a settings dialog that shows the app's version name and offers a refresh-cards button, a
 * credits button and a sound-effects volume slider, all wired up in init() when the dialog is
 * constructed. Refreshing goes through the static refreshUserCards(). It shows a blocking dialog,
 * then wipes local card data and album caches through clearUserDataAndGetBookmarkedCardModelIds()
 * while keeping the bookmarked card model IDs. It then resets card epochs and requests the user's
 * listings from the server. On success the saved IDs are bookmarked again and the current scene
 * reloads its data.
 */
package com.belvaria.vtwhitelabel.customUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.scenes.BaseScene;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.content.Customer;
import com.belvaria.vtwhitelabel.content.SimpleServerResponse;
import com.belvaria.vtwhitelabel.customUI.customDialogs.RefreshCardsDialogue;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;
import com.belvaria.vtwhitelabel.http.GetMyListings;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCard;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardHistory;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection;
import com.belvaria.vtwhitelabel.objects.AlbumCardObject;
import com.belvaria.vtwhitelabel.scenes.CollectionScene;
import com.belvaria.vtwhitelabel.scenes.WhiteLabelScene;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the settings dialog, allows the user to refresh all his cards from the backend and delete everything from his local database
 * Presents a sound-slider which allows to control the volume of the sound effects
 * Opens the credits page in a web view
 * Queries for the current Build number and Version name from the apps's AndroidManifest.xml
 * # settings dialog
 */
public class SettingsDialog extends Dialog {
    /**
     * Static and overwritten by every constructor, so the static refresh path and the credits
     * listener use the activity of the most recently built dialog.
     */
    private static Activity activity;

    /**
     * Supplied by the caller; it is only made visible and loaded once the credits button is
     * pressed.
     */
    WebView creditsWebView;
    /**
     * Looked up in init() and filled later by setCustomerIdView().
     */
    private TextView customerIdView;

    /**
     * Instantiates the dialogue and gets reference to the activity needed to perform custom actions
     */
    public SettingsDialog(Activity activity, WebView creditsWebView) {
        super(activity);
        // Stored before init() runs, although the listeners set up there only read it when
        // clicked.
        SettingsDialog.activity = activity;
        this.creditsWebView = creditsWebView;
        init();
    }

    /**
     * Contains all the logic that will handle the individual components inside the settings dialogue
     * Handles these actions:
     *      1) Resets current card data and re-retrieves all the user's cards from backend
     *      2) Opens the credits page
     *      3) Drives the sound effects slider
     */
    private void init(){
        setContentView(R.layout.settings_dialog);
        // Swaps the dialog window's default background for a transparent one, so only what the
        // inflated layout draws is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        customerIdView = (TextView) findViewById(R.id.customer_id);

        // Display current app version
        TextView codeVersion = (TextView) findViewById(R.id.code_version);
        // Shows the versionName, not the build code; it shows "0" if the package lookup fails.
        codeVersion.setText(getVersionName());

        Button refreshCards = (Button) findViewById(R.id.refresh_cards_button);
        refreshCards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh shows its own progress dialog and returns once the request is
                // started, so this dialog can close right after.
                refreshUserCards();
                dismiss();
            }
        });
        // Checked once, when the dialog is built; refreshing is blocked while the scene named
        // "open_pack" is current.
        if(SceneManager.getCurrentSceneName().equals("open_pack")){
            refreshCards.setEnabled(false);
        } else {
            refreshCards.setEnabled(true);
        }

        Button openCredits = (Button) findViewById(R.id.credits_button);
        openCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings dialog is closed first; the web view changes are then posted to the
                // UI thread.
                dismiss();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        creditsWebView.setVisibility(View.VISIBLE);
                        creditsWebView.bringToFront();
                        creditsWebView.getSettings().setJavaScriptEnabled(true);
                        // With a WebViewClient set, links followed on the credits page load inside
                        // this WebView instead of being handed to another app.
                        creditsWebView.setWebViewClient(new WebViewClient());
                        creditsWebView.loadUrl(EngineGlobals.iResources.getString(R.string.credits_url));
                    }
                });
            }
        });

        SeekBar sfxSlider = (SeekBar) findViewById(R.id.sound_effects_seek_bar);
        // Set before the listener is attached, so showing the stored volume does not write it back
        // to preferences.
        sfxSlider.setProgress(SharedPrefsHelper.getSFVolume());
        sfxSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Every progress step is saved immediately, including each intermediate value
                // while dragging.
                SharedPrefsHelper.setSoundFXVolume(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ((FrameLayout)findViewById(R.id.environment_layout)).setVisibility(View.GONE);
    }

    /*** Retrieves the build number declared within AndroidManifest.xml
     */
    private String getBuildVersion() {
        PackageManager manager = EngineGlobals.iRootActivity.getPackageManager();
        // Fallback returned when the package cannot be found.
        String buildNumber = "0";
        try {
            PackageInfo info = manager.getPackageInfo(EngineGlobals.iRootActivity.getPackageName(), 0);
            // versionCode is an int and is turned into text by concatenation.
            buildNumber = "" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return buildNumber;
    }

    /*** Retrieves the version name declared within AndroidManifest.xml
     */
    private String getVersionName() {
        PackageManager manager = EngineGlobals.iRootActivity.getPackageManager();
        String version = "0";
        try {
            PackageInfo info = manager.getPackageInfo(EngineGlobals.iRootActivity.getPackageName(), 0);
            // Concatenation turns a missing versionName into the text "null" rather than throwing.
            version = "" + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Collects the IDs of the bookmarked card models in RealmDB, then clears the local card data and the cached album images
     * @return ArrayList containing the IDs of the bookmarked card models (will be bookmarked again)
     */
    public static ArrayList<Integer> clearUserDataAndGetBookmarkedCardModelIds() {

        // Kept null until opened, so the finally block only closes an instance that was actually
        // obtained.
        Realm realm = null;

        ArrayList<Integer> bookmarkedCMIds = new ArrayList<>();

        try {

            realm = LocalDBHelper.getRealmInstance();

            // The IDs are copied into a plain list here because the LDBCardModel table they come
            // from is cleared a few lines below.
            RealmResults<LDBCardModel> cardModels = LDBCardModel.getBookmarkedCardModels(realm);
            int size = cardModels.size();

            for (int i = 0; i < size; i++) {
                LDBCardModel cm = cardModels.get(i);

                int modelId = cm.getCardModelId();

                bookmarkedCMIds.add(modelId);
            }

            // Delete all table info
            LocalDBHelper.clearTable(LDBCard.class, realm);
            // Cards, card models and card history are cleared, along with the image loader cache.
            // Collections are not cleared, which is why they can still be listed in the next step.
            LocalDBHelper.clearTable(LDBCardModel.class, realm);
            LocalDBHelper.clearTable(LDBCardHistory.class, realm);
            EngineGlobals.imageLoader.clearCache();

            //delete cached images of albums
            RealmResults<LDBCollection> collections = LDBCollection.getCollections(realm);

            int collSize = collections.size();

            for(int i = 0; i < collSize; i ++){

                // For each collection, its album image key is used both to delete the cached image
                // and to reset that album's stored progress to an empty scope.
                String key = AlbumCardObject.getAlbumImageHashKey(collections.get(i).getId());

                MiscUtils.deleteCachedImage(key);

                String scope = "";

                SharedPrefsHelper.setAlbumProgress(scope, key);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed. The caller then gets whatever IDs were
            // collected before the error, and the local data may be only partly cleared.
            VTLog.d("SettingsDialog", e.getMessage());
            e.printStackTrace();
        }
            finally {

            if (realm != null) {
                // Closed on every path, whether or not an exception occurred.
                realm.close();
            }
        }

                    // Empty when nothing was bookmarked or when the query failed before any ID was
                    // added.
                    return bookmarkedCMIds;
    }

    public static void refreshUserCards() {

        // Create a dialog window that will be shown until the refresh cards request is complete
        final RefreshCardsDialogue refreshDialog = new RefreshCardsDialogue(activity);
        // Shown before any data is touched and kept up until one of the request callbacks
        // dismisses it.
        refreshDialog.show();

        // If in Collections Scene dismiss any zoomed card
        BaseScene currentScene = SceneManager.getCurrentScene();
        // A zoomed card in the collection scene is closed before its underlying data is deleted.
        if (currentScene instanceof CollectionScene) {
            ((CollectionScene)currentScene).dismissCardIfZoomed();
        }

        // Local data is cleared synchronously on the calling thread before the request starts. If
        // the request then fails, the local cards stay cleared.
        final ArrayList<Integer> bookmrakedCardModelsIds = clearUserDataAndGetBookmarkedCardModelIds();
        // Card epochs are reset after the tables are emptied, so the new listing request starts
        // from a clean state.
        SharedPrefsHelper.resetCardEpochs();

        // Get updated listing of cards from server
        GetMyListings.getInstance(null, new VtHttp.VtHttpListener() {
            @Override
            public void notifySuccess(String apiName, String response) {

                try {

                    JSONObject responseJSON = new JSONObject(response);
                    String className = SettingsDialog.class.getSimpleName();
                    // The class name is passed to SimpleServerResponse along with the parsed JSON.
                    final SimpleServerResponse simpleServerResponse = new SimpleServerResponse(responseJSON, className);

                    if (simpleServerResponse.isServiceResponseSuccess()) {
                        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Toasts and the progress bar must be touched on the UI thread,
                                // hence the post from the callback.
                                VtApp.showProgressBar(false);
                                Toast.makeText(EngineGlobals.iRootActivity, R.string.settings_refresh_cards_success_msg, Toast.LENGTH_SHORT).show();
                            }
                        });

                        // Restores bookmarks from the IDs captured before the wipe; this runs on
                        // the callback's thread, not the UI thread.
                        CardModel.addCardModelsToBookmarks(bookmrakedCardModelsIds);

                        // Refresh the current scene with the newly retrieved data
                        ((WhiteLabelScene) SceneManager.getCurrentScene()).refreshSceneData();

                    } else {
                        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                VtApp.showProgressBar(false);
                                Toast.makeText(EngineGlobals.iRootActivity, R.string.settings_refresh_cards_error_msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (JSONException e) {
                    // A response that is not valid JSON is reported to the user the same way as a
                    // server-side error.
                    VTLog.d ("JsonException", e.getMessage());
                    EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            VtApp.showProgressBar(false);
                            Toast.makeText(EngineGlobals.iRootActivity, R.string.settings_refresh_cards_error_msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // Runs on both branches and after a JSONException, so the blocking dialog
                    // never stays up after a response arrives.
                    refreshDialog.dismiss();
                }

            }

            @Override
            public void notifyFailure(String apiName, int statusCode, String errorMessage, InputStreamReader errorStream) {

                VTLog.d("SettingsDialog", errorMessage);
                // On failure the dialog is dismissed directly, and no progress bar call is made.
                refreshDialog.dismiss();

                EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(EngineGlobals.iRootActivity, R.string.settings_refresh_cards_error_msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    public void setCustomerIdView(){
        // Posted to the UI thread, so it can be called from any thread; customerIdView is always
        // set by then, since init() runs in the constructor.
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            public void run() {
                customerIdView.setText(Customer.getInstance().getIdDisplay());
            }
        });
    }
}
