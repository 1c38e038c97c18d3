/*
 * Runs the shop screen. On init it asks for the product list and keeps the full list for the
 * buy-coins flow. It fills a ListView with only the products that are not GP products, sorted,
 * with long descriptions taken from an external file. Tapping a product checks the customer's
 * coins, asks for confirmation and posts a purchase intent through Model. The Model callbacks then
 * show a success or error dialog and reload the list. The allowBuyProduct flag is shared by these
 * callbacks and blocks new purchases until the list has loaded and while a purchase is pending.
 */
package com.belvaria.vtwhitelabel.scenes;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.adapters.ShopProductsAdapter;
import com.belvaria.vtwhitelabel.content.Customer;
import com.belvaria.vtwhitelabel.content.Product;
import com.belvaria.vtwhitelabel.customUI.customDialogs.NotEnoughCoinsDialog;
import com.belvaria.vtwhitelabel.customUI.customDialogs.PurchaseSuccessDialog;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SimpleOkDialogMainActivity;
import com.belvaria.vtwhitelabel.customUI.customDialogs.TwoButtonDialog;
import com.belvaria.vtwhitelabel.helpers.BuyCoinsHelper;
import com.belvaria.vtwhitelabel.helpers.ExternalFilesHelper;
import com.belvaria.vtwhitelabel.model.Model;
import com.belvaria.vtwhitelabel.soundPlayers.SoundIdsHolder;
import com.belvaria.vtwhitelabel.soundPlayers.VTSoundPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the adapter's product click callback and the Model listener, so purchase replies
 * arrive in notifyLoadSuccess and notifyLoadFailure.
 */
public class ShopScene extends NativeScene implements ShopProductsAdapter.ProductClickListener, Model.ModelListener {
    ////////////////////
    // PRIVATE VARIABLES
    ////////////////////
private ListView listView;
private ShopProductsAdapter adapter;

    // purchase attributes
    private String iPostPurchaseIntentUuid = "";
    /**
     * The product picked in the confirm dialog; PurchaseSuccessDialog is built from it when the
     * purchase reply arrives.
     */
    private Product selectedProduct;

    /**
     * Stays false until the product list first arrives, and again from posting a purchase intent
     * until Model replies, so onProductClick ignores taps in those windows.
     */
    private boolean allowBuyProduct = false;

    private PurchaseSuccessDialog purchaseSuccessDialog;

    /**
     * The full product list, GP products included; this is what the buy-coins dialog receives,
     * while the shop list shows only notGpProducts.
     */
    private List<Product> allProductsList = new ArrayList<>();

    // products held for shop listView
    private List<Product> notGpProducts;
    ////////////////////
    // CONSTRUCTORS
    ////////////////////
public ShopScene() {
    super("shop", "native_shop");
    this.iReadyToRender = true;
}

    ////////////////////
    // PUBLIC METHODS
    ////////////////////
@Override
protected void initNativeScene() {
    super.initNativeScene();

    // disable topbar button clickability
    ((MainActivity)EngineGlobals.iRootActivity).topBarUI.setBuyCoinsViewClickable(false);

    // Show loading screen, we wait it's shown and then we load data!
    VtApp.showProgressBar(true);
    // Calls the parent's onResume directly, because this class overrides onResume with an empty
    // body.
    super.onResume();

    // init listView and listView adapter
    listView = (ListView) platformView.getView().findViewById(R.id.products_list);
    // The adapter starts empty and is filled only in the products-loaded callback below.
    adapter = new ShopProductsAdapter();
    listView.setAdapter(adapter);

    // The same listener also handles the reload that requestGetProductList triggers after a
    // completed purchase.
    setOnProductsLoadedListener(new WhiteLabelScene.OnProductsLoadedListener() {
        @Override
        public void onProductsFinishLoadingSuccess(List<Product> products) {
            allowBuyProduct = true;

            // enable topbar button clickability
            ((MainActivity)EngineGlobals.iRootActivity).topBarUI.setBuyCoinsViewClickable(true);

            // The reply can come after the shop is left. doOut nulls the adapter and the scene
            // name check catches other screens, so the list is filled only while the shop is
            // showing.
            if(adapter != null && SceneManager.getCurrentSceneName().equals("shop")) {

                allProductsList = products;

                // Only show not GP products in shop screen
                notGpProducts = new ArrayList<>();
                for (Product product : products) {
                    if (product.isGpProduct()) continue;
                    notGpProducts.add(product);
                }

                // Works on notGpProducts, so it must follow the filter above; the later sort does
                // not depend on the descriptions.
                updateProductLongDescriptionsFromExternalFile();

                // Sort products
                Collections.sort(notGpProducts);

                // Filtering and sorting run on the callback's thread; the progress bar, view and
                // adapter changes are posted to the UI thread, where Android requires view work.
                EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VtApp.showProgressBar(false);
                        getNativeView().setVisibility(View.VISIBLE);
                        adapter.setData(notGpProducts);
                    }
                });

            }
        }

        @Override
        public void onProductsFinishLoadingFailed() {
            // enable topbar button clickability
            ((MainActivity)EngineGlobals.iRootActivity).topBarUI.setBuyCoinsViewClickable(true);

            // On failure the top bar is re-enabled and loading hidden, but the list stays empty
            // and allowBuyProduct stays false, so product taps are ignored.
            VtApp.showProgressBar(false);
        }

    });
    // Started once the listener is set, as the reply may come before the next line runs.
    requestGetProductList();
}


    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        stopCountDownTimer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 40 closes the dialog shown after a completed purchase.
        if (requestCode == 40) {
            purchaseSuccessDialog.dismiss();
        }
    }

    @Override
    protected void doOut() {
        super.doOut();
        // Nulled so late product list replies skip the adapter update, and the not-enough-coins
        // button stops opening the buy-coins dialog.
        notGpProducts = null;
        listView = null;
        adapter = null;
    }

    @Override
    public void notifyLoadSuccess(String iUuid) {
        // A purchase reply, whether or not the purchase completed, unlocks buying again.
        allowBuyProduct = true;

        if (SceneManager.getCurrentSceneName().equals("shop")) {
            VtApp.showProgressBar(false);
            // Only the reply to the purchase intent posted from onProductClick opens a dialog;
            // other Model replies just hide the progress bar.
            if (iUuid == iPostPurchaseIntentUuid) {
                EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A completed purchase shows the success dialog for the product chosen
                        // earlier and reloads the product list, whose reply goes to the listener
                        // set in initNativeScene; otherwise a generic error dialog is shown.
                        if (Model.iPurchase.isPurchaseCompleted()) {
                            FlurryAgent.logEvent("buypacks_transaction");

                            purchaseSuccessDialog = new PurchaseSuccessDialog(selectedProduct);
                            purchaseSuccessDialog.show();
                            VTSoundPlayer.playSound(SoundIdsHolder.SOUND_BUY_PACK);
                            requestGetProductList();
                        } else {
                            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new SimpleOkDialogMainActivity(R.string.general_product_purchase_error_msg).show();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @Override
    public void notifyImagePreloadComplete(String iUuid) {
    }

    @Override
    public void notifyLoadFailure(String iUuid, int aHttpCode, String aErrorMessage) {
        // Any Model failure unlocks buying and, while the shop is current, shows the purchase
        // error dialog without checking which request failed.
        allowBuyProduct = true;
        if (SceneManager.getCurrentSceneName().equals("shop")) {
            VtApp.showProgressBar(false);
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SimpleOkDialogMainActivity(R.string.general_product_purchase_error_msg).show();
                }
            });
        }
    }

    @Override
    public void notifyBounceComplete(BaseDrawableObject aBaseDrawableObject) {
    }

    @Override
    public void notifyLayoutSwitchingComplete(BaseDrawableObject aObject, boolean aAnimated) {
    }

    @Override
    public void onProductClick(final Product aProduct) {

        // Do nothing if user is not allowed to buy yet or user input is blocked
        if (!allowBuyProduct || !isAllowUserInput()) return;

        // Example: with 500 coins, a product whose full store price is 300 opens the confirm
        // dialog and one at 600 opens the not-enough-coins dialog; an equal price counts as
        // affordable.
        if (Customer.getInstance().getCurrency() >= aProduct.getStorePriceFull()) {

            // The left button is OK and starts the purchase; the right button is Cancel and only
            // closes the dialog.
            final TwoButtonDialog confirmDialog = new TwoButtonDialog(EngineGlobals.iRootActivity,
                    EngineGlobals.iResources.getString(R.string.buy_packs_confirm_msg, aProduct.getLocaleTitleShort().toUpperCase()),
                    R.string.general_ok_btn, R.string.general_cancel_btn);
            confirmDialog.show();
            confirmDialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();

                    // Blocks further taps until Model answers; notifyLoadSuccess or
                    // notifyLoadFailure sets it back to true.
                    allowBuyProduct = false;

                    selectedProduct = aProduct;
                    // The returned id is kept so notifyLoadSuccess can tell this purchase's reply
                    // apart from other Model replies.
                    iPostPurchaseIntentUuid = Model.postPurchaseIntentForVTProduct(ShopScene.this, aProduct);

                    VtApp.showProgressBar(true);
                }
            });

            confirmDialog.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });

        } else {
            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final NotEnoughCoinsDialog dialog = new NotEnoughCoinsDialog();
                    dialog.setBuyCoinsBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // notGpProducts is null after doOut, so the button does nothing once
                            // the shop has been left. The full list, not the shop list, is passed
                            // to the helper.
                            if (notGpProducts != null) {
                                BuyCoinsHelper.getInstance().filterInAppProductsFromVTBackendAndShowBuyCoinsDialogue(allProductsList);
                            }
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    ////////////////////
    // PRIVATE METHODS
    ////////////////////

    private void updateProductLongDescriptionsFromExternalFile() {
        // Descriptions are keyed by store id; SparseArray.get returns null for a missing id, so
        // those products keep their current description.
        SparseArray<String> descriptionsArray = ExternalFilesHelper.getShopProductsDescriptionMap();
        for (Product product : notGpProducts) {
            int storeId = product.getStoreId();
            String description = descriptionsArray.get(storeId);
            if (description != null) {
                product.getStoreAttributes().setDescriptionFromExternalHost(description);
            }
        }
    }

    ////////////////////////
    // PUBLIC ACCESSOR METHODS
    ////////////////////////
@Override
public String getCurrentNativeLayoutName() {
    return "shop";
}

    @Override
    public int getSceneTitleResourceId() {
        return R.string.buy_packs_title;
    }
}
