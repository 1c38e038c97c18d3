package com.belvaria.inappbilling.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (API version 3). startSetup binds the service
 * and reports, on the main thread, whether it supports in-app billing. Inventory queries and
 * consumption run on a thread of their own and report to their listener on the main thread; the
 * outcome of a purchase flow comes back through handleActivityResult. A purchase counts only when
 * its data is signed with the app's licence key. The other calls throw IllegalStateException until
 * setup has succeeded, and after dispose.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    // Codes of this helper's own failures, below the service's range.
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /** The service answers the details of at most this many SKUs per call. */
    private static final int SKU_DETAILS_BATCH = 20;

    private final Context mContext;
    private final String mSignatureBase64;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService mService;
    /** Set only while the service is bound. */
    private ServiceConnection mServiceConn;
    private volatile boolean mSetupDone;
    private volatile boolean mDisposed;
    /**
     * The purchase flow in progress: its request code and listener (null when there is none). It
     * may be launched off the main thread (from a backend reply) and ends on it.
     */
    private int mPurchaseRequestCode;
    private volatile OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** base64PublicKey is the app's licence key, used to verify purchase signatures. */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Binds the billing service. If no service answers the bind intent the listener hears
     * "billing unavailable" at once; otherwise it hears once the service is connected.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                if (mService == null) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
                } else {
                    try {
                        int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                        mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                        result = new IabResult(response, mSetupDone ? "Setup successful." : "Error checking for billing v3 support.");
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                    }
                }
                if (listener != null) listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        if (!mContext.getPackageManager().queryIntentServices(bind, 0).isEmpty()
                && mContext.bindService(bind, conn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = conn;
        } else if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Fetches the signed purchases the user owns and, if querySkuDetails, the details of moreSkus
     * (SKUs the store does not know are left out). Any failure gives a failure result.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                int response;
                try {
                    response = addOwnedPurchases(inv);
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails && moreSkus != null) {
                        response = addSkuDetails(inv, moreSkus);
                    }
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                } catch (JSONException e) {
                    response = IABHELPER_BAD_RESPONSE;
                }
                final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Inventory refresh successful." : "Error refreshing inventory.");
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result, inv);
                    }
                });
            }
        }).start();
    }

    /** Adds the owned purchases, page by page, keeping only those signed with the app's key. */
    private int addOwnedPurchases(Inventory inv) throws RemoteException, JSONException {
        String page = null;
        do {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, page);
            if (responseCode(owned) != BILLING_RESPONSE_RESULT_OK) return responseCode(owned);
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (data == null || signatures == null || data.size() != signatures.size()) return IABHELPER_BAD_RESPONSE;
            for (int i = 0; i < data.size(); i++) {
                if (isSignedWithAppKey(data.get(i), signatures.get(i))) {
                    Purchase p = new Purchase(data.get(i));
                    inv.mPurchaseMap.put(p.getSku(), p);
                }
            }
            page = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(page));
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int addSkuDetails(Inventory inv, List<String> skus) throws RemoteException, JSONException {
        for (int from = 0; from < skus.size(); from += SKU_DETAILS_BATCH) {
            Bundle ask = new Bundle();
            ask.putStringArrayList("ITEM_ID_LIST",
                    new ArrayList<>(skus.subList(from, Math.min(skus.size(), from + SKU_DETAILS_BATCH))));
            Bundle answer = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, ask);
            if (responseCode(answer) != BILLING_RESPONSE_RESULT_OK) return responseCode(answer);
            if (answer.getStringArrayList("DETAILS_LIST") == null) return IABHELPER_BAD_RESPONSE;
            for (String json : answer.getStringArrayList("DETAILS_LIST")) {
                SkuDetails d = new SkuDetails(ITEM_TYPE_INAPP, json);
                inv.mSkuMap.put(d.getSku(), d);
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Starts the Play Store's buy screen for sku, with extraData as the developer payload. Its
     * result must be passed to handleActivityResult, which tells listener. If the screen cannot be
     * started, listener hears the failure at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        IabResult failure;
        try {
            Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            if (responseCode(buy) != BILLING_RESPONSE_RESULT_OK) {
                failure = new IabResult(responseCode(buy), "Unable to buy item.");
            } else if (buyIntent == null) {
                failure = new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent from the billing service.");
            } else {
                mPurchaseRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (IntentSender.SendIntentException e) {
            mPurchaseListener = null;
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
        }
        if (listener != null) listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Returns whether the activity result was a purchase result this helper handled: only the
     * result of the purchase flow in progress is, and its listener hears the outcome. A purchase
     * succeeds only when the buy screen returned signed purchase data.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mPurchaseRequestCode) return false;
        checkSetupDone("handleActivityResult");
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB activity result.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else if (responseCode(data.getExtras()) != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(responseCode(data.getExtras()), "Problem purchasing item.");
        } else if (!isSignedWithAppKey(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
            result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
        } else {
            try {
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success.");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Consumes purchase, so that it can be bought again; listener hears on the main thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                int response;
                try {
                    response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                final IabResult result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
                        ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    /** Unbinds the service; results of calls still running are dropped. */
    public void dispose() {
        mSetupDone = false;
        mDisposed = true;
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    private void onMainThread(final Runnable callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDisposed) callback.run();
            }
        });
    }

    /** The RESPONSE_CODE the service put in the bundle (an int or a long); none means OK. */
    private static int responseCode(Bundle b) {
        Object code = b == null ? null : b.get("RESPONSE_CODE");
        return code instanceof Number ? ((Number) code).intValue() : BILLING_RESPONSE_RESULT_OK;
    }

    /** True when signature is the SHA1withRSA signature of data by the app's licence key. */
    private boolean isSignedWithAppKey(String data, String signature) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(mSignatureBase64)) return false;
        try {
            Signature rsa = Signature.getInstance("SHA1withRSA");
            rsa.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            rsa.update(data.getBytes());
            return rsa.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    private void checkSetupDone(String operation) {
        checkNotDisposed();
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }
}
