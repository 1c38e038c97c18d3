/*
 * Gathers the main activity's startup and login plumbing in one object owned by MainActivity. It
 * sets the engine's package prefixes, template resource ids and host URL before the base activity
 * loads its layouts. It also starts sign-in flows for Facebook, Twitter, guest and email. Every
 * social login ends in mainActivity.socialHelper.postUserSocialAccountDetails with a provider
 * string. Facebook work goes through the one FacebookHelper made in the constructor, including
 * activity results and teardown. Views are attached to the main layout or to the outer_layout
 * frame of the root activity.
 */
package com.belvaria.vtwhitelabel.helpers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.appsflyer.AppsFlyerLib;
import com.facebook.GraphRequest;
import com.flurry.android.FlurryAgent;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.belvaria.vtappengine.BaseActivity;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.customUI.InstagramLogin;
import com.belvaria.vtwhitelabel.customUI.customDialogs.DialogueSignInByEmail;
import com.belvaria.vtwhitelabel.customUI.customDialogs.LoginDialog;
import com.belvaria.vtwhitelabel.soundPlayers.VTSoundPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityHelper
{
    public final static String TAG = MainActivityHelper.class.getSimpleName();

    /**
     * Owning activity; supplies the application, the social helper and the failure callback used
     * by the login flows.
     */
    private MainActivity mainActivity;
    /**
     * Created lazily by getInstagramLogin and then reused.
     */
    private InstagramLogin instagramLogin;
    private FacebookHelper facebookHelper;

    public TwitterAuthClient twitterClient;

    /**
     * The FacebookHelper is built here, so every Facebook call below goes to the same instance for
     * this activity.
     */
    public MainActivityHelper(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;

        facebookHelper  = new FacebookHelper(this.mainActivity);
    }

    /**
     * facebook initialization
     */
    public void initFacebook()
    {
        facebookHelper.initFacebook();
    }

    /**
     * Only Facebook sees the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        facebookHelper.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * layouts loading
     */
    public BaseActivity.BaseActivityParameters getBaseActivityParameters()
    {
        // Package prefixes the engine uses to find layout, object and menu classes by name; they
        // are set before the parameters are built.
        EngineGlobals.iLayoutsPackage = "com.belvaria.vtwhitelabel.layouts.";
        EngineGlobals.iObjectsPackage = "com.belvaria.vtwhitelabel.objects.";
        EngineGlobals.iMenuItemsPackage = "com.belvaria.vtwhitelabel.menus.";

        BaseActivity.BaseActivityParameters parameters = new BaseActivity.BaseActivityParameters();

        // Each XML resource is looked up by its file name at run time rather than by a compiled R
        // constant.
        parameters.iFsmResId = MiscUtils.getResourceIdByName("xml", "fsm");
        parameters.iScenesResId = MiscUtils.getResourceIdByName("xml", "scenes");
        parameters.iStylesResId = MiscUtils.getResourceIdByName("xml", "styles");

        String[] lTemplates = EngineGlobals.iResources.getStringArray(R.array.Templates);
        String[] lIPSpecificTemplates = EngineGlobals.iResources.getStringArray(R.array.IP_Specific_Templates);

        List<String> lTemplatesList = Arrays.asList(lTemplates);
        List<String> lIPSpecificTemplatesList = Arrays.asList(lIPSpecificTemplates);
        List<String> lAllTemplatesList = new ArrayList<String>();

        // General templates come first, then the IP-specific ones, and this order is kept in
        // iTemplatesResId. With 3 general and 2 specific names, indices 0-2 hold the general ids
        // and 3-4 the specific ones.
        lAllTemplatesList.addAll(lTemplatesList);
        lAllTemplatesList.addAll(lIPSpecificTemplatesList);

        parameters.iTemplatesResId = new int[lAllTemplatesList.size()];

        for (int i = 0; i < parameters.iTemplatesResId.length; i++)
        {
            parameters.iTemplatesResId[i] = MiscUtils.getResourceIdByName("xml", lAllTemplatesList.get(i));
        }
        parameters.iVariablesResId = MiscUtils.getResourceIdByName("xml", "variables");

        // host_url is a format string; host_mode fills its placeholder to give the default host.
        // setHostUrlFromSharedPreferences replaces this value with the chosen environment.
        EngineGlobals.hostUrl = EngineGlobals.iResources.getString(R.string.host_url, EngineGlobals.iResources.getString(R.string.host_mode));
        return parameters;
    }
    /**
     * getting the selected environment from shared preferences and updating EngineGlobals.hostUrl
     */
    public static void setHostUrlFromSharedPreferences()
    {
        // The stored selected-environment index picks an entry of the environments array, which is
        // then formatted into host_url. The index must be inside that array's bounds.
        String[] lEnvironments = EngineGlobals.iResources.getStringArray(R.array.environments);
        EngineGlobals.hostUrl = EngineGlobals.iResources.getString(R.string.host_url, lEnvironments[SharedPrefsHelper.getSelectedEnvironment()]);
        VTLog.d(TAG, "Setting host url " + EngineGlobals.hostUrl);
    }


    public void startNewRelic()
   	{
   	}

    public void loginFacebook()
    {
        facebookHelper.logInFacebook();
    }
    public void initGooglePlayBilling(String key)
    {
        ((VtApp)mainActivity.getApplication()).initGoogleBilling(key);
    }
    /**
     * An already active Twitter session is reused without prompting. Otherwise the user is sent
     * through TwitterAuthClient.authorize, and success or failure arrives later on the callback.
     */
    public void loginTwitter() {
        TwitterSession session = Twitter.getSessionManager().getActiveSession();
        if (session != null) {
            TwitterAuthToken authToken = session.getAuthToken();
            final String authTokenStr = authToken.token;
            final String authTokenSecret = authToken.secret;

            proceedTwitterLogin(session.getUserName(), session.getUserId() + "", authTokenStr, authTokenSecret);
        } else {
            twitterClient = new TwitterAuthClient();
            twitterClient.authorize(EngineGlobals.iRootActivity, new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> userKickTwitterSessionKickTwitterResult) {
                    Log.d("Twitter success ", userKickTwitterSessionKickTwitterResult.data.getUserName());

                    FlurryAgent.logEvent("ftue_step_2_twiconnect");
                    String userName = userKickTwitterSessionKickTwitterResult.data.getUserName();
                    String authTokenSecret = userKickTwitterSessionKickTwitterResult.data.getAuthToken().secret;
                    long userID = userKickTwitterSessionKickTwitterResult.data.getUserId();
                    String authTokenStr = userKickTwitterSessionKickTwitterResult.data.getAuthToken().token;

                    proceedTwitterLogin(userName, userID + "", authTokenStr, authTokenSecret);
                    }

                    @Override
                    public void failure(TwitterException e) {
                    Log.d("Twitter failure ", e.getMessage());
                        mainActivity.onSocialLoginFailed();
                    }
            });
        }
    }

    /**
     * Sends the Twitter identity to the server under the provider "twitter". The first two
     * arguments are empty strings, and the token secret goes in the last position.
     */
    public void proceedTwitterLogin(String iUserName, String iTwitterId, String iTwitterToken, String iTwitterSecret)
    {
        mainActivity.socialHelper.postUserSocialAccountDetails("", "", iUserName, iTwitterId, iTwitterToken, "twitter", iTwitterSecret);
    }

    /**
     * Guest login sends only the stored guest display id under the provider "guest"; every other
     * field is null except the empty first argument.
     */
    public void loginGuest()
    {
        String iGuestId = SharedPrefsHelper.getGuestUserIdDisplay();
        VTLog.d("loginGuest() ",iGuestId);
        mainActivity.socialHelper.postUserSocialAccountDetails("", null, null, String.valueOf(iGuestId), null, "guest", null);
    }

    /**
     * The caller gets the shown dialog back so it can keep a reference to it.
     */
    public DialogueSignInByEmail loginEmail(final LoginDialog aLoginDialog)
    {
        VTLog.d(TAG, "Pressed login with email");

        DialogueSignInByEmail signInDialog = new DialogueSignInByEmail(aLoginDialog);
        signInDialog.show();

        return signInDialog;
    }

    public void setOnSoundsLoadedListener(){
        VTSoundPlayer.setSoundsLoadedListener(new VTSoundPlayer.SoundsLoaded()
        {
            @Override
            public void soundsLoaded()
            {
            }
        });

    }

    //Universal add view to Main
    public void addViewToMain(final View iView)
    {
        View lMainLayout = ((VtApp) mainActivity.getApplication()).getMainLayout();
        if(lMainLayout != null && iView != null)
        {
            final RelativeLayout iRelativeLayout = (RelativeLayout) lMainLayout;
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    iRelativeLayout.addView(iView);
                }
            });

        }

    }


    /**
     * The first call creates the Instagram login view and adds it to the outer_layout frame. Later
     * calls return that same view, so it is attached only once.
     */
    public InstagramLogin getInstagramLogin()
    {
        if(instagramLogin == null)
        {
            instagramLogin = new InstagramLogin(mainActivity.getApplicationContext());

            FrameLayout lLayout = (FrameLayout) EngineGlobals.iRootActivity.findViewById(R.id.outer_layout);
            lLayout.addView(instagramLogin);
        }
        return instagramLogin;
    }

    /**
     * AppsFlyer SDK initialization
     */
    public void initAppsFlyerSDK(Context context)
    {
        AppsFlyerLib.setAppsFlyerKey(context.getResources().getString(R.string.apps_flyer_dev_key));
        AppsFlyerLib.sendTracking(context);
    }

    //ONDESTROY - DESTROY FACEBOOK
    public void onDestroy() {
        facebookHelper.onDestroy();
    }

    public void logOutFacebook(GraphRequest.Callback iLogOutCallback) {
        facebookHelper.logOutFacebook(iLogOutCallback);
    }

    public FacebookHelper getFacebookHelper() {
        return facebookHelper;
    }
}
