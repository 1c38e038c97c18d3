package util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * The connection to the billing service made during setup. Once bound, it checks that in-app
 * billing (API version 3) is supported, notes whether subscriptions are, marks the helper set up
 * and reports the outcome to the setup listener.
 */
public class IabHelper$1 implements ServiceConnection {

    final IabHelper helper;
    final IabHelper.OnIabSetupFinishedListener listener;

    public IabHelper$1(IabHelper helper, IabHelper.OnIabSetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (helper.disposed) {
            return;
        }
        helper.service = IInAppBillingService.Stub.asInterface(binder);
        String packageName = helper.context.getPackageName();
        IabResult result;
        try {
            int response = helper.service.isBillingSupported(3, packageName, "inapp");
            if (response == 0) {
                helper.subscriptionsSupported = helper.service.isBillingSupported(3, packageName, "subs") == 0;
                helper.setupDone = true;
                result = new IabResult(0, "Setup successful.");
            } else {
                result = new IabResult(response, "Error checking for billing v3 support.");
            }
        } catch (RemoteException e) {
            result = new IabResult(-1001, "RemoteException while setting up in-app billing.");
        }
        listener.onIabSetupFinished(result);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.service = null;
    }
}
