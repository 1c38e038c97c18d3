/*
 * Wraps an IabHelper to set up Google Play in-app billing, query SKU details, run purchases and
 * recover purchases that were never consumed. initGoogleBilling must run first, because its setup
 * callback sets the VtApp billing flag. The query, purchase and consume calls check that flag
 * before touching mHelper, so calls made earlier are dropped silently. getGpProducts queries the
 * inventory with the products' Play ids, turns the SKU details found into InAppProduct objects for
 * the query listener, then confirms each unconsumed purchase with the backend. The transaction id
 * for that confirmation comes from the local database or is fetched fresh through Model.
 */
package com.belvaria.vtwhitelabel.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvaria.inappbilling.util.IabHelper;
import com.belvaria.inappbilling.util.IabResult;
import com.belvaria.inappbilling.util.Inventory;
import com.belvaria.inappbilling.util.Purchase;
import com.belvaria.inappbilling.util.SkuDetails;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.content.Product;
import com.belvaria.vtwhitelabel.helpers.BuyCoinsHelper;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.model.LDBProduct;
import com.belvaria.vtwhitelabel.model.Model;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBPendingTransaction;

import io.realm.Realm;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class GooglePlayHelper {
    private final String TAG = GooglePlayHelper.class.getSimpleName();

    /**
     * Created by initGoogleBilling and set to null by disposeOfGoogleBilling;
     * handleBillingResponse uses it without checking the billing flag.
     */
    private IabHelper mHelper;

    /**
     * On a failed query every argument after the flag is null; on success the product list holds
     * only SKUs the store returned details for, in the order they were requested.
     */
    public interface ProductQueryCompleteListener {
        void onProductQueryComplete(boolean queryWasSuccessful, ArrayList<InAppProduct> InAppProducts,
                                    List<Purchase> unconsumedPurchaes,Inventory inventory);
    }

    /**
     * Called with each purchase flow outcome before this class logs it.
     */
    public interface ProductPurchaseResult {
        void onProductPurchaseFlowComplete(boolean queryWasSuccessful,Purchase info);
    }

    /**
     * Single slot: a new setter call replaces the old listener, and while it is null query results
     * are only logged.
     */
    private ProductQueryCompleteListener onQueryCompleteListener;

    /**
     * Single slot like the query listener; while it is null purchase outcomes are only logged.
     */
    private ProductPurchaseResult onProductPurchaseFlowCompleteListener;

    public void setOnQueryCompleteListener(ProductQueryCompleteListener onQueryCompleteListenerPreference) {
        onQueryCompleteListener = onQueryCompleteListenerPreference;
    }
    public void setOnProductPurchaseFlowCompleteListener(ProductPurchaseResult onProductPurchaseFlowCompleteListenerPreference) {
        onProductPurchaseFlowCompleteListener = onProductPurchaseFlowCompleteListenerPreference;
    }

    /**
     * Builds a fresh IabHelper with the given public key and starts its asynchronous setup; a
     * failed setup is only logged and leaves the initialized flag as it was.
     */
    public void initGoogleBilling(Context context, String publicKey) {
        VTLog.d(TAG,"Init of Google Billing");

        mHelper = new IabHelper(context, publicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    VTLog.d(TAG,"In-app Billing setup failed: " +
                            result);
                } else {
                    Log.d(TAG, "In-app Billing is set up OK");
                    VtApp.setGooglePlayBillingInitialized(true);
                }
            }
        });
    }

    public void getAvailableProductsFromPlayStore(){
        new GetProductListTask(this).execute();
    }

    public void getGpProducts(List<Product> products) {
        // Without initialized billing nothing is queried and the query listener is never called.
        if (VtApp.isGooglePlayBillingInitialized()) {
            ArrayList<String> skusList = new ArrayList<>();
            for (Product product : products) {
                // Products with an empty Google Play id are left out, so the request and the
                // listener's product list cover only real SKUs.
                if (!product.getStoreGpProductId().equals("")) {
                    skusList.add(product.getStoreGpProductId());
                }
            }
            try {
                // The same id list is captured by the callback, which walks it to pick each SKU's
                // details out of the inventory.
                mHelper.queryInventoryAsync(true, skusList, queryFinished(skusList));
            } catch (IllegalStateException e) {
                // The exception is printed and swallowed, so no listener hears about this query.
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless billing was initialized; the outcome arrives later through
     * purchaseFinishedListener.
     */
    public void purchaseProduct(Activity holder, String skuId, String purchaseId) {
        if(VtApp.isGooglePlayBillingInitialized()){
            // The purchase id is passed as the developer payload
            mHelper.launchPurchaseFlow(holder,skuId,10001,purchaseFinishedListener(),purchaseId);
        }
    }

    /**
     * No-op for a null purchase or before initialization; the listener used here ignores the
     * consume outcome.
     */
    public void consumeProduct(Purchase purchasedItem) {
        if (VtApp.isGooglePlayBillingInitialized() &&
                purchasedItem != null) {
            mHelper.consumeAsync(purchasedItem, consumeProductListener());
        }
    }

    private void consumePurchasedItems(Purchase purchasedItem){
        if(VtApp.isGooglePlayBillingInitialized()){
            mHelper.consumeAsync(purchasedItem, onConsumeProductsListener());
        }
    }

    /**
     * Repeated calls do nothing once the helper is null, but handleBillingResponse after this
     * throws inside its try and returns false.
     */
    public void disposeOfGoogleBilling() {
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    /**
     * Returns true only when the helper reports it did not handle the activity result, telling the
     * caller to process it itself; any exception, including a null helper, is printed and yields
     * false.
     */
    public boolean handleBillingResponse(final int requestCode, final int resultCode,
                                         final Intent intent) {
        boolean result = false;
        try {
            // Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(requestCode, resultCode, intent)) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Consume callback that ignores both the purchase and the result.
     */
    private IabHelper.OnConsumeFinishedListener consumeProductListener() {
        return new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchasedItem, IabResult result) {
            }
        };
    }

    /**
     * Callback that notifies the listener when the purchase flow has finished.
     * @return A OnIabPurchaseFinishedListener that reports the purchase result.
     */
    private IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener() {
        // The registered listener is told first, with the success flag and purchase, and the
        // outcome is logged afterwards.
        return new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(com.belvaria.inappbilling.util.IabResult result,
                                              com.belvaria.inappbilling.util.Purchase info) {
                Log.d(TAG,"Purchase Listener: " + result.getResponse());
                if (onProductPurchaseFlowCompleteListener != null) {
                    onProductPurchaseFlowCompleteListener.onProductPurchaseFlowComplete(result.isSuccess(),info);
                }
                if (result.isFailure()) {
                    Log.d(TAG, "Error purchasing: " + result.getResponse());
                } else {
                    Log.d(TAG, "Purchase success: " + result);
                }
            }
        };
    }

    /**
     * Logs the SKU and result message of each consume; nothing else reacts to the outcome.
     */
    private IabHelper.OnConsumeFinishedListener onConsumeProductsListener() {
        return new IabHelper.OnConsumeFinishedListener() {
            public void onConsumeFinished(com.belvaria.inappbilling.util.Purchase purchase,
                                          IabResult result) {
                if (result.isSuccess()) {
                    Log.d(TAG, "Consumed " + purchase.getSku() + " Result: " + result.getMessage());
                } else {
                    Log.d(TAG, "Failed consuming " + purchase.getSku() + " Result: " + result.getMessage());
                }
            }
        };
    }

    /**
     * Callback that handles notifying listeners when the query of the store has completed.
     * <p/>
     * The information handled within here is what informs the application of what in-app products are available.
     *
     * @param inAppIds List of product ids to reference when getting the inventory.
     * @return A QueryInventoryFinishedListener that handles querying the inventory.
     */
    private IabHelper.QueryInventoryFinishedListener queryFinished(final List<String> inAppIds) {
        return new IabHelper.QueryInventoryFinishedListener() {

            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                // Filled only when a query listener is registered; otherwise it stays empty for
                // the recovery step below.
                ArrayList<InAppProduct> inapps = new ArrayList<>();
                if (result.isFailure()) {
                    // Handle failure
                    VTLog.d(TAG, "Query failed");
                    // Failure reports nulls for products, purchases and inventory.
                    if (onQueryCompleteListener != null) {
                        onQueryCompleteListener.onProductQueryComplete(false, null, null,null);
                    }
                } else if (result.isSuccess()) {
                    VTLog.d(TAG, "Query successful");

                    if (onQueryCompleteListener != null) {
                        // Walks the requested ids rather than the inventory, keeping request order
                        // and dropping ids the store returned no details for.
                        for (String currentProductId : inAppIds) {
                            SkuDetails currentSku = inventory.getSkuDetails(currentProductId);
                            if (currentSku != null) {
                                inapps.add(new InAppProduct(currentSku.getPrice(),
                                        currentSku.getDescription(), currentSku.getSku(),
                                        currentSku.getmCurrencyCode(),
                                        currentSku.getPriceAmountMicros()));
                            }
                        }
                        List<Purchase> unconsumedPurchases = inventory.getAllPurchases();
                        onQueryCompleteListener.onProductQueryComplete(true, inapps, unconsumedPurchases,inventory);
                    }

                    // This can be used to handle in app purchases whose consumption was failed.
                    List<Purchase> unconsumedPurchases = inventory.getAllPurchases();
                    // Recovery step: each unconsumed purchase must match an InAppProduct from this
                    // query or it is skipped, so with no query listener every purchase is skipped.
                    if (unconsumedPurchases.size() > 0) {
                        // One Realm instance serves every lookup in the loop; only plain values
                        // taken from its records are handed to the asynchronous calls, so closing
                        // it after the loop leaves them unaffected.
                        Realm db = LocalDBHelper.getRealmInstance();
                        for (Purchase unconsumedPurchase : unconsumedPurchases) {
                            InAppProduct inAppProduct = findInAppProductUsingSKUID(unconsumedPurchase.getSku(), inapps);
                            if (inAppProduct == null) {
                                VTLog.d(TAG, "InAppProduct:\t" + unconsumedPurchase.getSku() + ", not found in InAppProducts list");
                                continue;
                            }
                            // A pending transaction stored under this SKU supplies both the
                            // transaction id and the price string for the confirmation.
                            LDBPendingTransaction pendingTransaction = LDBPendingTransaction.getPendingTransaction(unconsumedPurchase.getSku(), db);
                            if (pendingTransaction != null) {
                                consumeUnconsumedInAppPurchase(inAppProduct, unconsumedPurchase, pendingTransaction.getTransactionId(), pendingTransaction.getPrice());
                            } else {
                                VTLog.d(TAG, "Unconsumed purchase does not have a transaction id logged");
                                // -1 means no local product row matches the SKU, so no purchase
                                // intent can be posted for it.
                                int vtProductId = LDBProduct.getStoreIdUsingSKUID(unconsumedPurchase.getSku(), db);
                                if (vtProductId == -1) {
                                    VTLog.d(TAG, "No store id found from LDBProduct table");
                                    continue;
                                }
                                // Asks the backend for a new transaction id;
                                // PostPurchaseIntentListener then confirms the purchase with it.
                                Model.postPurchaseIntentForGPProduct(new PostPurchaseIntentListener(inAppProduct, unconsumedPurchase), vtProductId);
                            }
                        }
                        db.close();
                    }
                }
            }
        };
    }

    /**
     * Helper method to consume unconsumed InApp Purchases
     *
     * @param inAppProduct       InApp Product matching the purchase
     * @param unconsumedPurchase Purchase Item which is returned with query results
     * @param transactionId      Transaction Id for that unconsumed InApp
     * @param priceInString      Price of the Unconsumed Purchase
     */
    private static void consumeUnconsumedInAppPurchase(InAppProduct inAppProduct, final Purchase unconsumedPurchase, final int transactionId, String priceInString) {
        // The product title travels as the amountOfCoins shown in the success dialogue, while
        // currency code and micros are kept for logging the purchase.
        PutPurchaseConfirmListener listener = new PutPurchaseConfirmListener(unconsumedPurchase, inAppProduct.getCurrencyCode(), inAppProduct.getPriceAmountMicros(), inAppProduct.getTitle());
        BuyCoinsHelper.getInstance().callPutPurchaseConfirmAPIEndPointForUnconsumedPurchase(unconsumedPurchase, transactionId, priceInString, listener);
    }

    /**
     * Helper method to get the complete InApp Instance by looking through the In App products list.
     *
     * @param SKUId          SKU Id of the Purchase
     * @param InAppProducts  ArrayList containing available InApps
     * @return               Instance of  InApp Product according to the provided SKU Id
     */
    private static InAppProduct findInAppProductUsingSKUID(final String SKUId, ArrayList<InAppProduct> InAppProducts) {
        // Linear search by exact SKU match; returns the first match, or null for a null list or
        // when no product matches.
        if (InAppProducts != null) {
            for (InAppProduct currentInAppProduct : InAppProducts) {
                if (currentInAppProduct.getSkuid().equals(SKUId)) {
                    return currentInAppProduct;
                }
            }
        }
        return null;
    }

    /**
     * Listener for the Transaction Id API call done for an Unconsumed Purchase, which then
     * confirms the purchase with the Backend.
     */
    public static class PostPurchaseIntentListener implements Model.ModelListener {
        private InAppProduct inAppProduct;
        private Purchase unconsumedPurchase;

        /**
         * Keeps the product and purchase so the confirmation can be made once the backend answers.
         */
        public PostPurchaseIntentListener(InAppProduct inAppProduct, Purchase unconsumedPurchase) {
            this.inAppProduct = inAppProduct;
            this.unconsumedPurchase = unconsumedPurchase;
        }

        @Override
        public void notifyLoadSuccess(String nameId) {
            VTLog.d(BuyCoinsHelper.TAG, "Got a new transaction ID for an unconsumed purchase. ");
            // The new id is read from Model's shared iPurchase, not from the callback arguments,
            // and the Play price string of the product is sent as the price.
            int transactionId = Model.iPurchase.getTransactionId();
            consumeUnconsumedInAppPurchase(inAppProduct, unconsumedPurchase, transactionId, inAppProduct.getPrice());
        }

        @Override
        public void notifyLoadFailure(String nameId, int errorCode, String errorMsg) {
            // Only logged; no confirmation is attempted for this purchase here.
            VTLog.d(BuyCoinsHelper.TAG, "Failed retrieving a new transaction ID for an unconsumed purchase. " + errorMsg);
        }

        @Override
        public void notifyImagePreloadComplete(String key) {

        }
    }

    /**
     * Listener for the purchase confirmation call of an unconsumed InApp purchase.
     */
    public static class PutPurchaseConfirmListener implements VtHttp.VtHttpListener {
        private final String TAG = PutPurchaseConfirmListener.class.getSimpleName();

        private String currencyCode;
        private long priceAmountMicros;
        private String amountOfCoins;
        private Purchase unconsumedPurchase;

        /**
         * The title of the matching product arrives as amountOfCoins; see
         * consumeUnconsumedInAppPurchase.
         */
        public PutPurchaseConfirmListener(Purchase unconsumedPurchase, String currencyCode, long priceAmountMicros, String amountOfCoins) {
            this.unconsumedPurchase = unconsumedPurchase;
            this.currencyCode = currencyCode;
            this.priceAmountMicros = priceAmountMicros;
            this.amountOfCoins = amountOfCoins;
        }

        @Override
        public void notifySuccess(String url, String response) {
            VTLog.d(BuyCoinsHelper.TAG, "Unconsumed purchase confirmation successful\t" + response);
            // Logging goes through BuyCoinsHelper with the backend response, purchase, currency
            // and micros.
            BuyCoinsHelper.getInstance().logSuccessfulPurchaseFlow(response, unconsumedPurchase, currencyCode, priceAmountMicros);
            // The dialogue is posted to the root activity's UI thread because views may only be
            // touched there.
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BuyCoinsHelper.showPurchaseSuccessfulDialogue(amountOfCoins);
                }
            });
        }

        @Override
        public void notifyFailure(String url, int statusCode, String responseMessage, InputStreamReader stream) {
            // Only logged; no dialogue is shown and nothing is retried here.
            VTLog.d(BuyCoinsHelper.TAG, "Unconsumed purchase confirmation failed. " + responseMessage);
        }
    }


    /**
     * Helper method to convert a price in micros to float
     *
     * @param priceAmountMicros price amount in micros in long
     * @return price as float
     */
    public static float convertPriceInMicrosToFloat(long priceAmountMicros) {
        // Stays 0 when conversion fails, and the finally block returns it, also swallowing any
        // exception.
        float priceInFloat = 0;
        try {
            String micsAmountInString = String.valueOf(priceAmountMicros);
            StringBuilder priceAmount = new StringBuilder(micsAmountInString);
            // Pad with leading zeros so amounts below one unit keep six decimal places
            while (priceAmount.length() < 7) {
                priceAmount.insert(0, "0");
            }
            // The point goes six digits from the end: 990000 pads to 0990000 and becomes 0.990000,
            // that is 0.99; 4990000 becomes 4.990000.
            priceAmount.insert(priceAmount.length() - 6, ".");
            // A negative amount such as -5 pads to 00000-5 and becomes 0.0000-5, which does not
            // parse, so 0 is returned.
            priceInFloat = Float.parseFloat(priceAmount.toString());
        } catch (Exception e) {
            e.printStackTrace();
            VTLog.d("GooglePlayHelper", "Error in converting Inapp purchase micros to float\t" + e.getMessage());
        } finally {
            return priceInFloat;
        }
    }
}
