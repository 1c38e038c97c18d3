package helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import data.RemoteConfigManager;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * Compares the installed version code with Remote Config's force_update_android_version. Below
 * it, the app must be updated before it can be used.
 */
public class ForceUpdateChecker {

    /**
     * True when the installed version code is lower than the required one.
     */
    public static boolean isUpdateRequired(Context context) {
        return getVersionCode(context) < RemoteConfigManager.getForceUpdateAndroidVersion();
    }

    /**
     * When an update is required, shows a dialog that cannot be dismissed by Back; its button
     * opens the app's store page.
     */
    public static void checkForUpdate(final Activity activity) {
        if (isUpdateRequired(activity)) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.launch_warning_update_required_title)
                    .setMessage(R.string.launch_warning_update_required_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openStorePage(activity);
                        }
                    })
                    .show();
        }
    }

    private static void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // No store app: the store's web page is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * The installed version code. The app's own package is always found, so the fallback of 0
     * is never used in practice.
     */
    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
