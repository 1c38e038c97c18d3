/*
 * Runs the app's loading screen. reset starts a chain of Model requests (global statistics, then
 * pack models, then collection assets), and the last step starts two image download tasks. Login
 * runs beside this chain through the LoginDialog and registerUser, whose replies end in
 * onRegisterUserCallback. Each reply is matched against the request id kept for its step, and each
 * step advances the progress bar. tick waits for both the downloads (isAssetsLoaded) and a
 * verified login (loggedIn), then leaves for the home hub. Failures and a lost connection show a
 * retry dialog that either restarts the chain or resumes after the pack models.
 */
package com.belvaria.vtwhitelabel.scenes;

import android.view.View;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.belvaria.vtappengine.BaseActivity;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.imageloading.imageloadinghelper.AssetDownloader;
import com.belvaria.vtappengine.objects.ObjectManager;
import com.belvaria.vtappengine.opengl.GLRenderer;
import com.belvaria.vtappengine.opengl.newopengl.AnimatedTexturedRectangle;
import com.belvaria.vtappengine.scenes.SceneLayoutManager;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.content.Customer;
import com.belvaria.vtwhitelabel.content.SimpleServerResponse;
import com.belvaria.vtwhitelabel.customUI.customDialogs.LoginDialog;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SpinnerDialogMainActivity;
import com.belvaria.vtwhitelabel.customUI.customDialogs.TwoButtonDialog;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.helpers.OneSignalHelper;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;
import com.belvaria.vtwhitelabel.helpers.SlideShowHelper;
import com.belvaria.vtwhitelabel.http.GetAssets;
import com.belvaria.vtwhitelabel.http.GetCustomerStatus;
import com.belvaria.vtwhitelabel.model.Model;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBPackModel;
import com.belvaria.vtwhitelabel.objects.SplashBackgroundObject;
import com.belvaria.vtwhitelabel.objects.SplashProgressObject;

import io.realm.Realm;

import java.io.InputStreamReader;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScene extends WhiteLabelScene implements AssetDownloader.AssetDownloaderListener, Model.ModelListener {

    public static final String TAG = "SplashSceneTAG";

    private SplashBackgroundObject iBackground;
    private SplashProgressObject iProgress;

    private String uUidLoadGlobalStatistics = ""; // simple request that starts the loading sequence
    /**
     * The step fields hold the ids returned by their requests; notifyLoadSuccess compares each
     * reply's id with them to know which step finished.
     */
    private String uUidLoadPackModels;
    private String uUidLoadCollectionAssets;
    private String uUidLoadTeamLogos;
    private String uUidLoadPlayerStats;

    /**
     * isAssetsLoaded and loggedIn together let tick finish; isDataLoaded and
     * isCollectionAssetsLoaded tell retryLoadingSceneData and the failure dialog how far the chain
     * got.
     */
    private boolean isAssetsLoaded = false;
    private boolean loggedIn = false;
    private boolean isDataLoaded = false;
    private boolean isCollectionAssetsLoaded = false;
    /**
     * Image download tasks still running; set to 2 for the team logo and pack model tasks and
     * counted down in countFinishedDownloadTask.
     */
    private int pendingDownloadTasks = 0;

    private LoginDialog loginDialog;

    /**
     * Id of the current login request; replies are compared with it by equals, and none match
     * until registerUser sets it.
     */
    private String uuidCustomerStatus = "not_set";

    public SplashScene() {
        super("splash");
    }

    @Override
    public void render() {
        SceneLayoutManager.getInstance().renderAll("splash");
    }

    @Override
    public void tick() {
        // Both conditions are needed. Example: if the downloads finish first, the scene keeps
        // waiting until onUserLoggedIn sets loggedIn, and the next tick navigates away.
        if (isAssetsLoaded && loggedIn) {
            advanceProgress();
            done();
            FlurryAgent.logEvent("ftue_step_6_load100");
        }
    }

    private void doSetup() {
        iProgress = (SplashProgressObject) ObjectManager.getObject("splash_progress");
        iProgress.resetProgress();
        // With no stored social login, table data held by MainActivity is cleared before loading
        // starts.
        if(noPreviousSocialUserLoggedIn()) {
            ((MainActivity) EngineGlobals.iRootActivity).clearTableData();
        }
        // Both flags are cleared so a retry that comes through here runs every step again.
        isDataLoaded = false;
        isCollectionAssetsLoaded = false;
        // First request of the chain; its reply is handled at the top of notifyLoadSuccess.
        uUidLoadGlobalStatistics = Model.loadGlobalStatistics(this);
    }

    @Override
    public void notifyEvent(final Event aEvent) {
        // Only the no-connection event is handled. The dialog cannot be cancelled, so the user
        // must either retry or close the activity.
        if (aEvent.getEEvent() == Event.EEvent.ENoInternetConnection) {
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final TwoButtonDialog noInternetDialog = new TwoButtonDialog(EngineGlobals.iRootActivity,
                            EngineGlobals.iResources.getString(R.string.general_no_internet_msg),
                            R.string.general_retry_btn, R.string.general_cancel_btn);
                    noInternetDialog.setCancelable(false);
                    noInternetDialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noInternetDialog.dismiss();
                            retryLoadingSceneData();
                        }
                    });
                    noInternetDialog.setOnRightButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EngineGlobals.iRootActivity.finish();
                        }
                    });
                    noInternetDialog.show();
                }
            });
        }
    }

    private void retryLoadingSceneData() {
        // Once pack models are loaded, login and any missing collection assets are repeated;
        // otherwise the whole chain restarts.
        if (isDataLoaded) {
            // Login is offered again without forcing the dialog, so a stored social login goes to
            // autoLogin.
            showSocialDialogOrAutoLogin(false);
            if (!isCollectionAssetsLoaded) {
                uUidLoadCollectionAssets = Model.loadAssets(GetAssets.EAssetType.ECollection, this);
            }
        } else {
            doSetup();
        }
    }

    public void registerUser(String aClubName, String aSocialId, String aSocialToken,
                                    String aName, String aEmail, String aSocialNetworkType) {
        // With no display id the user is registered through Model and the reply comes to
        // notifyLoadSuccess. Otherwise a fresh random id names a customer status request, whose
        // reply comes to notifySuccess or notifyFailure.
        if(Customer.getInstance().getIdDisplay().length() == 0) {
            uuidCustomerStatus = Model.registerUser(this, 0L,
                    aSocialId, aSocialToken, aClubName, aEmail, 0,
                    aName, aSocialNetworkType);
        } else {
            uuidCustomerStatus = UUID.randomUUID().toString();
            VTLog.d(TAG, "Obfuscated id found, Calling API endpoint Customer status");
            GetCustomerStatus.getInstance(uuidCustomerStatus, this).start();

        }
    }

    @Override
    public void notifyLoadSuccess(String aUuid) {
        // The steps are checked in order and fall through. When a step's data is already there, a
        // new random id is written both to aUuid and to the next step's field, so the next check
        // matches in this same call. Example: a global statistics reply with pack models present
        // goes straight on into the pack model branch.
        if (aUuid == uUidLoadGlobalStatistics) {
            // advance progress bar
            advanceProgress();
            FlurryAgent.logEvent("ftue_step_3_load25");

            // Pack models loading are launched after loading base server variables
            if (!isPackModelsLoaded()) {
                // Returning here means the pack model reply arrives later as a separate call to
                // this method.
                uUidLoadPackModels = Model.loadPackModelAssets(GetAssets.EAssetType.EPackModel, this);
                return;
            } else {
                aUuid = UUID.randomUUID().toString();
                uUidLoadPackModels = aUuid;
            }
        }

        if (aUuid == uUidLoadPackModels) {
            // advance progress bar
            advanceProgress();
            advanceProgress();
            FlurryAgent.logEvent("ftue_step_4_load50");
            isDataLoaded = true;
            // Check if we can show slides
            if(!SlideShowHelper.showSlideShowIfFirstAppRunAndIsAvailableInIP()) {
                showSocialDialogOrAutoLogin(false);
            }

            if (!collectionAssetsLoaded()) {
                uUidLoadCollectionAssets = Model.loadAssets(GetAssets.EAssetType.ECollection, this);
                return;
            } else {
                aUuid = UUID.randomUUID().toString();
                uUidLoadCollectionAssets = aUuid;
            }

        }

        if (aUuid == uUidLoadCollectionAssets) {

            // advance progress bar
            advanceProgress();
            advanceProgress();
            FlurryAgent.logEvent("ftue_step_5_load75");
            isCollectionAssetsLoaded = true;
            // Two tasks are counted: the team logo task below and the pack model task in
            // downloadAllPackModelAssets. isAssetsLoaded becomes true only once both have
            // reported.
            pendingDownloadTasks = 2;

            uUidLoadTeamLogos = AssetDownloader.loadImageAssetsInOneTask(Model.getAssetsList("team_logo"), this);
            VTLog.d(TAG, "AssetDownloadUUID " + uUidLoadTeamLogos);

            downloadAllPackModelAssets();

        } else if(aUuid.equals(uuidCustomerStatus)) {
            onRegisterUserCallback(Model.registrationResponse.isServiceResponseSuccess());
        }

    }

    /**
     * Reached from notifyLoadSuccess, notifySuccess and notifyFailure; the spinner is closed on
     * the UI thread in both outcomes.
     */
    private void onRegisterUserCallback(boolean userIsVerified) {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpinnerDialogMainActivity.getInstance().setCancelable(false);
                SpinnerDialogMainActivity.dismissDialog();
            }
        });
        if (userIsVerified) {
            onUserLoggedIn();
            SlideShowHelper.dismissSlideShow();
        } else {
            // A failed login clears loggedIn so tick keeps waiting, forces the login dialog even
            // when a stored login exists, and shows a short failure toast.
            loggedIn = false;
            showSocialDialogOrAutoLogin(true);
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(EngineGlobals.iApplicationContext, EngineGlobals.iResources.getString(R.string.general_login_failed_msg), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void onUserLoggedIn() {
        // This is the flag tick waits for beside isAssetsLoaded; the login dialog is closed on the
        // UI thread.
        loggedIn = true;
        ((BaseActivity)EngineGlobals.iRootActivity).requestRender();
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VTLog.d(TAG, "USER REGISTRATION COMPLETE");
                dismissLoginDialog();
            }
        });
        OneSignalHelper.initOneSignal(((MainActivity) EngineGlobals.iRootActivity));
        SpinnerDialogMainActivity.dismissDialog();
    }

    @Override
    public void setTopBarTitle(String aTitle) {
        // don't need
    }

    @Override
    public void onAssetsDownloadTaskFinish(String uuid) {
        // Called once per download task, whatever its id; each task adds two progress steps before
        // it is counted.
        VTLog.d(TAG, "onAssetsDownloadTaskFinish " + uuid);
        VTLog.d(TAG, "Image Preload complete");
        // advance progress bar
        advanceProgress();
        advanceProgress();
        countFinishedDownloadTask();
        ((BaseActivity)EngineGlobals.iRootActivity).requestRender();
    }

    /**
     * Synchronized so the two task completions, and the exception path in
     * downloadAllPackModelAssets, count down as one. Example: 2 becomes 1 after the first task and
     * 0 after the second, which sets isAssetsLoaded; the <= 0 check keeps it true on extra calls.
     */
    private synchronized void countFinishedDownloadTask() {
        pendingDownloadTasks--;
        if (pendingDownloadTasks <= 0) {
            isAssetsLoaded = true;
        }
    }

    @Override
    public void onAssetDownloaded(String uuid) {
    }

    @Override
    public void onAssetDownloadFailed(String uuid) {
    }

    @Override
    public void notifyLoadFailure(String aUuid, int aHttpCode, String aErrorMessage) {
        // Any failed step lands here, not matched by id. Retry goes to retryLoadingSceneData.
        // Cancel clears the stored refresh token and forces the login dialog once pack models have
        // loaded, and closes the activity before that.
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final TwoButtonDialog twoButtonDialog = new TwoButtonDialog(EngineGlobals.iRootActivity,
                        EngineGlobals.iResources.getString(R.string.general_fail_msg),
                        R.string.general_retry_btn, R.string.general_cancel_btn);
                twoButtonDialog.setCancelable(false);
                twoButtonDialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        twoButtonDialog.dismiss();
                        retryLoadingSceneData();
                    }
                });
                twoButtonDialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        twoButtonDialog.dismiss();
                        if (isDataLoaded) {
                            SharedPrefsHelper.setStormpathRefreshToken("");
                            showSocialDialogOrAutoLogin(true);
                        } else {
                            EngineGlobals.iRootActivity.finish();
                        }
                    }
                });
                twoButtonDialog.show();
            }
        });
    }

    private void advanceProgress() {
        // One step on the progress object, then a render request so the new state is drawn.
        iProgress.advanceProgress();
        ((BaseActivity) EngineGlobals.iRootActivity).requestRender();
    }

    @Override
    public void reset() {
        super.reset();
        // Switches GL drawing to the splash background and fades the app background object toward
        // 0 when there is one.
        GLRenderer.drawSplashBackground(true);
        // Fade out app background
        AnimatedTexturedRectangle background = GLRenderer.getAppBackgroundObject();
        if (background != null) {
            background.fadeToTarget(0f);
        }
        // Clears the two flags tick checks; doFirstUse then starts the request chain again through
        // doSetup.
        isAssetsLoaded = false;
        loggedIn = false;
        ((VtApp)EngineGlobals.iRootActivity.getApplication()).hideTopBar();
        doFirstUse();
    }

    public void showSocialDialogOrAutoLogin(final boolean aForceDialog) {
        // While the slide show is visible this returns at once without showing or auto-logging
        // anything.
        if(SlideShowHelper.isSlideShowVisible()) return;
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created lazily and reused, which is why dismissLoginDialog checks
                // it for null.
                if(loginDialog == null)
                    loginDialog = new LoginDialog();
                // No stored social login, or a forced call, shows the dialog; otherwise autoLogin
                // is called.
                if(noPreviousSocialUserLoggedIn() || aForceDialog) {
                    loginDialog.show();
                } else {
                    loginDialog.autoLogin();
                }
            }
        });
    }

    public boolean noPreviousSocialUserLoggedIn() {
        // A stored social network type of "FIRST_TIME" marks that no social user has logged in
        // before.
        return (SharedPrefsHelper.getSocialNetworkType().equals("FIRST_TIME")) ? true : false;
    }

    public void dismissLoginDialog() {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginDialog != null) {
                    loginDialog.hideEmailDialogue();
                    loginDialog.resetLayoutStates();
                    loginDialog.dismiss();
                }
            }
        });


    }

    /**
     * Clears the scene stack, sends the go-to-home-hub event, then takes this scene out;
     * synchronized so these steps run together.
     */
    private synchronized void done() {
        VTLog.d(TAG, "Done! Navigating to Home Hub");
        VtApp.removeAllSceneStackElements();
        SceneManager.notifyListeners(new Event(Event.EEvent.EGoToHomeHub, null));
        doOut();
    }

    @Override
    public void notifyImagePreloadComplete(String aUuid) {
    }

    private void doFirstUse() {
        doSetup();
    }

    ////////////////////
    // PRIVATE METHODS
    ////////////////////
    private boolean collectionAssetsLoaded() {
        return false;
    }

    private boolean isPackModelsLoaded() {
        return false;
    }

    /**
     * The Realm is closed in finally even if loading throws. Exceptions are logged and the pack
     * model task is counted as finished, so just the team logo task reports the download.
     */
    private void downloadAllPackModelAssets() {
        Realm realm = null;
        try {
            realm = LocalDBHelper.getRealmInstance();
            // The asset list is read while the Realm is open. The returned task id is not kept,
            // since onAssetsDownloadTaskFinish counts every task alike.
            AssetDownloader.loadImageAssetsInOneTask(LDBPackModel.getAllPackModelAssets(realm), this);
        } catch (Exception e) {
            e.printStackTrace();
            VTLog.d(TAG, "Exception when loading all pack model assets, check for realm memory exception");
            countFinishedDownloadTask();
        } finally {
            if (realm != null) realm.close();
        }
    }

    private boolean isPlayerStatsLoaded() {
        return false;
    }

    @Override
    public void notifySuccess(String aUuid, String aContent) {
        super.notifySuccess(aUuid, aContent);
        // A parsable body whose service response is OK counts as a verified user. Any other body,
        // or a JSON error, is treated as a failed login.
        if(aUuid.equals(uuidCustomerStatus)) {
            JSONObject loginResponse = null;
            try {
                loginResponse = new JSONObject(aContent);
                // The class name is passed to SimpleServerResponse as its error header.
                String errorHeader = SplashScene.class.getSimpleName();
                SimpleServerResponse customerStatusResponse = new SimpleServerResponse(loginResponse, errorHeader);
                VTLog.d(TAG, "Customer status success!");
                onRegisterUserCallback(customerStatusResponse.isServiceResponseSuccess());
            } catch (JSONException e) {
                VTLog.d(TAG, "Customer status Json exception :(");
                e.printStackTrace();
                onRegisterUserCallback(false);
            }
        }
    }

    @Override
    public void notifyFailure(String aUuid, int aErrorCode, String aErrorMessage, InputStreamReader aReader) {
        super.notifyFailure(aUuid, aErrorCode, aErrorMessage, aReader);
        // Only failures of the customer status request are handled here, and they count as a
        // failed login.
        if(aUuid.equals(uuidCustomerStatus)) {
            VTLog.d(TAG, "Customer status failure, " + aErrorMessage);
            onRegisterUserCallback(false);
        }
    }

    @Override
    public void onBackPressed() {
        // After the parent's back handling, a visible slide show asks the user to confirm
        // quitting.
        super.onBackPressed();
        if(SlideShowHelper.isSlideShowVisible()) {
            MainActivity.showQuitConfirmationDialogue();
        }
    }
}
