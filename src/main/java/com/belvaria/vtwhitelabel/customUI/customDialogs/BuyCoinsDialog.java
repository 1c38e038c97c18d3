/*
 * Shows a grid of purchasable coin products on the root activity and closes itself once a purchase
 * flow reports completion. The constructor only inflates the layout, so the grid is empty until
 * setAdapterWithInAppProducts runs. That method fills the grid and registers this dialog as the
 * app billing helper's purchase-complete listener.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.app.Dialog;
import android.widget.GridView;

import com.belvaria.inappbilling.util.Purchase;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.adapters.CoinsListAdapter;
import com.belvaria.vtwhitelabel.billing.GooglePlayHelper;
import com.belvaria.vtwhitelabel.billing.InAppProduct;

import java.util.ArrayList;

public class BuyCoinsDialog extends Dialog
{
    public BuyCoinsDialog()
    {
        super( EngineGlobals.iRootActivity );

        setContentView( R.layout.shop_coins_selection );
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setAdapterWithInAppProducts( ArrayList<InAppProduct> inAppProductList )
    {
        GridView lv = (GridView) findViewById( R.id.grid_view_coins );
        // Each call builds a fresh adapter over the given list, so a later call replaces the
        // grid's contents.
        lv.setAdapter(new CoinsListAdapter( inAppProductList ) );

        VtApp app = (VtApp) EngineGlobals.iRootActivity.getApplication();
        GooglePlayHelper gpGelper = app.getGpHelper();
        // The callback ignores both arguments, so the dialog closes after any completed flow,
        // whether result is true or false.
        gpGelper.setOnProductPurchaseFlowCompleteListener
                (
                        new GooglePlayHelper.ProductPurchaseResult()
                        {
                            @Override
                            public void onProductPurchaseFlowComplete( boolean result, Purchase purchase )
                            {
                                // We have what we wanted to so we need to close dialog
                                EngineGlobals.iRootActivity.runOnUiThread( new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Dismissal is posted through runOnUiThread so it runs on
                                        // the UI thread whichever thread delivers the callback.
                                        dismiss();
                                    }
                                } );
                            }
                        }
                );
    }
}
