/*
 * Android Application subclass that sets up process-wide services when the app starts.
 * attachBaseContext installs MultiDex first. onCreate then stores this object as the static
 * context, initialises Volley, Fabric with Twitter, Crashlytics and Answers, Firebase Realtime
 * Database, remote config and OneSignal push. Once OneSignal reports its IDs, the device is tagged
 * with the "env" string resource.
 */
package singletons;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.firebase.database.FirebaseDatabase;
import com.onesignal.OneSignal;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import data.RemoteConfigManager;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import mivatix.telrivio.com.vtclientmappassets.R;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;

public class VtApp extends Application {

  protected static VtApp instance;
  protected static HashMap<String, Class> classMap;
  /**
   * Assigned in onCreate, so it is null for any code that runs before onCreate.
   */
  private static VtApp appContext;


  /**
   * Returns appContext, not instance.
   */
  public static VtApp getInstance() {
    return appContext;
  }

  /**
   * Returns the static map as it is, which may be null.
   */
  public static HashMap<String, Class> getClassMap() {
    if (null != classMap) {
      classMap.size();
    }
    return classMap;
  }

  @Override
  protected void attachBaseContext(Context context) {
    super.attachBaseContext(context);
    MultiDex.install(this);
  }
  @Override
  public void onCreate() {
    super.onCreate();
    appContext = this;
    VolleyManager.init(this);
    // The Twitter key and secret are read from string resources.
    TwitterAuthConfig authConfig = new TwitterAuthConfig(getResources().getString(R.string.twitter_key), getResources().getString(R.string.twitter_secret));
    Crashlytics crashlyticsKit = new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build();
    Fabric.with(this, new Twitter(authConfig), crashlyticsKit, new Answers());
    // Drops local writes not yet sent to the server, then reconnects the database.
    FirebaseDatabase.getInstance().purgeOutstandingWrites();
    FirebaseDatabase.getInstance().goOnline();
    RemoteConfigManager.initRemoteConfig();
    // Shows pushes as system notifications while the app is in the foreground and unsubscribes
    // when the user disables notifications. init() applies these settings.
    OneSignal.Builder builder = OneSignal.startInit(this);
    OneSignal.OSInFocusDisplayOption osffd = OneSignal.OSInFocusDisplayOption.Notification;
    builder.inFocusDisplaying(osffd);
    boolean bool = true;
    builder.unsubscribeWhenNotificationsAreDisabled(bool);
    builder.init();
    // The userId and registrationId passed in are not used; the callback only sends the "env" tag.
    OneSignal.idsAvailable((OneSignal.IdsAvailableHandler)new OneSignal.IdsAvailableHandler() {
      @Override
      public final void idsAvailable(String userId, String registrationId) {
        OneSignal.sendTag("env", VtApp.this.getResources().getString(R.string.env));
      }
    });
  }

  /**
   * Calls getClassMap only when instance is set and leaves the map unchanged.
   */
  public static void clearClassMap() {
    if (null != instance) {
      getClassMap();
    }
  }
}
