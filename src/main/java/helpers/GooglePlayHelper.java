/*
 * Wraps in-app billing for one activity. The constructor binds the Play Store billing service.
 * queryProducts loads details and owned purchases for products that have a Play product id and a
 * price, and consumePurchases consumes a list of purchases. Query and consume each open an
 * operation with flagStartAsync, run it on a new thread with a Handler created on the calling
 * thread, and their listeners close it with flagEndAsync. skuList and products are filled together
 * and kept index-aligned.
 */
package helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.widget.Toast;

import callbacks.OnDataFetchCompleteListener;

import constants.VTGlobals;

import dialog.SpinnerDialog;

import java.util.ArrayList;
import java.util.List;

import model.Product;

import util.IabHelper;
import util.IabHelper$1;
import util.IabHelper$2;
import util.IabHelper$3;
import util.IabResult;
import util.Inventory;
import util.Purchase;

public class GooglePlayHelper {

    /**
     * Disposed when setup fails, after which isBillingReady returns false.
     */
    public IabHelper billingHelper;
    private List<Purchase> purchases;
    /**
     * Filled only by the first queryProducts call that finds qualifying products. Later calls
     * reuse it and ignore their input list.
     */
    public ArrayList<String> skuList;
    /**
     * Same order and length as skuList; the query callback matches sku details to products by
     * index.
     */
    public ArrayList<Product> products;
    public Activity activity;
    private static final String TAG = GooglePlayHelper.class.getSimpleName();

    public GooglePlayHelper(Activity activity){
        this.activity = activity;
        products = new ArrayList<>();
        skuList = new ArrayList<>();
        purchases = new ArrayList<>();
        if (billingHelper == null || billingHelper.isDisposed()) {
            billingHelper = new IabHelper(this.activity, VTGlobals.base64EncodedPublicKey);
            IabHelper setupHelper = billingHelper;
            final IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public final void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        // Code 3 is also the result the constructor reports itself when no billing
                        // service resolves. It gets the message asking for a Google account in the
                        // Play Store.
                        if(result.response == 3){
                            new StringBuilder("In-app Billing setup failed : ").append(result.toString());
                            Toast.makeText(GooglePlayHelper.this.activity, "Please login with at least one Google Account in Play Store.", Toast.LENGTH_LONG).show();
                        }else{
                            new StringBuilder("In-app Billing setup failed : ").append(result.toString());
                            Toast.makeText(GooglePlayHelper.this.activity, "Google Play Store purchase setup failed. Please come back later", Toast.LENGTH_LONG).show();
                        }
                        // After disposal, consumePurchases stops with a toast, and queryProducts
                        // fails its checkNotDisposed call.
                        billingHelper.dispose();
                        return;
                    }
                    new StringBuilder("In-app Billing setup successful : ").append(result.toString());
                }
            };
            // bind to the Play Store billing service, the listener receives the setup result
            setupHelper.checkNotDisposed();
            if (setupHelper.setupDone) {
                throw new IllegalStateException("IAB helper is already set up.");
            }
            setupHelper.serviceConnection = new IabHelper$1(setupHelper, setupListener);
            // setPackage limits resolution to the Play Store package. queryIntentServices then
            // tells whether that package offers the service before binding.
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            List<ResolveInfo> services = setupHelper.context.getPackageManager().queryIntentServices(serviceIntent, 0);
            if (services != null && !services.isEmpty()) {
                setupHelper.serviceBound = setupHelper.context.bindService(serviceIntent, setupHelper.serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                // With no resolvable service, the listener runs synchronously inside the
                // constructor with code 3.
                setupListener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
            }
        }
    }

    public final void queryProducts(ArrayList<Product> inAppProductsList,
                                    final OnDataFetchCompleteListener<Product> onProductsFetchComplete,
                                    final OnDataFetchCompleteListener<Purchase> onPurchasesFetchComplete){

        // For example, three input products, one with price 0, give a two-item skuList and
        // products. A second call keeps those two even with a new list.
        if(skuList.isEmpty()){
            for (Product prod : inAppProductsList) {
                if (prod.getStoreGpProductId() != null && prod.getStoreGpPriceCurrent() != 0) {
                    new StringBuilder("classifyProductLists: in app product = ").append(prod.toString());
                    skuList.add(prod.getStoreGpProductId());
                    products.add(prod);
                }
            }
        }
        new StringBuilder("classifyProductLists: inAppProductsList size 2 = ").append(skuList.size());

        if (skuList == null)
            skuList = new ArrayList<>();
        try {
            // Captured by the callback to measure how long the query took.
            final long now = System.currentTimeMillis();
            IabHelper queryHelper = billingHelper;
            ArrayList<String> querySkus = skuList;
            IabHelper.QueryInventoryFinishedListener queryListener = new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    // On failure both listeners get null instead of a list, so they must handle
                    // null.
                    if (!result.isSuccess()) {
                        new StringBuilder("Iab query failed == ").append(result.toString());
                        if (onProductsFetchComplete != null) {
                            onProductsFetchComplete.onDataFetchComplete(null);
                        }
                        if (onPurchasesFetchComplete != null) {
                            onPurchasesFetchComplete.onDataFetchComplete(null);
                        }
                        billingHelper.flagEndAsync();
                        return;
                    }
                    // Indexes skuList by product position, which works because both lists are
                    // appended together. A sku with no details leaves its product's earlier
                    // details unchanged.
                    for (int i = 0; products != null && i < products.size(); i++) {
                        if (inventory.getSkuDetails(skuList.get(i)) != null) {
                            products.get(i).setCheckedSkuDetails(inventory.getSkuDetails(skuList.get(i)));
                        }
                    }
                    purchases = new ArrayList<>(inventory.purchaseMap.values());
                    if (onProductsFetchComplete != null) {
                        onProductsFetchComplete.onDataFetchComplete(products);
                    }
                    if (onPurchasesFetchComplete != null) {
                        // Gets its own copy, so changing it does not alter the stored purchases.
                        onPurchasesFetchComplete.onDataFetchComplete(new ArrayList<>(purchases));
                    }
                    if (billingHelper != null) {
                        billingHelper.flagEndAsync();
                    }
                    long later = System.currentTimeMillis();
                    new StringBuilder("Loading Test Query GP Store: time = ").append(later - now);
                }
            };
            // new Handler() needs a Looper on the calling thread. Without one it throws, the catch
            // below swallows the error, and neither listener is called.
            Handler handler = new Handler();
            queryHelper.checkNotDisposed();
            // If checkNotDisposed or checkSetupDone throws, for example before setup has finished,
            // the same catch swallows it with no callback.
            queryHelper.checkSetupDone("queryInventory");
            // The listener closes this operation with flagEndAsync on both its success and failure
            // paths.
            queryHelper.flagStartAsync("refresh inventory");
            new Thread(new IabHelper$2(queryHelper, querySkus, queryListener, handler)).start();
        } catch (Exception e) {
            e.toString();
        }
    }


    public final void consumePurchases(final ArrayList<Purchase> purchaseList, final OnProductsConsumeComplete listener){
        // A missing or disposed helper gets a short toast and no listener call.
        if(!isBillingReady()){
            Toast.makeText(activity, "Google Play Store purchase setup failed. Please come back later", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null or empty list returns without a toast, and the listener is not called.
        if(purchaseList == null || purchaseList.isEmpty()){
            return;
        }
        // Runs on the UI thread so the spinner dialog can be shown and the Handler below binds to
        // the main looper.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final SpinnerDialog dialog = new SpinnerDialog(activity);
                dialog.show();
                IabHelper consumeHelper = billingHelper;
                ArrayList<Purchase> consumeList = purchaseList;
                IabHelper.OnConsumeMultiFinishedListener consumeListener = new IabHelper.OnConsumeMultiFinishedListener(){
                    @Override
                    public void onConsumeMultiFinished(List<IabResult> list) {
                        // Closed before the listener runs, so the listener may start another
                        // billing operation right away.
                        billingHelper.flagEndAsync();
                        boolean succeeded = true;
                        // Stops at the first failed result; for example, [ok, fail, ok] gives
                        // false after two checks, and an empty list gives true.
                        for(IabResult iabResult : list){
                            if(!iabResult.isSuccess()){
                                succeeded = false;
                                new StringBuilder("consumePlayStoreProducts: consume product failed = ").append(iabResult.toString());
                                break;
                            }else{
                                new StringBuilder("consumePlayStoreProducts: consume product success = ").append(iabResult.toString());
                            }
                        }
                        listener.onConsumeComplete(succeeded);
                        // The dialog is cancelled after the listener runs, whether or not
                        // consumption succeeded.
                        dialog.cancel();
                    }
                };
                consumeHelper.checkNotDisposed();
                consumeHelper.checkSetupDone("consume");
                Handler handler = new Handler();
                consumeHelper.flagStartAsync("consume");
                new Thread(new IabHelper$3(consumeHelper, consumeList, handler, consumeListener)).start();
            }
        });
    }

    /**
     * Does not tell whether setup has finished, only that a helper exists and is not disposed.
     */
    public final boolean isBillingReady() {
        return billingHelper != null && !billingHelper.isDisposed();
    }


    /**
     * Receives true only when every consume result succeeded.
     */
    public interface OnProductsConsumeComplete{
        void onConsumeComplete(boolean consumedSuccesfuly);
    }
}
