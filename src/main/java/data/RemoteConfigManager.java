package data;

import android.content.res.XmlResourceParser;

import com.google.android.gms.internal.zzebo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * Sets up Remote Config and reads typed values from the "configns:firebase" namespace.
 */
public class RemoteConfigManager {

  /**
   * The order matters: settings first, then XML defaults, then the fetch. Until fetched values are
   * activated, the getters return these defaults.
   */
  public static void initRemoteConfig() {

    FirebaseRemoteConfigSettings rcSettings =
      new FirebaseRemoteConfigSettings.Builder()
        .build();

    FirebaseRemoteConfig rc = FirebaseRemoteConfig.getInstance();

    // apply the developer-mode flag, persisting the config only when it changed
    rc.e.writeLock().lock();
    // The finally block releases the write lock even if persisting throws.
    try {
      boolean wasDeveloperMode = rc.c.d;
      boolean developerMode = rcSettings.a;
      rc.c.d = developerMode;
      if (wasDeveloperMode != developerMode) {
        rc.c();
      }
    } finally {
      rc.e.writeLock().unlock();
    }

    int defaultsResId = R.xml.remote_config_defaults;

    // check whether these defaults were already applied
    boolean defaultsLoaded = false;
    // Defaults are parsed again only when the stored resource id or the b value differs from the
    // current ones.
    rc.e.readLock().lock();
    try {
      if (rc.c != null && rc.c.c != null && rc.c.c.get("configns:firebase") != null) {
        zzebo cachedDefaults = rc.c.c.get("configns:firebase");
        defaultsLoaded = defaultsResId == cachedDefaults.a && rc.c.b == cachedDefaults.b;
      }
    } finally {
      rc.e.readLock().unlock();
    }

    // Collects <entry><key>K</key><value>V</value></entry> pairs as strings, for example
    // "wishlist_limit" to "50". An entry missing its key or value is dropped. tagName is reset on
    // every end tag, so whitespace between tags is never taken as text.
    if (!defaultsLoaded) {
      Map<String, Object> defaults = new HashMap<>();
      try {
        XmlResourceParser xml = rc.d.getResources().getXml(defaultsResId);
        int eventType = xml.getEventType();
        String key = null;
        String tagName = null;
        String value = null;
        // 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG, 4 = TEXT
        for (; eventType != 1; eventType = xml.next()) {
          if (eventType == 2) {
            tagName = xml.getName();
          } else if (eventType == 3) {
            if ("entry".equals(xml.getName()) && key != null && value != null) {
              defaults.put(key, value);
              value = null;
              key = null;
            }
            tagName = null;
          } else if (eventType == 4) {
            if ("key".equals(tagName)) {
              key = xml.getText();
            } else if ("value".equals(tagName)) {
              value = xml.getText();
            }
          }
        }
        // The marker is written only after a complete parse. When an exception is thrown, no
        // marker is stored, so the next call parses again.
        zzebo loadedDefaults = new zzebo(defaultsResId, rc.c.b);
        rc.c.c.put("configns:firebase", loadedDefaults);
        rc.a(defaults, "configns:firebase");
      } catch (Exception e) {}
    }

    // The fetch is asynchronous. Activation happens only when task.a() is true, and until then the
    // getters keep returning earlier or default values.
    FirebaseRemoteConfig.getInstance().fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
      @Override public final void onComplete(Task<Void> task) {
        if (task.a()) {

          new StringBuilder("onComplete: activateFetched? ").append(FirebaseRemoteConfig.getInstance().activateFetched());
          FirebaseRemoteConfig.getInstance().activateFetched();
        }
      }
    });
  }


  // Firebase Remote Config keys

  public static int getWishlistLimit() {
    // intValue keeps only the low 32 bits. For example, 4294967297 becomes 1.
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

  public static boolean isTapjoyEnabled() {
    return FirebaseRemoteConfig.getInstance().getBoolean("tapjoy_enabled", "configns:firebase");
  }

  /**
   * Narrowed to int in the same way as the limits above.
   */
  public static int getForceUpdateAndroidVersion() {
    return Long.valueOf(
      FirebaseRemoteConfig.getInstance().getLong("force_update_android_version", "configns:firebase")
    ).intValue();
  }

  public static boolean isMaintenanceRequired() {
    return FirebaseRemoteConfig.getInstance().getBoolean("maintenance_required", "configns:firebase");
  }

  public static String getMaintenanceMessage() {
    return FirebaseRemoteConfig.getInstance().getString("maintenance_message", "configns:firebase");
  }
}
