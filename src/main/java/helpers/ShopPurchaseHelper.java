/*
 * Wraps the shop's server calls and Google Play billing steps, and classifies products for
 * display. Each request method builds a Volley request whose callbacks forward to the caller's
 * listener, and queues it on the shared VolleyManager. Every purchase, confirm and open-pack
 * request uses RETRY_POLICY, while fetchProducts keeps the request's default. A real-money sale
 * runs in two steps: launchGooglePlayPurchase starts the Play buy flow with a pipe-joined
 * developer payload, and confirmGooglePlayPurchase sends a completed Purchase to the server. The
 * static predicates and splitByCategory read Product prices and attributes to filter and group
 * products for the shop screens.
 */
package helpers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.Toast;

import activities.mainTabActivities.ShopActivity;

import callbacks.OnDataFetchCompleteListener;
import callbacks.OnGeneralErrorDismiss;
import callbacks.OpenPackListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import http.GetProductList;
import http.PostPurchase;
import http.PutOpenPack;
import http.PutRealMoneyProductConfirm;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import model.Card;
import model.Product;
import model.PurchasedResponseObject;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;

import singletons.CustomerSingleton;

import util.IabHelper;
import util.IabResult;
import util.Purchase;

/**
 * Helps with network Apis related to Shop products
 */
public class ShopPurchaseHelper {

    static String TAG = ShopPurchaseHelper.class.getSimpleName();

    /**
     * Shown as a long toast when a virtual purchase request fails at the server or network; the
     * too-few-coins path in purchaseVirtualProduct does not show it.
     */
    private static String UNABLE_TO_PURCHASE_MESSAGE = "Unable to purchase this item. Please try again later.";

    /**
     * Shared by the purchase, confirm and open-pack requests: 20000 ms timeout, zero retries and a
     * 0.0 backoff multiplier. A request that times out is reported to its error listener once
     * instead of being sent to the server again.
     */
    private static DefaultRetryPolicy RETRY_POLICY;
    static {
        // Disable retries.
        RETRY_POLICY = new DefaultRetryPolicy(20000, 0, 0.0F);
    }

    /**
     * Queues a product-list request with Volley's default retry policy. On success the listener
     * receives the parsed list. On failure the generic error UI is shown, and once it is dismissed
     * the listener receives null, so listeners must treat null as a failed fetch.
     */
    public static void fetchProducts(Context context, final OnDataFetchCompleteListener<Product> listener) {

        final WeakReference<Context> reference = new WeakReference<>(context);

        GetProductList getProductList = new GetProductList(
                new Response.Listener<ArrayList<Product>>() {
                    @Override
                    public void onResponse(ArrayList<Product> cases) {
                        listener.onDataFetchComplete(cases);
                    }
                },
                GenericErrorSnackBarHelper.createErrorListener(reference.get(), new
                        OnGeneralErrorDismiss() {
                            @Override
                            public void onErrorDismissed() {
                                listener.onDataFetchComplete(null);
                            }
                        }));
        VolleyManager.getInstance().addToRequestQueue(getProductList);
    }

    /**
     * Sends a real money purchase request for the product to the API.
     */
    public static void purchaseRealMoneyProduct(final Product product, final
                                         OnPurchaseRequestComplete listener) {

        // Passes "11" as the first argument where purchaseVirtualProduct passes "0". The listener
        // is called without a null check, so it must not be null.
        PostPurchase purchase = new PostPurchase("11", product, new Response
                .Listener<PurchasedResponseObject>() {
            @Override
            public void onResponse(PurchasedResponseObject response) {
                listener.onPurchaseSucceeded(response, product);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onPurchaseFailed(error);
            }
        });
        purchase.setRetryPolicy(RETRY_POLICY);
        VolleyManager.getInstance().addToRequestQueue(purchase);
    }

    /**
     * Opens up the Google Play window for payment.
     */
    public static void launchGooglePlayPurchase(String appId, String caseId,
                                                String storeRetailerId, String couponId, String price, String currency,
                                                GooglePlayHelper googlePlayHelper, IabHelper
                                                        .OnIabPurchaseFinishedListener listener) {

        // The customer id and social login type are read from app-wide state at call time, so they
        // must be set before a purchase starts.
        String customerId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String socialLoginType = SharedPrefsHelper.getSocialLoginType();

        // The developer payload is eight fields joined by "|" in a fixed order: appId, caseId,
        // storeRetailerId, couponId, customerId, socialLoginType, price, currency. A null argument
        // is appended as the text "null", so the field count stays eight.
        StringBuffer developerStringBuff = new StringBuffer().append(appId)
                .append("|")
                .append(caseId)
                .append("|")
                .append(storeRetailerId)
                .append("|")
                .append(couponId)
                .append("|")
                .append(customerId)
                .append("|")
                .append(socialLoginType)
                .append("|")
                .append(price)
                .append("|")
                .append(currency);

        IabHelper billingHelper = googlePlayHelper.billingHelper;
        Activity activity = googlePlayHelper.activity;
        // This string is passed as the developer payload of the buy intent
        String developerPayload = developerStringBuff.toString();
        // Fixed to the in-app billing type for one-time products.
        String itemType = "inapp";

        // The first two calls require the helper to be set up and not disposed; the third marks
        // one async billing operation as running. Every exit below that does not launch the buy
        // intent calls flagEndAsync, so the helper is not left marked busy.
        billingHelper.checkNotDisposed();
        billingHelper.checkSetupDone("launchPurchaseFlow");
        billingHelper.flagStartAsync("launchPurchaseFlow");

        if (itemType.equals("subs") && !billingHelper.subscriptionsSupported) {
            IabResult result = new IabResult(-1009, "Subscriptions are not available.");
            billingHelper.flagEndAsync();
            if (listener != null) {
                listener.onIabPurchaseFinished(result, null);
            }
        } else {
            try {
                // Asks Play for a buy intent using in-app billing API version 3, passing couponId
                // as the product SKU and attaching the developer payload.
                Bundle buyIntentBundle = billingHelper.service.getBuyIntent(3,
                        billingHelper.context.getPackageName(), couponId, itemType, developerPayload);
                // Any response code other than 0 means Play refused the request. No intent is
                // launched, and the listener receives that code with no Purchase.
                int response = IabHelper.getResponseCodeFromBundle(buyIntentBundle);
                if (response != 0) {
                    billingHelper.flagEndAsync();
                    IabResult result = new IabResult(response, "Unable to buy item");
                    if (listener != null) {
                        listener.onIabPurchaseFinished(result, null);
                    }
                } else {
                    // The bundle's BUY_INTENT pending intent opens the Play payment screen. The
                    // request code, listener and item type are stored on billingHelper before it
                    // starts. The outcome comes back through the activity's result for request
                    // code 10010, not through this method, and the async flag stays set on this
                    // path.
                    PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
                    billingHelper.requestCode = 10010;
                    billingHelper.purchaseListener = listener;
                    billingHelper.purchasingItemType = itemType;
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 10010, new Intent(),
                            0, 0, 0);
                }
            } catch (IntentSender.SendIntentException e) {
                // A failure to send the intent and a remote exception from the billing service are
                // each reported to the listener as an IabResult with its own negative code and no
                // Purchase.
                e.printStackTrace();
                billingHelper.flagEndAsync();
                IabResult result = new IabResult(-1004, "Failed to send intent.");
                if (listener != null) {
                    listener.onIabPurchaseFinished(result, null);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                billingHelper.flagEndAsync();
                IabResult result = new IabResult(-1001, "Remote exception while starting purchase flow");
                if (listener != null) {
                    listener.onIabPurchaseFinished(result, null);
                }
            }
        }
    }

    /**
     * Build a request of real money product for Google Play for the API
     */
    public static void confirmGooglePlayPurchase(final String customerId, final String
                                                        appId, final String caseId, final String retailerId, final Purchase
                                                        purchase, final OnPurchaseRequestComplete listener) {


        // Sends the completed Google Play purchase to the server with the customer, app and case
        // ids. retailerId is not part of the request and is used only for the analytics event.
        PutRealMoneyProductConfirm confirm = new PutRealMoneyProductConfirm(customerId, appId,
                caseId, purchase, new Response.Listener<PurchasedResponseObject>() {
            @Override
            public void onResponse(PurchasedResponseObject response) {
                // The listener receives null as the product, so OnPurchaseRequestComplete
                // implementations must allow for it. The analytics event is logged after the
                // listener runs and parses appId as a float, so a non-numeric appId throws
                // NumberFormatException inside this callback.
                listener.onPurchaseSucceeded(response, null);
                FabricAnswersHelper.logPurchaseEvent(customerId, Float.parseFloat(appId), retailerId,
                        purchase.getDeveloperPayload());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onPurchaseFailed(error);
            }
        });
        confirm.setRetryPolicy(RETRY_POLICY);
        VolleyManager.getInstance().addToRequestQueue(confirm);

    }



    /**
     * Sends a virtual money purchase request for the product if the customer has enough coins.
     */
    public static void purchaseVirtualProduct(final Context context, final Product product, final
    OnPurchaseRequestComplete purchaseRequestComplete) {

        // Held weakly so the pending request does not keep the context alive. The one-off refresh
        // below checks reference.get() for null and for being a ShopActivity before using it.
        final WeakReference<Context> reference = new WeakReference<>(context);

        // Coins are checked on the client before any request is sent. For example, 50 coins
        // against a current price of 60 fails at once, while exactly 60 is enough because the
        // comparison is >=.
        boolean hasEnoughCoins = CustomerSingleton.getInstance().coins >= product
                .getStorePriceCurrent();

        if (hasEnoughCoins) {
            PostPurchase request = new PostPurchase("0", product,
                    new Response.Listener<PurchasedResponseObject>() {
                        @Override
                        public void onResponse(PurchasedResponseObject response) {
                            if (purchaseRequestComplete != null) {
                                purchaseRequestComplete.onPurchaseSucceeded(response, product);
                            }

                            // A one-off sale product is also recorded through FirebaseHelper after
                            // the listener runs. Only when that write completes and the context is
                            // still a ShopActivity is its adapter refreshed.
                            if (isOneOffSale(product)) {
                                FirebaseHelper.setOneOffPref(product.getStoreId(), new
                                        OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                if (reference.get() != null && reference.get()
                                                        instanceof ShopActivity) {
                                                    ((ShopActivity)reference.get()).refreshAdapter
                                                            ();
                                                }
                                            }
                                        });
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (purchaseRequestComplete != null) {
                                purchaseRequestComplete.onPurchaseFailed(error);
                            }
                            Toast.makeText(reference.get(), UNABLE_TO_PURCHASE_MESSAGE, Toast
                                    .LENGTH_LONG).show();
                        }
                    });

            request.setRetryPolicy(RETRY_POLICY);
            VolleyManager.getInstance().addToRequestQueue(request);
        }
        else {
            // Too few coins is reported as onPurchaseFailed(null) and no request is sent. A null
            // error therefore tells this case apart from a server or network failure, which
            // arrives with a VolleyError.
            if (purchaseRequestComplete != null) {
                purchaseRequestComplete.onPurchaseFailed(null);
            }
        }
    }

    /**
     * API request to open a pack of any pack type.
     */
    public static void openPack(Context context, final String productId,
                                final String source, final OpenPackListener listener, final
                                Product productObject) {

        // Asks the server to open the pack with this product id. The listener gets only each
        // returned card's cmid, in response order, with the product and source passed through
        // unchanged. The error listener is built with a null dismiss callback, so this method
        // gives the listener no failure signal.
        PutOpenPack openPack = new PutOpenPack(productId,
                new Response.Listener<ArrayList<Card>>() {
                    @Override
                    public void onResponse(ArrayList<Card> cards) {

                        ArrayList<String> cardModelIds = new ArrayList<>();

                        for (Card card : cards) {
                            cardModelIds.add(card.getCmid());
                        }

                        listener.onPackOpened(cardModelIds, productObject, source);
                    }
                }, GenericErrorSnackBarHelper.createErrorListener(context, null));
        openPack.setRetryPolicy(RETRY_POLICY);
        VolleyManager.getInstance().addToRequestQueue(openPack);
    }

    /**
     * Result callback for the purchase methods. product is null when the call comes from
     * confirmGooglePlayPurchase, and error is null when purchaseVirtualProduct rejects for too few
     * coins.
     */
    public interface OnPurchaseRequestComplete {
        void onPurchaseSucceeded(PurchasedResponseObject response, Product product);
        void onPurchaseFailed(VolleyError error);
    }

    /**
     * A product counts as a Google Play product only when it has a Play product id and a non-zero
     * Play price; a null product gives false.
     */
    public static boolean isGooglePlayProduct(Product product) {
        return product != null && product.getStoreGpProductId() != null && product
                .getStoreGpPriceCurrent() != 0;
    }

    /**
     * Compares the product type with "pack" exactly and case-sensitively, because only the
     * constant is lower-cased.
     */
    public static boolean isPackProduct(Product product) {
        return product != null && product.getAttributes().getProduct_type() != null && product.getAttributes().getProduct_type().equals("pack".toLowerCase());
    }

    /**
     * Offer and VIP flags are strings, and only the exact value "1" counts as set; isVip below
     * follows the same rule.
     */
    private static boolean isOffer(Product product) {
        return product != null && product.getAttributes().getOffer() != null && product.getAttributes().getOffer().equals("1");
    }

    /**
     * Compares current and full store prices with !=. Unlike the checks around it, it has no null
     * guard, so a null product throws.
     */
    public static boolean isDiscounted(Product product) {
        return product.getStorePriceCurrent() != product.getStorePriceFull();
    }

    public static boolean isVip(Product product) {
        return product != null && product.getAttributes().getVip() != null && product.getAttributes().getVip().equals("1");
    }

    public static boolean isOneOffSale(Product product) {
        return product.isStoreOneOffSale();
    }

    /**
     * Returns true if less than a day has passed since the stored timestamp.
     */
    public static boolean isCacheFresh() {
        // 86400000 ms is 24 × 60 × 60 × 1000, one day. A stored timestamp in the future also
        // counts as fresh, because the difference is negative.
        return System.currentTimeMillis() - SharedPrefsHelper.getVipTimestamp() < 86400000;
    }

    /**
     * Returns true if the product with this id is flagged as a one-off sale
     */
    public static boolean isOneOffSaleById(String productId, ArrayList<Product> shopItems) {
        // Linear scan in which the first product with a matching store id decides the answer.
        // productId must not be null, since equals is called on it.
        for (Product item : shopItems) {
            if (productId.equals(item.getStoreId())) {
                return item.isStoreOneOffSale();
            }
        }
        return false;
    }

    /**
     * Returns true if the product with this store id is a VIP product. False when no product
     * matches.
     */
    public static boolean isVipProduct(String productId, ArrayList<Product> shopItems) {
        // Same first-match scan as isOneOffSaleById, with isVip applied to the matched product.
        for (Product item : shopItems) {
            if (productId.equals(item.getStoreId())) {
                return isVip(item);
            }
        }
        return false;
    }

    /**
     * Converts a price as Google Play shows it, with its currency sign (e.g. "$1.99"), to a float.
     */
    public static float parsePrice(String price) {
        // Every character other than a digit or a dot is removed before parsing. For example,
        // "$1.99" becomes "1.99", giving 1.99f. If no digits are left, parseFloat throws
        // NumberFormatException.
        return Float.parseFloat(price.replaceAll("[^0-9.]", ""));
    }

    /**
     * Converts a price in micros (long) to a float.
     */
    public static float microsToFloat(long micros) {
        // Inserts a decimal point six digits from the right, because micros are millionths of the
        // unit. For example, 1990000 becomes "1.990000", giving 1.99f, and 990000 becomes
        // ".990000", giving 0.99f. Fewer than six digits gives a negative insert position; that
        // exception, like any other here, is caught and 0f is returned.
        float formattedPrice = 0f;
        try {
            String price = String.valueOf(micros);
            StringBuilder strBuff = new StringBuilder(price);
            int insertPosition = price.length() - 6;
            strBuff.insert(insertPosition, ".");
            String priceWithDecimal = strBuff.toString();

            formattedPrice = Float.parseFloat(priceWithDecimal);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Because the return is in finally, the method returns formattedPrice in every case,
            // and that value is 0f unless parsing completed.
            return formattedPrice;
        }
    }

    /**
     * Splits products into four lists, indexed by the constants below. A slot is created only when
     * a product lands in it, so callers must expect null entries; for example, a list with no VIP
     * products leaves index 2 null.
     */
    public static ArrayList<Product>[] splitByCategory(ArrayList<Product> sourceProducts) {
        final int PRODUCTS = 0;
        final int OFFERS = 1;
        final int VIP_PRODUCTS = 2;
        final int REAL_MONEY_PRODUCTS = 3;

        ArrayList<Product>[] productsByCategory = new ArrayList[4];

        for (Product product : sourceProducts) {
            int category;
            // The order of the checks decides overlaps. A pack goes to PRODUCTS only if it is
            // neither an offer nor VIP. The offer flag wins over VIP, so a VIP offer lands in
            // OFFERS. A product matching none of these, such as a non-pack item without flags,
            // falls to REAL_MONEY_PRODUCTS.
            if (isPackProduct(product) && !isVip(product) && !isOffer(product)) {
                category = PRODUCTS;
            }
            else if (isOffer(product)) {
                category = OFFERS;
            }
            else if (isVip(product)) {
                category = VIP_PRODUCTS;
            }
            else {
                category = REAL_MONEY_PRODUCTS;
            }

            if (productsByCategory[category] == null) {
                productsByCategory[category] = new ArrayList<>();
            }
            productsByCategory[category].add(product);
        }

        // Each non-null list is sorted with Collections.sort, so Product's natural ordering sets
        // the order within each category.
        for (ArrayList c : productsByCategory) {
            if (c != null) {
                Collections.sort(c);
            }
        }

        return productsByCategory;
    }

}
