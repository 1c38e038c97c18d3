package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to the Play Store's in-app billing service (API version 3). Setup binds the service
 * (IabHelper$1), inventory queries and consumption run on a thread of their own (IabHelper$2,
 * IabHelper$3) and report through a Handler; only one of these runs at a time
 * (flagStartAsync/flagEndAsync). A purchase is accepted only when its data is signed with the key
 * given here.
 */
public class IabHelper {

    public Context context;
    public IInAppBillingService service;
    public ServiceConnection serviceConnection;
    public boolean serviceBound;
    public boolean setupDone;
    public boolean subscriptionsSupported;
    boolean disposed;
    boolean asyncInProgress;
    String asyncOperation = "";

    /** Request code, listener and item type of the purchase flow in progress. */
    public int requestCode;
    public OnIabPurchaseFinishedListener purchaseListener;
    public String purchasingItemType;

    /** The app's public key (base64, X.509) that purchase signatures are checked against. */
    String signatureBase64;

    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    public boolean isDisposed() {
        return disposed;
    }

    /** Unbinds the service; the helper cannot be used afterwards. */
    public void dispose() {
        setupDone = false;
        if (serviceConnection != null && serviceBound) {
            context.unbindService(serviceConnection);
        }
        serviceBound = false;
        disposed = true;
        context = null;
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    public void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    public void flagStartAsync(String operation) {
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    public void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    /** The billing response code that the service put in the bundle; a bundle without one is OK. */
    public static int getResponseCodeFromBundle(Bundle bundle) {
        Object o = bundle.get("RESPONSE_CODE");
        if (o == null) {
            return 0;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
    }

    /**
     * Ends the purchase flow started with requestCode: the result the buy screen sent back is
     * checked and handed to purchaseListener. Returns false for any other request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(-1002, "Null data in IAB activity result.");
        } else {
            int response = getResponseCodeFromBundle(data.getExtras());
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (resultCode == Activity.RESULT_OK && response == 0) {
                if (purchaseData == null || dataSignature == null) {
                    result = new IabResult(-1008, "IAB returned null purchaseData or dataSignature.");
                } else if (!verifyPurchase(purchaseData, dataSignature)) {
                    result = new IabResult(-1003, "Signature verification failed.");
                } else {
                    try {
                        purchase = new Purchase(purchaseData, dataSignature);
                        result = new IabResult(0, "Success.");
                    } catch (JSONException e) {
                        result = new IabResult(-1002, "Failed to parse purchase data.");
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                result = new IabResult(response, "Problem purchasing item.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = new IabResult(-1005, "User canceled.");
            } else {
                result = new IabResult(-1006, "Unknown purchase response.");
            }
        }
        if (purchaseListener != null) {
            purchaseListener.onIabPurchaseFinished(result, purchase);
        }
        return true;
    }

    /** True when signature is a SHA1withRSA signature of signedData by the app's key. */
    boolean verifyPurchase(String signedData, String signature) {
        if (TextUtils.isEmpty(signatureBase64) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<IabResult> results);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }
}
