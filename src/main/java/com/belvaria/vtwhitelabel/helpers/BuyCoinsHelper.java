/*
 * Runs a three-step Google Play coin purchase. First a purchase intent is posted to the VT backend
 * through Model. Then the returned transaction ID is passed as payload to the Google Play
 * purchase. Finally the purchase token is confirmed with PutPurchaseConfirm, after which the
 * product is consumed. One shared instance keeps the chosen product's SKU, price, coin amount and
 * currency between steps, plus two request UUIDs that the VtHttp and Model listener callbacks
 * compare against to route each reply to the intent or confirmation handlers. A Google Play
 * success is recorded as a pending local transaction, which is removed when the backend confirms
 * it or rejects it with error code 15. The class also loads coin products from the backend,
 * matches them with Google Play in-app products and shows the buy dialog.
 */
package com.belvaria.vtwhitelabel.helpers;

import android.view.View;

import com.flurry.android.FlurryAgent;
import com.belvaria.inappbilling.util.Inventory;
import com.belvaria.inappbilling.util.Purchase;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.billing.GooglePlayHelper;
import com.belvaria.vtwhitelabel.billing.InAppProduct;
import com.belvaria.vtwhitelabel.content.Customer;
import com.belvaria.vtwhitelabel.content.Product;
import com.belvaria.vtwhitelabel.content.SimpleServerResponse;
import com.belvaria.vtwhitelabel.customUI.customDialogs.BuyCoinsDialog;
import com.belvaria.vtwhitelabel.customUI.customDialogs.ShareDialog;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SimpleOkDialogMainActivity;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SpinnerDialogMainActivity;
import com.belvaria.vtwhitelabel.customUI.customDialogs.TwoButtonDialog;
import com.belvaria.vtwhitelabel.http.PutPurchaseConfirm;
import com.belvaria.vtwhitelabel.model.Model;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBPendingTransaction;
import com.belvaria.vtwhitelabel.scenes.WhiteLabelScene;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles performing an IAB (In App Billing) coins purchase on Google Play to replenish the users coins balance.
 * <p>
 * How these purchases work:</br> <b>STEP 1</b>: Sending a purchase intent to VT Backend and getting a transaction back. This transaction
 * is available in the {@link Model#iPurchase} object.</br> <b>STEP 2</b>: Buying the In App Product from the Google Play Store.</br>
 * <b>STEP 3</b>: Sending the confirmation of the bought Product (including its purchase token) to VT Backend. This is
 * done using the {@link PutPurchaseConfirm}</br>
 * After a successful confirmation the purchased coin product is consumed with Google Play, so it can be bought again</br>
 * </p>
 */
public class BuyCoinsHelper implements VtHttp.VtHttpListener, Model.ModelListener {

    public static final String TAG = BuyCoinsHelper.class.getSimpleName();
    /**
     * Lazily created by getInstance and holds all purchase state in single fields, so only one
     * coin purchase is tracked at a time.
     */
    private static BuyCoinsHelper singleton;

    /**
     * Built once in the constructor and reused; it is refilled with the matched products each time
     * a product query succeeds.
     */
    private BuyCoinsDialog buyCoinsDialog;
    /**
     * Shown when the Google Play query succeeds but returns an empty product list.
     */
    private SimpleOkDialogMainActivity noProductsDialog;

    /**
     * Request ID returned by Model.postPurchaseIntentForGPProduct; notifyLoadSuccess and
     * notifyLoadFailure act only on replies carrying this ID.
     */
    private String purchaseCoinsIntentUUID;
    /**
     * Fresh random UUID for each Google Play success, passed to PutPurchaseConfirm; notifySuccess
     * and notifyFailure handle only replies whose uuid equals it. While it is null, every
     * confirmation reply is ignored.
     */
    private String purchaseCoinsConfirmationUUID;

    /**
     * These product details are captured in step 1 and read by later steps. The SKU goes to the
     * purchase and confirmation, the price to the confirmation and pending record, the coin amount
     * to the success dialog, and the currency and micros to analytics.
     */
    private String amountOfCoins;
    private String skuId;
    private String price;
    private String currencyCode;
    private long priceAmountMicros;

    /**
     * Set when the intent succeeds, so a repeated load success for the same UUID does not launch
     * the Google Play purchase twice; reset at each new step 1.
     */
    private boolean productConfirmed = false;
    /**
     * Guards step 1 against re-entry; it is cleared when the intent succeeds or fails and when
     * confirmation succeeds or fails.
     */
    private boolean coinPurchaseFromGpFlowStarted = false;
    /**
     * Kept so dismissBoughtCoinsDialog can close the success dialog later.
     */
    private ShareDialog boughtCoinsDialog;
    /**
     * Google Play purchase from step 2; its token is sent in step 3 and its SKU is used to clear
     * the pending record. Null blocks step 3.
     */
    private Purchase successfulCoinPurchase;

    /**
     * EngineGlobals.iResources must be available before the first getInstance call, since the
     * error message is read here.
     */
    private BuyCoinsHelper() {

        buyCoinsDialog = new BuyCoinsDialog();
        noProductsDialog = new SimpleOkDialogMainActivity(EngineGlobals.iResources
                .getString(R.string.general_product_purchase_error_msg));
    }

    public static BuyCoinsHelper getInstance() {

        if (singleton == null) {
            singleton = new BuyCoinsHelper();
        }

        return singleton;
    }

    /**
     * <b>STEP 1</b>: posts a purchase intent for the given product to VT Backend, unless a purchase flow is already running</br>
     *
     * @param productId
     */
    public void callPostPurchaseIntentAPIEndPoint(int productId, String skuId, String price, String amountOfCoins,
                                                  String currencyCode, long priceAmountMicros) {

        // A call made while an intent is still pending, such as a second tap on a coin product, is
        // ignored with no feedback.
        if (!coinPurchaseFromGpFlowStarted) {
            VTLog.d(TAG, "STEP 1, getting a transaction ID for buying product:\t" + skuId);

            coinPurchaseFromGpFlowStarted = true;
            this.amountOfCoins = amountOfCoins;
            this.skuId = skuId;
            this.price = price;
            this.currencyCode = currencyCode;
            this.priceAmountMicros = priceAmountMicros;

            // Values from any earlier flow are cleared first, so late confirmation replies
            // carrying an old UUID no longer match.
            successfulCoinPurchase = null;
            purchaseCoinsIntentUUID = null;
            purchaseCoinsConfirmationUUID = null;
            productConfirmed = false;
            // Model replies through notifyLoadSuccess or notifyLoadFailure with this ID, and the
            // intent's transaction is then read from Model.iPurchase.
            purchaseCoinsIntentUUID = Model.postPurchaseIntentForGPProduct(this, productId);

            // The spinner is dismissed by onPostPurchaseIntentSuccessFul or
            // onPostPurchaseIntentFailed.
            SpinnerDialogMainActivity.showDialog();
        }
    }

    /**
     * <b>STEP 2</b>: This initiates the Gp purchase flow, using the backend transaction ID as payload</br>
     *
     * @param productId
     */
    private void buyCoinsFromGooglePlayStore(String productId) {

        // The backend transaction ID is turned into a string and sent as the purchase payload,
        // tying the Google Play order to the backend transaction.
        VTLog.d(TAG, "STEP 2, buying In App Product\t" + productId + "\tfrom Google Play");
        ((VtApp) EngineGlobals.iRootActivity.getApplication()).getGpHelper().purchaseProduct(EngineGlobals.iRootActivity, productId,
                Model.iPurchase.getTransactionId() + "");
    }

    /**
     * <b>STEP 3</b>: confirms the bought product with VT Backend
     *
     * @param listenerToNotify
     */
    private void callPutPurchaseConfirmAPIEndPoint(BuyCoinsHelper listenerToNotify) {

        // Both values are set together in onInAppPurchaseSuccessful. A retry from the failure
        // dialog reuses them, so it sends the same UUID and token.
        if (successfulCoinPurchase != null && purchaseCoinsConfirmationUUID != null) {

            VTLog.d(TAG, "STEP 3, confirming the newly bought In App Product with VT Backend. SKU-ID\t" + skuId);

            // The reply comes back through notifySuccess or notifyFailure of listenerToNotify,
            // matched on purchaseCoinsConfirmationUUID.
            PutPurchaseConfirm
                    .getInstance(purchaseCoinsConfirmationUUID, listenerToNotify, skuId, Model.iPurchase.getTransactionId(), price,
                            successfulCoinPurchase.getToken()).start();

            SpinnerDialogMainActivity.showDialog();

        } else {
            VTLog.d(TAG, "Coins purchase was not successful, cannot call the PutPurchaseConfirm API endpoint");
        }
    }

    /**
     * Confirms a purchase outside the normal flow using a new random UUID, without reading or
     * changing this helper's state. If this helper were passed as the listener, the UUID would not
     * match and the reply would be ignored.
     */
    public void callPutPurchaseConfirmAPIEndPointForUnconsumedPurchase(Purchase purchase, int transactionId, String price,
                                                                       VtHttp.VtHttpListener listenerToNotify) {

        VTLog.d(TAG, "STEP 3, confirming the unconsumed In App Product with VT Backend. SKU-ID\t" + purchase.getSku());

        PutPurchaseConfirm.getInstance(UUID.randomUUID().toString(), listenerToNotify, purchase.getSku(), transactionId, price,
                purchase.getToken()).start();
    }

    /**
     * This method is called after the Post Purchase Intent request is successful. It registers the purchase result listener, and then
     * initiates the GP Coins Purchase flow
     */
    private void onPostPurchaseIntentSuccessFul() {

        // Marked before anything else so that a second success callback for the same UUID is
        // ignored. Clearing the flow flag allows a new step 1 while the Google Play purchase runs.
        productConfirmed = true;
        coinPurchaseFromGpFlowStarted = false;
        VTLog.d(TAG, "Coin purchase intent successful" + "\t" + Model.iPurchase.getTransactionId());

        ((VtApp) EngineGlobals.iRootActivity.getApplication()).getGpHelper()
                .setOnProductPurchaseFlowCompleteListener(new GooglePlayHelper.ProductPurchaseResult() {

                    @Override
                    public void onProductPurchaseFlowComplete(boolean success, Purchase purchase) {

                        // Only a success moves on to step 3; a failure is just logged and leaves
                        // no pending record.
                        if (success) {
                            onInAppPurchaseSuccessful(purchase);
                        } else {
                            onInAppPurchaseFailure(purchase);
                        }
                    }
                });

        // Launched only after the result listener above is registered.
        buyCoinsFromGooglePlayStore(skuId);

        SpinnerDialogMainActivity.dismissDialog();
    }

    private void onPostPurchaseIntentFailed(String errorMessage) {

        // Clearing the flag lets the user try again. The error dialog is built through
        // runOnUiThread because Android views must be used on the UI thread.
        coinPurchaseFromGpFlowStarted = false;

        SpinnerDialogMainActivity.dismissDialog();
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                final SimpleOkDialogMainActivity intentFailed = new SimpleOkDialogMainActivity(R.string.general_product_purchase_error_msg);
                intentFailed.setOnOkButtonClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        intentFailed.dismiss();
                    }
                });
                intentFailed.show();
            }
        });

    }

    private void onInAppPurchaseSuccessful(Purchase successfulCoinPurchase) {

        // Recorded locally before confirming, so a purchase paid on Google Play but not yet
        // confirmed stays on record with its SKU, transaction ID, price and customer display ID.
        LDBPendingTransaction.insertPendingTransaction(skuId, Model.iPurchase.getTransactionId(), price, Customer.getInstance().getIdDisplay());

        VTLog.d(TAG, "Coin purchase from google successful" + "\t" + skuId);

        this.successfulCoinPurchase = successfulCoinPurchase;
        // A new UUID for each Google Play purchase means replies to an earlier confirmation cannot
        // be taken for this one.
        purchaseCoinsConfirmationUUID = UUID.randomUUID().toString();

        callPutPurchaseConfirmAPIEndPoint(this);
    }

    /**
     * Only logs. The flow flag was already cleared when the intent succeeded, so nothing needs
     * resetting here.
     */
    private void onInAppPurchaseFailure(Purchase successfulCoinPurchase) {

        VTLog.d(TAG, "Coin purchase from google failed" + "\t");
    }

    private void onPurchaseConfirmationSuccessful(String responseString) {

        VTLog.d(TAG, "Coin purchase confirmation successful" + "\t" + responseString);

        // Uses the currency and micros captured in step 1, not values taken from the reply.
        logSuccessfulPurchaseFlow(responseString, successfulCoinPurchase, currencyCode, priceAmountMicros);

        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                BuyCoinsHelper.this.coinPurchaseFromGpFlowStarted = false;
                // The dialog is stored so dismissBoughtCoinsDialog can close it later.
                BuyCoinsHelper.this.boughtCoinsDialog = showPurchaseSuccessfulDialogue(amountOfCoins);
            }
        });

        SpinnerDialogMainActivity.dismissDialog();
    }

    /**
     * Parses the confirmation reply into a SimpleServerResponse, sends analytics events, logs the
     * reply's results, removes the pending local record by SKU, and then consumes the purchase so
     * it can be bought again. A malformed reply is only printed; the events, removal and
     * consumption still run.
     */
    public void logSuccessfulPurchaseFlow(String responseString, final Purchase confirmedPurchase, String currencyCode,
                                          long priceAmountMicros) {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(responseString);
            new SimpleServerResponse(jsonObject, TAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FlurryAgent.logEvent("buycoins_transaction");

        // Both trackers receive the same currency, the converted price, the category Coins and the
        // SKU.
        AppsFlyerHelper.sendSuccessfulPurchaseTrackingEvent(currencyCode, GooglePlayHelper.convertPriceInMicrosToFloat(priceAmountMicros),
                "Coins", confirmedPurchase.getSku());
        FabricAnswersHelper
                .logPurchaseEvent(currencyCode, GooglePlayHelper.convertPriceInMicrosToFloat(priceAmountMicros), "Coins",
                        confirmedPurchase.getSku());

        printResultSet(responseString);

        //Removes Pending transaction if there is any pending transactions with the same ID...
        LDBPendingTransaction.removePendingTransaction(confirmedPurchase.getSku());


        // Consuming the product with Google Play
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            // Consumption is queued on the UI thread after the pending record has been removed.
            @Override
            public void run() {
                ((VtApp) EngineGlobals.iRootActivity.getApplication()).getGpHelper()
                        .consumeProduct(confirmedPurchase);
            }
        });
    }

    private void onPurchaseConfirmationFailure(String errorMessage, int errorCode) {

        coinPurchaseFromGpFlowStarted = false;
        // The spinner is closed before branching, so neither outcome leaves it showing.
        SpinnerDialogMainActivity.dismissDialog();

        VTLog.d(TAG, "Coin purchase confirmation failed" + "\t Error " + errorMessage + " Error Code: " + errorCode);

        // With error code 15 the pending record is removed and nothing is shown. Any other code
        // offers a retry that resends the same confirmation, or a cancel.
        if (errorCode == 15) { //Discard purchase.
            LDBPendingTransaction.removePendingTransaction(successfulCoinPurchase.getSku());
        } else {

            // Captured for the retry listener, which passes this helper as the reply listener
            // again.
            final BuyCoinsHelper buyCoinsHelper = this;

            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    final TwoButtonDialog confirmationFailed = new TwoButtonDialog(EngineGlobals.iRootActivity, EngineGlobals.iResources
                            .getString(R.string.buy_coins_confirmation_failed_msg), R.string.general_retry_btn, R.string.general_cancel_btn);
                    confirmationFailed.setOnLeftButtonClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            confirmationFailed.dismiss();
                            // The retry shows the spinner again and reuses successfulCoinPurchase
                            // and purchaseCoinsConfirmationUUID, so its reply is routed the same
                            // way.
                            callPutPurchaseConfirmAPIEndPoint(buyCoinsHelper);
                        }
                    });
                    confirmationFailed.setOnRightButtonClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Cancel keeps the pending transaction in the local database.
                            confirmationFailed.dismiss();
                        }
                    });
                    confirmationFailed.show();
                }
            });
        }

    }

    /**
     * Shows the spinner, registers a products-loaded listener on the current scene and then
     * requests the product list. On success the products go to
     * filterInAppProductsFromVTBackendAndShowBuyCoinsDialogue on the UI thread. The current scene
     * must be a WhiteLabelScene, or the cast throws ClassCastException.
     */
    public void getCoinsProductsFromVTBackendAndShowBuyCoinsDialogue() {

        WhiteLabelScene currentScene = (WhiteLabelScene) SceneManager.getCurrentScene();

        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                SpinnerDialogMainActivity.showDialog();
            }
        });

        currentScene.setOnProductsLoadedListener(new WhiteLabelScene.OnProductsLoadedListener() {

            @Override
            public void onProductsFinishLoadingSuccess(final List<Product> productsList) {

                EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // getInstance returns this same shared object.
                        BuyCoinsHelper.getInstance().filterInAppProductsFromVTBackendAndShowBuyCoinsDialogue(productsList);
                    }
                });
            }

            @Override
            public void onProductsFinishLoadingFailed() {

                // On failure only the spinner is closed; no message is shown.
                SpinnerDialogMainActivity.dismissDialog();
            }
        });
        // Started once the listener is set, as the reply may come before the next line runs.
        currentScene.requestGetProductList();
    }

    /**
     * This method is called after the product request to VT Backend is successful</br>
     *
     * @param productsList products returned by VT Backend, matched against the Google Play in-app-products
     */
    public void filterInAppProductsFromVTBackendAndShowBuyCoinsDialogue(final List<Product> productsList) {

        final VtApp vtApp = (VtApp) EngineGlobals.iRootActivity.getApplication();

        vtApp.getGpHelper().getGpProducts(productsList);

        // On completion the spinner is closed whatever the outcome, and a failed query shows
        // nothing further.
        vtApp.getGpHelper().setOnQueryCompleteListener(new GooglePlayHelper.ProductQueryCompleteListener() {

            @Override
            public void onProductQueryComplete(boolean success, final ArrayList<InAppProduct> inAppProducts, List<Purchase> purchases,
                                               Inventory info) {

                SpinnerDialogMainActivity.dismissDialog();
                if (success) {
                    EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // Nested match over both lists. Each Google Play product whose SKU
                            // equals a backend product's Google Play ID gets that product's store
                            // ID, short title and tile image key. Unmatched products keep their
                            // values and are still shown. For example, 4 Play products and 6
                            // backend products make 24 comparisons.
                            for (InAppProduct iap : inAppProducts) {
                                for (Product p : productsList) {
                                    if (iap.getSkuid().equals(p.getStoreGpProductId())) {
                                        iap.setBackendStoreId(p.getStoreId());
                                        iap.setTitle(p.getLocaleTitleShort());
                                        iap.setBackendImageKey(p.getStoreAttributes().getAttribute("product_tile_fill"));
                                    }
                                }
                            }

                            // An empty Play result shows the generic purchase error instead of an
                            // empty dialog.
                            if (inAppProducts.size() > 0) {
                                buyCoinsDialog.setAdapterWithInAppProducts(inAppProducts);
                                buyCoinsDialog.show();
                            } else {
                                noProductsDialog.show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds and shows the success dialog with the coin count in its message. Share passes the
     * count to ShareHelper and OK closes the dialog. The dialog is returned so the caller can keep
     * a handle to it.
     */
    public static ShareDialog showPurchaseSuccessfulDialogue(final String coins) {

        final ShareDialog boughtCoinsDialog = new ShareDialog(EngineGlobals.iRootActivity, EngineGlobals.iResources
               .getString(R.string.buy_coins_coins_purchase_success_message, coins), false);

        boughtCoinsDialog.setOnShareClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ShareHelper shareHelper = new ShareHelper(EngineGlobals.iRootActivity);
                shareHelper.shareEventBoughtCoins(coins);
            }
        });

        boughtCoinsDialog.setOnOkClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boughtCoinsDialog.dismiss();
            }
        });

        boughtCoinsDialog.show();

        return boughtCoinsDialog;
    }

    /**
     * Parses the reply on the UI thread and logs each entry's error code and text from
     * resultSet.results. A reply without these keys only prints the stack trace.
     */
    private void printResultSet(final String result) {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(result);

                    VTLog.d(TAG, jsonObject.toString());

                    JSONObject resultObject = jsonObject.getJSONObject("resultSet");

                    JSONArray resultArray = resultObject.getJSONArray("results");

                    int size = resultArray.length();

                    for (int i = 0; i < size; i++) {

                        VTLog.d(TAG, "Confirm Error Code\t" + resultArray.getJSONObject(i).getInt("error"));
                        VTLog.d(TAG, "Confirm Error String\t" + resultArray.getJSONObject(i).getString("errorString"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closes the success dialog only when one exists and is showing; it is null before any
     * confirmed purchase.
     */
    public void dismissBoughtCoinsDialog() {

        if (boughtCoinsDialog != null && boughtCoinsDialog.isShowing()) {
            boughtCoinsDialog.dismiss();
        }
    }

    /**
     * Empty, because this helper does nothing with image preloads.
     */
    @Override
    public void notifyImagePreloadComplete(String imageKey) {

    }

    @Override
    public void notifySuccess(String uuid, String response) {

        // Only confirmation replies are handled here; intent replies arrive through
        // notifyLoadSuccess and notifyLoadFailure.
        if (uuid.equals(purchaseCoinsConfirmationUUID)) {
            onPurchaseConfirmationSuccessful(response);
        }
    }

    @Override
    public void notifyFailure(String uuid, int errorCode, String errorMessage, InputStreamReader irs) {

        if (uuid.equals(purchaseCoinsConfirmationUUID)) {
            onPurchaseConfirmationFailure(errorMessage, errorCode);
        }
    }

    @Override
    public void notifyLoadSuccess(String uuid) {

        // The productConfirmed check prevents step 2 from starting twice for the same intent.
        if (uuid.equals(purchaseCoinsIntentUUID) && !productConfirmed) {
            onPostPurchaseIntentSuccessFul();
        }
    }

    @Override
    public void notifyLoadFailure(String uuid, int errorCode, String errorMessage) {

        // Matched on the intent UUID stored in step 1.
        if (uuid.equals(purchaseCoinsIntentUUID)) {
            onPostPurchaseIntentFailed(errorMessage);
        }
    }
}
