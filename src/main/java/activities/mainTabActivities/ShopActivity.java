/*
 * Runs the in-app store screen: a four-tab product list backed by a product catalogue from the
 * backend, enriched with local prices from Google Play billing, and a live VIP countdown driven by
 * a Firebase timestamp. A coin purchase goes to the backend, and on success the bought pack is
 * opened. A real-money purchase is a chain of callbacks: onPurchased, realMoneyStepOneListener,
 * iabPurchaseListener, confirmPurchaseListener, then purchaseDetailListener, and finally
 * consumeListener. The shared flags initialLoad and consumeDone decide whether a purchase found in
 * Google Play gets confirmed or consumed. The VIP listener and both product fetch listeners call
 * showProducts, so the list appears once any of them finishes.
 */
package activities.mainTabActivities;

import activities.TapJoyActivity;
import activities.albumActivities.OpenPackActivity;

import adapters.MTShopItemRecyclerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.percent.PercentFrameLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import callbacks.OnDataFetchCompleteListener;
import callbacks.OpenPackListener;
import callbacks.PurchaseListener;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.tapjoy.Tapjoy;

import customUi.GeneralTabsUi;
import customUi.GenericEmptyStateUI;
import customUi.TopBarUI;
import customUi.VtProgressBar;
import customUi.tradingCustomViews.TradeItemButton;

import data.DataManager;
import data.RemoteConfigManager;

import dialog.BuyCoinsHintDialog;
import dialog.GeneralTutorialDialogFragment;
import dialog.SpinnerDialog;

import helpers.FirebaseHelper;
import helpers.GenericErrorSnackBarHelper;
import helpers.GooglePlayHelper;
import helpers.SharedPrefsHelper;
import helpers.ShopPurchaseHelper;
import helpers.TimeHelper;

import java.util.ArrayList;

import model.Product;
import model.PurchasedPack;
import model.PurchasedResponseObject;
import model.Tutorial;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;

import util.IabHelper;
import util.IabResult;
import util.Purchase;

/**
 * Shop Tab activity UI for in app purchases
 */
public class ShopActivity extends MainTabsActivity implements
        PurchaseListener, TopBarUI.OnInfoIconClick, BuyCoinsHintDialog.BuyCoinsOnClickListener {

    /**
     * Static start time, set just before the VIP listener is attached; it is read only to log how
     * long the first VIP snapshot took.
     */
    static long vipCheckStartTime;
    final static String TAG2 = ShopActivity.class.getSimpleName();
    private GeneralTabsUi tabsUi;
    private TradeItemButton tabButton1, tabButton2, tabButton3, tabButton4;
    private RecyclerView recyclerView;
    TextView vipTextView;
    MTShopItemRecyclerAdapter adapter;
    CountDownTimer vipCountDownTimer;
    private VtProgressBar progressBar2;
    private GooglePlayHelper googlePlayHelper;
    private ValueEventListener vipListener;
    private DatabaseReference vipReference;
    private PercentFrameLayout earnFreeCoinsLayout;
    private GenericEmptyStateUI emptyStateUi;
    private SpinnerDialog spinnerDialog;
    private Product selectedProduct;
    private ArrayList<Product> products = new ArrayList<Product>();
    //Products come back from the server with prices
    private ArrayList<Product> googlePlayProducts = new ArrayList<Product>();
    //Products comes back from GP with local Prices
    private boolean initialLoad = true, consumeDone = false;
    /**
     * Set true on the first VIP snapshot, including the exception path, so it means the VIP state
     * was read, not that VIP is active.
     */
    public boolean vipTimeLoaded = false;
    //Telling the onDataFetchComplete this is initial load so don't consume products
    private boolean offerWallEnabled = Tapjoy.isConnected() && RemoteConfigManager.isTapjoyEnabled();
    /**
     * Set true only when a purchase starts through onPurchaseRejected; confirmPurchaseListener
     * requires it, together with a pack product, before opening a pack after a real-money
     * confirmation.
     */
    private boolean purchaseInProgress = false;
    /**
     * Index 0 to 3 matches tabButton1 to tabButton4. Entries can be null until the catalogue is
     * split, and they are handed to the adapter as they are.
     */
    private ArrayList<Product>[] productsByTab = new ArrayList[4]; //Product Holder for each tab.
    /**
     * Overwritten in onCreate from the "SHOP_LANDING" extra (default 0); it is the tab re-applied
     * every time showProducts runs.
     */
    private int selectedTab = 0;
    /**
     * Applies the chosen tab once data is available: it selects the tab, loads that tab's products
     * and shows the VIP text only for tab index 2. It is nulled in onDestroy, and showProducts
     * checks for that.
     */
    private VtProgressBar.OnProgressBarCancelled progressCancelListener = new VtProgressBar.OnProgressBarCancelled() {
        @Override
        public final void onCancel() {
            tabsUi.selectTab(selectedTab);
            adapter.setProducts(productsByTab[selectedTab]);
            vipTextView.setVisibility(selectedTab == 2 ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Initiate UI and various state variables.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with DataManager before any fetch is started below.
        DataManager.setCallback(this);

        topBar.setTitleHtml(getResources().getString(R.string.store_tab));
        spinnerDialog = new SpinnerDialog(this);
        // Inflates the shop layout into the container owned by MainTabsActivity; the shop views
        // below are looked up from the returned view.
        View contentContainer = addContentLayout(R.layout.activity_shop, 1);
        progressBar2 = contentContainer.findViewById(R.id.vt_progress_bar);
        // Stays visible until showProducts hides it, which happens only after the VIP listener or
        // a product fetch reports back.
        progressBar2.show();
        googlePlayHelper = new GooglePlayHelper(this);
        recyclerView = contentContainer.findViewById(R.id.activity_shop_recycler);
        tabsUi = contentContainer.findViewById(R.id.activity_shop_general_tab_ui);
        vipTextView = contentContainer.findViewById(R.id.activity_shop_vip_tv);
        emptyStateUi = contentContainer.findViewById(R.id.activity_shop_empty_state_ui);

        tabButton1 = tabsUi.findViewById(R.id.tab_1);
        tabButton2 = tabsUi.findViewById(R.id.tab_2);
        tabButton3 = tabsUi.findViewById(R.id.tab_3);
        tabButton4 = tabsUi.findViewById(R.id.tab_4);
        // Only the visual default. The landing tab from the intent is applied later by
        // progressCancelListener when showProducts runs.
        tabButton1.setSelected(true);

        // Tab clicks go to onClick below, which also forwards each click to MainTabsActivity.
        tabButton1.setOnClickListener(this);
        tabButton2.setOnClickListener(this);
        tabButton3.setOnClickListener(this);
        tabButton4.setOnClickListener(this);

        selectedTab = getIntent().getIntExtra("SHOP_LANDING", 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the empty products list, and the activity is its
        // PurchaseListener, so buy buttons call onPurchased or onPurchaseRejected.
        adapter = new MTShopItemRecyclerAdapter(this, products, Glide.with(this), this);
        recyclerView.setAdapter(adapter);
        topBar.setOnInfoIconClick(this);

        earnFreeCoinsLayout = findViewById(R.id.activity_shop_earn_free_coins);
        earnFreeCoinsLayout.setOnClickListener(this);
        // The tutorial is shown automatically once per customer id, and the flag is stored right
        // after it is shown.
        if (SharedPrefsHelper.isStoreFirstRun(String.valueOf(CustomerSingleton.getInstance().getCustomerId()))) {
            showTutorial();
            SharedPrefsHelper.setStoreFirstRun(String.valueOf(CustomerSingleton.getInstance().getCustomerId()));
        }

        vipReference = FirebaseHelper.getStatusVipUpdatedReference();
        // Firebase calls onDataChange once with the current value and again after every change, so
        // this block must tolerate repeated runs.
        vipListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Any NullPointerException in this block is caught, and the screen then treats VIP
                // as expired: the timestamp is stored as 0, the hint is shown and products are
                // still displayed.
                try {
                    long t = System.currentTimeMillis();
                    Log.i(TAG2, "ShopActivity Loading Test Get VIP: time = " + (t - vipCheckStartTime));
                    Log.d(TAG2, "onDataChange: vip time stamp ds == " + dataSnapshot.toString());
                    // The value is null when the node holds nothing, and it is stored as-is before
                    // being null-checked below.
                    Long newTimestamp = dataSnapshot.getValue(Long.class);
                    SharedPrefsHelper.setVipTimestamp(newTimestamp);
                    adapter.notifyDataSetChanged();
                    Log.d(TAG2, "onDataChange: new vip timestamp == " + String.valueOf(newTimestamp));
                    vipTimeLoaded = true;

                    // A missing timestamp becomes 0, which makes the duration hugely negative and
                    // selects the hint text.
                    long ts = newTimestamp == null ? 0 : newTimestamp;
                    // VIP lasts 24 hours (86,400,000 ms) from the stored timestamp. Example: a
                    // timestamp 23 hours old gives about 3,600,000 ms, so a one-hour countdown
                    // starts.
                    long duration = ts + 60 * 60 * 24 * 1000 - System.currentTimeMillis();
                    // At 2 seconds or less left, or when VIP has already expired, no timer is
                    // started and the plain VIP hint is shown instead.
                    if (duration <= 2000) {
                        vipTextView.setText(getResources().getString(R.string.shop_vip_hint));
                    } else {
                        // Each snapshot starts a new timer, so the previous one is cancelled first
                        // to stop two timers writing to the same text.
                        if (vipCountDownTimer != null) {
                            vipCountDownTimer.cancel();
                        }
                        // Ticks every second and rewrites the VIP text with the remaining hours,
                        // minutes and seconds.
                        vipCountDownTimer = new CountDownTimer(duration, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                String remainingTime = TimeHelper.formatHoursMinutesSeconds(millisUntilFinished);
                                vipTextView.setText(getResources().getString(R.string.shop_vip_time_warning_prefix, remainingTime));
                            }

                            @Override
                            public void onFinish() {
                                //refresh ui to hide vip products
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        };
                        vipCountDownTimer.start();
                    }

                    // Called on every VIP update, so the selected tab's list is re-applied each
                    // time the timestamp changes.
                    showProducts();

                } catch (NullPointerException e) {
                    vipTimeLoaded = true;
                    Log.e(TAG2, "onDataChange: getVipTimestamp exception : " + e.toString());
                    SharedPrefsHelper.setVipTimestamp(0L);
                    vipTextView.setText(getResources().getString(R.string.shop_vip_hint));
                    adapter.notifyDataSetChanged();
                    showProducts();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Only logs the error. The progress bar then depends on the product fetch to call
                // showProducts.
                Log.e(TAG2, "onCancelled: getVIPTimestamp == " + databaseError.getMessage());
            }
        };

        // Without a reference the VIP state is never loaded, so the hint and a generic error
        // snackbar are shown instead.
        if (vipReference != null) {
            vipCheckStartTime = System.currentTimeMillis();
            vipReference.addValueEventListener(vipListener);
        } else {
            vipTextView.setText(getResources().getString(R.string.shop_vip_hint));
            GenericErrorSnackBarHelper.showSnackBar(this, getResources().getString(R.string.general_error_message), null);
        }

        // Runs alongside the VIP listener; either may finish first, and both end in showProducts.
        ShopPurchaseHelper.fetchProducts(this, productsFetchListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-renders the rows on every resume, for example after returning from OpenPackActivity
        // or the offer wall.
        refreshList();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Tapjoy.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Tapjoy.onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so ticks no longer write to the views of a destroyed activity.
        if (vipCountDownTimer != null) {

            vipCountDownTimer.cancel();
            vipCountDownTimer = null;
        }

        // Disposes the billing helper and drops its back-reference to this activity.
        if (googlePlayHelper != null) {
            GooglePlayHelper helper = googlePlayHelper;
            if (helper.billingHelper != null) {
                helper.billingHelper.dispose();
            }
            helper.billingHelper = null;
            helper.activity = null;
        }
        // showProducts skips its re-render once this is null, so a late VIP or fetch callback
        // cannot change the tab state.
        progressCancelListener = null;

        productsFetchListener = null;
        purchasesFetchListener = null;
        openPackPurchaseListener = null;
        savePackPurchaseListener = null;
        realMoneyStepOneListener = null;
        iabPurchaseListener = null;
        purchaseDetailListener = null;
        confirmPurchaseListener = null;
        consumeListener = null;

        // Detaches the Firebase listener so VIP updates stop arriving after destroy.
        if (vipReference != null) {
            vipReference.removeEventListener(vipListener);
        }
        vipListener = null;
        vipReference = null;

        super.onDestroy();
    }

    private void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 10010 goes to the billing helper. Any other
        // result closes the spinner and calls flagEndAsync, so the billing helper is no longer
        // held in its async state.
        if (requestCode == 10010 && resultCode == RESULT_OK) {
            googlePlayHelper.billingHelper.handleActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            spinnerDialog.cancel();
            googlePlayHelper.billingHelper.flagEndAsync();
        }
    }

    @Override
    public final void onPurchased(Product product) {
        // Stored for confirmPurchaseListener, which checks whether it was a pack product.
        selectedProduct = product;
        // If billing is not ready, the call does nothing and no backend purchase record is
        // created.
        if (googlePlayHelper.isBillingReady()) {
            ShopPurchaseHelper.purchaseRealMoneyProduct(product, realMoneyStepOneListener);
        }
    }

    /* Open Pack Purchase */
    @Override
    public final void onPurchaseRejected(Product product) {
        // Marks the purchase as a pack purchase for the confirm step, and shows a spinner that the
        // pack-opening listeners close.
        purchaseInProgress = true;
        spinnerDialog.show();
        // Pack products sold through Google Play go into the real-money chain; all others are paid
        // with coins through the backend.
        if (ShopPurchaseHelper.isGooglePlayProduct(product)) {
            onPurchased(product); //use googlePlayHelper to buy open pack product
        } else { //use backend to pay with coins
            ShopPurchaseHelper.purchaseVirtualProduct(this, product, openPackPurchaseListener);
        }
    }

    public final void showBuyCoinsHint() {
        // A click on the dialog's buy button reaches onBuyCoinsClicked, which switches to the
        // fourth tab.
        BuyCoinsHintDialog buyCoinsHintDialog = new BuyCoinsHintDialog(this, false, null);
        buyCoinsHintDialog.showWithListener(this);
    }

    /**
     * Product list delivered by API.
     */
    private OnDataFetchCompleteListener<Product> productsFetchListener = new OnDataFetchCompleteListener<Product>() {

        @Override
        public void onDataFetchComplete(ArrayList<Product> results) {
            // A null result means the fetch failed: whatever is already loaded is shown and the
            // user gets a network toast.
            if (results == null) {
                showProducts();
                Toast.makeText(ShopActivity.this, "Unable to fetch products. Please check your network and come back later.", Toast.LENGTH_LONG).show();
            } else {
                // Only the backing data is replaced here. The adapter receives the new tab list
                // when showProducts triggers progressCancelListener.
                products = results;
                productsByTab = ShopPurchaseHelper.splitByCategory(results);

                // The offer wall is offered as a placeholder product inserted at position 0 of the
                // fourth tab; the list is created first if that category was empty.
                if (offerWallEnabled) {
                    if (productsByTab[3] == null) {
                        productsByTab[3] = new ArrayList<>();
                    }
                    productsByTab[3].add(0, new Product("EARN FREE COINS"));
                }

                // With billing ready, local prices are queried first and purchasesFetchListener
                // calls showProducts; otherwise backend prices are shown right away.
                if (googlePlayHelper.isBillingReady()) {
                    Log.d(ShopActivity.TAG2, "fetched resources in Shop List");
                    googlePlayHelper.queryProducts(products, purchasesFetchListener, null);
                } else {
                    showProducts();
                }
            }

        }
    };
    /**
     * Product list delivered by Google, this has local prices of products
     * The fetch complete listener will query product details for each purchase type
     */
    private OnDataFetchCompleteListener<Product> purchasesFetchListener = new OnDataFetchCompleteListener<Product>() {
        @Override
        public void onDataFetchComplete(ArrayList<Product> results) {
            if (results == null) {
                Log.i(ShopActivity.TAG2, "Unable to fetch products.  Please check your network and come back later.");
            } else {
                // Kept for later re-queries of owned purchases during confirmation and
                // consumption.
                googlePlayProducts = results;
                // Only on the first load does it also query owned purchases, to find a real-money
                // purchase that was never confirmed.
                if (initialLoad) {
                    Log.d(ShopActivity.TAG2, "fetched purchases in Shop List");
                    googlePlayHelper.queryProducts(googlePlayProducts, null, purchaseDetailListener);
                }
            }
            // Called for null results too, so a failed price query still hides the progress bar.
            showProducts();
        }
    };

    /**
     * Listener for Open Pack Purchase.
     * A result will also be delivered which will bring up a list of items in the pack for the customer.
     */
    private ShopPurchaseHelper.OnPurchaseRequestComplete openPackPurchaseListener = new ShopPurchaseHelper.OnPurchaseRequestComplete() {

        @Override
        public final void onPurchaseSucceeded(PurchasedResponseObject purchasedResponse, Product product) {
            Log.d(ShopActivity.TAG2, "onPurchaseRequestSuccess: open pack == " + purchasedResponse.toString());
            // Only the first pack and its first id are used. A malformed response is logged and
            // closes the spinner instead of crashing.
            try {
                String packID = String.valueOf(purchasedResponse.getProducts().getPacks().get(0).getIds().get(0));
                Log.d(ShopActivity.TAG2, "onPurchaseRequestSuccess: packID == " + packID);
                String packModelID = String.valueOf(purchasedResponse.getProducts().getPacks().get(0).getMid());
                ShopPurchaseHelper.openPack(ShopActivity.this, packID, packModelID, openPackListener, product);
            } catch (NullPointerException | IndexOutOfBoundsException e) {
                Log.e(ShopActivity.TAG2, "onPurchaseRequestSuccess: " + e.toString());
                spinnerDialog.cancel();
            }
        }

        @Override
        public final void onPurchaseFailed(VolleyError vError) {
            spinnerDialog.cancel();
            // A null error is treated as a reason to offer the buy-coins dialog, while a network
            // error is only logged.
            if (vError == null) {
                showBuyCoinsHint();
            } else {
                Log.e(ShopActivity.TAG2, "onPurchaseRequestFailed: open pack == " + vError.toString());
            }
        }
    };
    /**
     * Getting the card list and launches the open activity
     */
    private OpenPackListener openPackListener = new OpenPackListener() {
        @Override
        public final void onPackOpened(ArrayList<String> cardList, Product product, String packModelId) {
            Intent intent = new Intent(ShopActivity.this, OpenPackActivity.class);
            // The card list and pack model id are passed as extras; the product is added only when
            // one is known.
            intent.putExtra("tag_card_list", cardList);
            intent.putExtra("tag_pack_model_id", packModelId);
            if (product != null) {
                intent.putExtra("open_pack_product", product);
            }
            startActivity(intent);
            spinnerDialog.cancel();
        }
    };

    /**
     * Listener for Save Pack Purchase. This is not functional right now.
     */
    @Deprecated
    private ShopPurchaseHelper.OnPurchaseRequestComplete savePackPurchaseListener = new ShopPurchaseHelper.OnPurchaseRequestComplete() {

        @Override
        public final void onPurchaseSucceeded(PurchasedResponseObject purchasedResponse, Product product) {
            // Shows a confirmation toast and refreshes the customer status through
            // MainTabsActivity.
            Log.d(ShopActivity.TAG2, "onPurchaseRequestSuccess: save pack == " + purchasedResponse.toString());
            Toast.makeText(ShopActivity.this, "Your pack is saved in Pack Album.", Toast.LENGTH_LONG).show();
            refreshCustomerStatus();
        }

        @Override
        public final void onPurchaseFailed(VolleyError vError) {
            if (vError == null) {
                showBuyCoinsHint();
            } else {
                Log.e(ShopActivity.TAG2, "onPurchaseRequestFailed: save pace == " + vError.toString());
            }
        }
    };

    /**
     * Listener for real money purchase. The server will respond with an item
     * <p>
     * Then the purchase can be generated to trigger the google IAB payment screen.
     */
    private ShopPurchaseHelper.OnPurchaseRequestComplete realMoneyStepOneListener = new ShopPurchaseHelper.OnPurchaseRequestComplete() {
        @Override
        public final void onPurchaseSucceeded(PurchasedResponseObject purchasedResponse, Product product) {
            // The backend has created a purchase record, and its purchase id travels with the
            // Google Play purchase so the later confirm step can match it.
            Log.d(ShopActivity.TAG2, "onPurchaseRequestSuccess: first response == " + purchasedResponse.toString());

            // Without Google Play SKU details on the product, no payment screen is launched and
            // the chain stops here.
            if (product.getCheckedSkuDetails() != null) {
                // The localized price string is turned into a float and sent back as a string
                // along with the currency code.
                float newPrice = ShopPurchaseHelper.parsePrice(product.getCheckedSkuDetails().price);
                ShopPurchaseHelper.launchGooglePlayPurchase(
                        product.getCheckedSkuDetails().currencyCode,
                        String.valueOf(newPrice),
                        purchasedResponse.getPurchaseId(),
                        product.getCheckedSkuDetails().sku,
                        product.getStoreId(),
                        product.getLocaleTitleLong(),
                        googlePlayHelper,
                        iabPurchaseListener);
            }
        }

        @Override
        public final void onPurchaseFailed(VolleyError vError) {
            Log.e(ShopActivity.TAG2, "onPurchaseRequestFailed: realMoneyStepOne failed = " + vError.toString());
        }
    };
    /**
     * This callback is from a purchase where a popup window process the transaction
     * <p>
     * The next step should be the confirmation of payment
     */
    private IabHelper.OnIabPurchaseFinishedListener iabPurchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public final void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG2, "onIabPurchaseFinished: ");
            // On success the developer payload is split on '|'. Field 6 identifies the product,
            // and fields 0, 1, 2 and 7 are sent to the confirm call.
            if (result.isSuccess()) {
                Log.d(TAG2, "onIabPurchaseFinished: realMoneyStepTwo successful = " + result.toString());
                String[] devPayload = purchase.developerPayload.split("\\|");
                String productId = devPayload[6];
                // VIP products are recognised against the backend catalogue; their Firebase
                // timestamp is updated, and the list is refreshed on the UI thread once the write
                // completes.
                boolean isVip = ShopPurchaseHelper.isVipProduct(productId, products);
                if (isVip) {
                    FirebaseHelper.updateVipTimestamp(productId, new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshAdapter();
                                }
                            });
                        }
                    });
                }

                String[] developerPayload = purchase.developerPayload.split("\\|");
                try {
                    // A payload with too few fields is only logged, so no confirmation is sent for
                    // it.
                    ShopPurchaseHelper.confirmGooglePlayPurchase(developerPayload[0], developerPayload[1], developerPayload[2], developerPayload[7], purchase, confirmPurchaseListener);
                } catch (ArrayIndexOutOfBoundsException e) {
                    Log.d(TAG2, "confirmRealMoneyPurchaseWithEndPoint: " + e.getMessage());
                }
                Log.d(TAG2, "onIabPurchaseFinished: developer payload no confirm==" + purchase.developerPayload + "|" + purchase.sku + "|" + purchase.token);

            } else {
                Log.d(TAG2, "onIabPurchaseFinished: purchase id not getting confirmed");
                // 7: item already owned
                if (result.response == 7) {
                    // Re-queries owned purchases so purchaseDetailListener can consume the item
                    // that is already owned.
                    googlePlayHelper.queryProducts(googlePlayProducts, null, purchaseDetailListener);
                }
            }
        }
    };

    /**
     * The next step is the 3rd step in real money purchase and processes the purchase details from google.
     */
    private OnDataFetchCompleteListener<Purchase> purchaseDetailListener = new OnDataFetchCompleteListener<Purchase>() {
        @Override
        public void onDataFetchComplete(ArrayList<Purchase> results) {

            // Only the first purchase decides the branch, but consumption is always applied to the
            // whole results list.
            Purchase purchase = null;
            if (!results.isEmpty()) {
                purchase = results.get(0);
            }

            // Branch order matters. Example on a fresh open with one unconfirmed purchase:
            // initialLoad is true, so the second branch confirms it; the confirm callback
            // re-queries, and this first branch then consumes it.
            if (purchase != null && !initialLoad && !consumeDone) {
                //From the confirm step or consume step, this is a non empty list, not the 1st time loading up purchases
                // And this list should be consumed
                Log.d(TAG2, "onDataFetchComplete: GP purchase detail = " + purchase.developerPayload + "||" + purchase.signature + "||" + purchase.orderId);
                googlePlayHelper.consumePurchases(results, consumeListener);
            } else if (purchase != null && initialLoad && !consumeDone) {
                initialLoad = false;
                //Check if there is a purchase not confirmed
                if (!consumeDone) {
                    String[] developerPayload = purchase.developerPayload.split("\\|");
                    try {
                        ShopPurchaseHelper.confirmGooglePlayPurchase(developerPayload[0], developerPayload[1], developerPayload[2], developerPayload[7], purchase, confirmPurchaseListener);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Log.d(TAG2, "confirmRealMoneyPurchaseWithEndPoint: " + e.getMessage());
                    }
                }
            } else if (purchase != null && !initialLoad && consumeDone) {
                Log.d(TAG2, "onDataFetchComplete: GP purchase detail = " + purchase.developerPayload + "||" + purchase.signature + "||" + purchase.orderId);
                googlePlayHelper.consumePurchases(results, consumeListener);
                //When complete consume, runs this block
            } else if (initialLoad) {
                //List from google service is empty. So it never needs to be processed
                initialLoad = false;
            }
        }
    };
    /**
     * This will process the results from the confirm step
     */
    private ShopPurchaseHelper.OnPurchaseRequestComplete confirmPurchaseListener = new ShopPurchaseHelper.OnPurchaseRequestComplete() {
        @Override
        public final void onPurchaseSucceeded(PurchasedResponseObject purchasedResponse, Product product) {
            // Opens a pack only when the selected product is a pack and the purchase started
            // through onPurchaseRejected; otherwise it just moves on to consumption.
            if (!ShopPurchaseHelper.isPackProduct(selectedProduct) || !purchaseInProgress) {
                //Here is the case where a non open pack product is bought, the reason to get into this confirm step
                googlePlayHelper.queryProducts(googlePlayProducts, null, purchaseDetailListener);
                Log.e(TAG2, "onPurchaseRequestSuccess: confirm success");

            } else {
                //Here is the case where an open pack product is purchase, the reason to get into this confirm step
                //Go to consume product and fetch products details
                googlePlayHelper.queryProducts(googlePlayProducts, null, purchaseDetailListener);

                // Uses the first pack and its first id to open it; a missing id shows a toast
                // pointing to the pack album.
                if (purchasedResponse.getProducts() != null && purchasedResponse.getProducts().getPacks() != null && !purchasedResponse.getProducts().getPacks().isEmpty()) {
                    try {
                        PurchasedPack pack = purchasedResponse.getProducts().getPacks().get(0);
                        String packID = String.valueOf(pack.getIds().get(0));
                        String packModelID = String.valueOf(pack.getMid());
                        ShopPurchaseHelper.openPack(ShopActivity.this, packID, packModelID, openPackListener, product);
                    } catch (NullPointerException e) {
                        Toast.makeText(ShopActivity.this, "Unable to open your pack. Please go to pack album to open it.", Toast.LENGTH_LONG).show();
                    }
                } else if (purchasedResponse.getProducts() == null || purchasedResponse.getProducts().getPacks() == null || purchasedResponse.getProducts().getPacks().isEmpty()) {
                    Toast.makeText(ShopActivity.this, "Unable to open your pack. Please go to Home page to open it.", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public final void onPurchaseFailed(VolleyError vError) {
            // A failure whose message is exactly "15" also re-queries purchases so they can still
            // reach the consume step; other failures are only logged.
            if (vError != null && vError.getMessage() != null && vError.getMessage().equals("15")) {
                googlePlayHelper.queryProducts(googlePlayProducts, null, purchaseDetailListener);
            }
            Log.e(TAG2, "onPurchaseRequestFailed: realMoneyConfirmStepThree " + vError);
        }
    };
    /**
     * This will process the result of the consume step
     */
    private GooglePlayHelper.OnProductsConsumeComplete consumeListener = new GooglePlayHelper.OnProductsConsumeComplete() {
        @Override
        public final void onConsumeComplete(boolean result) {
            Log.d(TAG2, "onConsumeFinished: consumeListener ");
            // Both flags are set together, so consumeDone being true always means initialLoad is
            // false, and purchaseDetailListener relies on that.
            initialLoad = false;
            consumeDone = true;

            // A failed consume leaves the customer status and list untouched.
            if (result) {
                // Customer bought a real money item that is consumable
                refreshCustomerStatus();
                refreshList();
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tabs 1 to 4 load productsByTab[0] to [3]. Only the third tab shows the VIP text, and
        // only the fourth shows the earn-free-coins banner, and only when the offer wall is
        // enabled.
        if (v.getId() == tabButton1.getId()) {
            adapter.setProducts(productsByTab[0]);
            tabsUi.selectTab(0);
            selectedTab = 0;
            vipTextView.setVisibility(View.GONE);
            earnFreeCoinsLayout.setVisibility(View.GONE);
        } else if (v.getId() == tabButton2.getId()) {
            adapter.setProducts(productsByTab[1]);
            tabsUi.selectTab(1);
            selectedTab = 1;
            vipTextView.setVisibility(View.GONE);
            earnFreeCoinsLayout.setVisibility(View.GONE);
        } else if (v.getId() == tabButton3.getId()) {
            adapter.setProducts(productsByTab[2]);
            tabsUi.selectTab(2);
            selectedTab = 2;
            vipTextView.setVisibility(View.VISIBLE);
            earnFreeCoinsLayout.setVisibility(View.GONE);
        } else if (v.getId() == tabButton4.getId()) {
            tabsUi.selectTab(3);
            selectedTab = 3;
            vipTextView.setVisibility(View.GONE);
            adapter.setProducts(productsByTab[3]);
            if (offerWallEnabled) {
                earnFreeCoinsLayout.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == earnFreeCoinsLayout.getId()) {
            // Opens the offer wall screen with the placement name it should load.
            Intent tapjoyIntent = new Intent(this, TapJoyActivity.class);
            tapjoyIntent.putExtra("BUNDLE_STRING_KEY", "V2-OfferWall");
            startActivity(tapjoyIntent);
        }

        // Only the second tab gets an empty state, when its list is null or empty; any other
        // click, including the banner, hides it.
        if (v.getId() == tabButton2.getId() && (productsByTab[1] == null || productsByTab[1].isEmpty())) {
            emptyStateUi.setAsset(R.drawable.shop_offers_empty_state);
            emptyStateUi.setHeader(getString(R.string.shop_offer_empty_state_hint));
            emptyStateUi.setVisibility(View.VISIBLE);
        } else {
            emptyStateUi.setVisibility(View.GONE);
        }
    }

    /**
     * Synchronized because several listeners can call it; each call re-applies the selected tab
     * and hides the progress bar. The recycler is made visible even when the cancel listener is
     * gone.
     */
    public final synchronized void showProducts() {
        if (progressBar2 != null) {
            VtProgressBar.OnProgressBarCancelled cancelListener = progressCancelListener;
            if (cancelListener != null) {
                cancelListener.onCancel();
                progressBar2.hide();
            }
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onBuyCoinsClicked() {
        // Reuses the tab click handling to jump to the fourth tab, which is where the coin
        // products are listed.
        onClick(tabButton4);
    }

    @Override
    public final void onInfoIconClicked() {
        showTutorial();
    }

    private void showTutorial() {
        // Builds a one-page tutorial; the same dialog is shown on first run and from the info
        // icon.
        ArrayList<Tutorial> tutorialList = new ArrayList<>();
        tutorialList.add(new Tutorial(getString(R.string.shop_tutorial_title), getString(R.string.shop_tutorial_subtitle), R.drawable.vip_info));
        GeneralTutorialDialogFragment dialogFragment = GeneralTutorialDialogFragment.newInstance(tutorialList);
        dialogFragment.show(getSupportFragmentManager(), "Dialog");
    }

    public final void refreshAdapter() {
        // Public so the VIP update completion above can refresh the rows from the UI thread.
        adapter.notifyDataSetChanged();
    }
}
