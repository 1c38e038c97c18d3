/*
 * Shows purchasable coin packages in a grid, one cell per InAppProduct with its title, price and
 * image. A tap starts the purchase through BuyCoinsHelper when the network is available. Offline,
 * the tap opens a dialog that can't be cancelled: its retry button checks the network again and
 * only then dismisses and buys, while its cancel button just dismisses. The product list given to
 * the constructor is read on every call.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.billing.InAppProduct;
import com.belvaria.vtwhitelabel.customUI.customDialogs.TwoButtonDialog;
import com.belvaria.vtwhitelabel.helpers.BuyCoinsHelper;
import com.belvaria.vtwhitelabel.helpers.Utils;

import java.util.List;

public class CoinsListAdapter extends BaseAdapter {
	List<InAppProduct> googleProducts;

	public CoinsListAdapter(List<InAppProduct> googleProducts) {
		this.googleProducts = googleProducts;

	}

	@Override
	public int getCount() {
		return googleProducts.size();
	}

	@Override
	public InAppProduct getItem(int position) {
		return googleProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) EngineGlobals.iApplicationContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.shop_coins_selection_grid_item,
					parent, false);
			holder.coinsIco = (ImageView) view.findViewById(R.id.coins_ico);
			holder.coinsAmountAsTitle = (TextView) view
					.findViewById(R.id.coins_amount);
			holder.price = (TextView) view.findViewById(R.id.price);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final InAppProduct inAppProduct = googleProducts.get(position);
		VTLog.d("In app product : ", inAppProduct.getSkuid() + " "
				+ inAppProduct.getBackendStoreId() + " "
				+ inAppProduct.getBackendImageKey());

		// The listener is set on every bind, so a recycled cell buys the product it now shows.
		// inAppProduct is final so the anonymous listeners can capture it.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Here the network is checked against the root activity, but on retry it is
				// checked against the application context.
				if (Utils.isNetworkAvailable(EngineGlobals.iRootActivity)) {
					BuyCoinsHelper.getInstance()
							.callPostPurchaseIntentAPIEndPoint(
									inAppProduct.getBackendStoreId(),
									inAppProduct.getSkuid(),
									inAppProduct.getPrice(),
									inAppProduct.getTitle(),
									inAppProduct.getCurrencyCode(),
									inAppProduct.getPriceAmountMicros());
				} else {
					final TwoButtonDialog updateUserName = new TwoButtonDialog(
							EngineGlobals.iRootActivity,
							EngineGlobals.iResources
									.getString(R.string.general_no_internet_msg),
							R.string.general_retry_btn,
							R.string.general_cancel_btn);
					// Not cancelable, so back presses and outside taps can't close it; only the
					// two buttons do.
					updateUserName.setCancelable(false);
					updateUserName.show();
					updateUserName.setOnLeftButtonClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// If the device is still offline, retry does nothing and the dialog
							// stays open for another try.
							if (Utils
									.isNetworkAvailable(EngineGlobals.iApplicationContext)) {
								updateUserName.dismiss();
								BuyCoinsHelper
										.getInstance()
										.callPostPurchaseIntentAPIEndPoint(
												inAppProduct.getBackendStoreId(),
												inAppProduct.getSkuid(),
												inAppProduct.getPrice(),
												inAppProduct.getTitle(),
												inAppProduct.getCurrencyCode(),
												inAppProduct.getPriceAmountMicros());
							}
						}
					});
					updateUserName
							.setOnRightButtonClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									updateUserName.dismiss();

								}
							});
				}
			}
		});

		holder.coinsAmountAsTitle.setText(inAppProduct.getTitle());
		holder.price.setText(inAppProduct.getPrice());
		String name = inAppProduct.getBackendImageKey();
		// The backend image key becomes an asset file name by adding the image extension, and is
		// then loaded with 0 as the placeholder argument.
		String finalName = MiscUtils.addImageFileExtension(inAppProduct
				.getBackendImageKey());
		VTLog.d(CoinsListAdapter.class.getSimpleName(), " " + name + " "
				+ finalName);
		EngineGlobals.imageLoader.displayImageAsset(finalName, holder.coinsIco, 0);
		return view;

	}

	private class ViewHolder {
		ImageView coinsIco;
		TextView coinsAmountAsTitle;
		TextView price;
	}
}
