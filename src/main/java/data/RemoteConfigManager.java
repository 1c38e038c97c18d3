/*
 * Sets up Firebase Remote Config with default settings and XML-defined defaults in the
 * "configns:firebase" namespace, then starts an asynchronous fetch that is activated on success.
 * The static getters read typed values from that namespace. initRemoteConfig should run before the
 * getters so that they see the XML defaults rather than the library's empty values.
 */
package data;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class RemoteConfigManager {

  public static void initRemoteConfig() {

    // Nothing is set on the builder, so the library's default settings apply.
    FirebaseRemoteConfigSettings rcSettings =
      new FirebaseRemoteConfigSettings.Builder()
        .build();

    FirebaseRemoteConfig rc = FirebaseRemoteConfig.getInstance();

    rc.setConfigSettings(rcSettings);

    // Entries of <entry><key>K</key><value>V</value></entry>, for example "wishlist_limit" to
    // "50", become the values of the "configns:firebase" namespace.
    rc.setDefaults(R.xml.remote_config_defaults, "configns:firebase");

    // The fetch is asynchronous. Activation happens only when the task succeeded, and until then
    // the getters keep returning earlier or default values.
    FirebaseRemoteConfig.getInstance().fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
      @Override public final void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {

          new StringBuilder("onComplete: activateFetched? ").append(FirebaseRemoteConfig.getInstance().activateFetched());
          FirebaseRemoteConfig.getInstance().activateFetched();
        }
      }
    });
  }


  // Firebase Remote Config keys

  public static int getWishlistLimit() {
    // The long is narrowed to int by intValue, so values outside int range wrap. For example,
    // 4294967296 becomes 0.
    return Long.valueOf(
      FirebaseRemoteConfig.getInstance().getLong("wishlist_limit", "configns:firebase")
    ).intValue();
  }

  public static int getTradeBucketLimit() {
    return Long.valueOf(
      FirebaseRemoteConfig.getInstance().getLong("trade_bucket_limit", "configns:firebase")
    ).intValue();
  }

  public static int getBookmarksLimit() {
    return Long.valueOf(
      FirebaseRemoteConfig.getInstance().getLong("bookmarks_limit", "configns:firebase")
    ).intValue();
  }

  /**
   * Stored as a string; the library converts it to a boolean.
   */
  public static boolean isTapjoyEnabled() {
    return FirebaseRemoteConfig.getInstance().getBoolean("tapjoy_enabled", "configns:firebase");
  }

  public static int getForceUpdateAndroidVersion() {
    return Long.valueOf(
      FirebaseRemoteConfig.getInstance().getLong("force_update_android_version", "configns:firebase")
    ).intValue();
  }

  public static boolean isMaintenanceRequired() {
    return FirebaseRemoteConfig.getInstance().getBoolean("maintenance_required", "configns:firebase");
  }

  /**
   * Gives the fetched or XML default text, or the library's empty value if neither exists.
   */
  public static String getMaintenanceMessage() {
    return FirebaseRemoteConfig.getInstance().getString("maintenance_message", "configns:firebase");
  }
}
