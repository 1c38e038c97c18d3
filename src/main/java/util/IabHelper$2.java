/*
 * Gathers the user's billing inventory off the main thread, using the IabHelper it is given: its
 * context for the package name, its bound service for every call, and its disposed flag before
 * reporting. run asks for owned purchases first and for SKU details only if that succeeded. The
 * first nonzero code or exception becomes the single IabResult. The helper's async flag is cleared
 * before the listener's result is posted to the handler's thread.
 */
package util;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Inventory query, run on a thread of its own: the purchases the user owns (only those whose
 * signature checks out), then the details of the asked SKUs and the owned ones. Ends the async
 * operation and posts the result to the listener through the handler.
 */
public class IabHelper$2 implements Runnable {

    final IabHelper helper;
    final ArrayList<String> skus;
    final IabHelper.QueryInventoryFinishedListener listener;
    final Handler handler;

    public IabHelper$2(IabHelper helper, ArrayList<String> skus,
                       IabHelper.QueryInventoryFinishedListener listener, Handler handler) {
        this.helper = helper;
        this.skus = skus;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        final Inventory inventory = new Inventory();
        String packageName = helper.context.getPackageName();
        IabResult queryResult;
        try {
            // A nonzero code from the purchases query skips the details query and becomes the
            // reported code; for example, a bundle missing one of the three lists gives -1002 with
            // "Error refreshing inventory.".
            int response = queryPurchases(packageName, inventory);
            if (response == 0) {
                response = querySkuDetails(packageName, inventory);
            }
            queryResult = response == 0 ? new IabResult(0, "Inventory refresh successful.")
                    : new IabResult(response, "Error refreshing inventory.");
        } catch (RemoteException e) {
            queryResult = new IabResult(-1001, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            queryResult = new IabResult(-1002, "Error parsing JSON response while refreshing inventory.");
        }
        // Cleared on every path, including after an exception, so another async operation can
        // start as soon as querying ends, even before the listener runs.
        helper.flagEndAsync();

        final IabResult result = queryResult;
        // Once the helper is disposed, nothing is posted and the listener is never called.
        if (!helper.disposed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onQueryInventoryFinished(result, inventory);
                }
            });
        }
    }

    private int queryPurchases(String packageName, Inventory inventory) throws RemoteException, JSONException {
        String continuationToken = null;
        // Owned purchases may come over several bundles; each names the next with a continuation
        // token, and a null or empty token ends the loop.
        do {
            Bundle owned = helper.service.getPurchases(3, packageName, "inapp", continuationToken);
            int response = IabHelper.getResponseCodeFromBundle(owned);
            if (response != 0) {
                return response;
            }
            if (!owned.containsKey("INAPP_PURCHASE_ITEM_LIST") || !owned.containsKey("INAPP_PURCHASE_DATA_LIST")
                    || !owned.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                return -1002;
            }
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            for (int i = 0; i < dataList.size(); i++) {
                // A purchase whose signature fails the check is dropped without failing the query.
                if (helper.verifyPurchase(dataList.get(i), signatureList.get(i))) {
                    Purchase purchase = new Purchase(dataList.get(i), signatureList.get(i));
                    // Keyed by SKU, so a later entry for the same SKU replaces an earlier one.
                    inventory.purchaseMap.put(purchase.sku, purchase);
                }
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));
        return 0;
    }

    private int querySkuDetails(String packageName, Inventory inventory) throws RemoteException, JSONException {
        // Owned SKUs join the asked ones without duplicates, so their details are fetched too; for
        // example, asked {a} and owned {a, b} gives {a, b}.
        ArrayList<String> skuList = new ArrayList<>(skus);
        for (String sku : inventory.purchaseMap.keySet()) {
            if (!skuList.contains(sku)) {
                skuList.add(sku);
            }
        }
        // With nothing to look up, the service is not called and the step counts as success.
        if (skuList.isEmpty()) {
            return 0;
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle details = helper.service.getSkuDetails(3, packageName, "inapp", query);
        // A reply without DETAILS_LIST is an error: its own response code when that is nonzero,
        // otherwise -1002.
        if (!details.containsKey("DETAILS_LIST")) {
            int response = IabHelper.getResponseCodeFromBundle(details);
            return response != 0 ? response : -1002;
        }
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            SkuDetails skuDetails = new SkuDetails(json);
            inventory.skuMap.put(skuDetails.sku, skuDetails);
        }
        return 0;
    }
}
