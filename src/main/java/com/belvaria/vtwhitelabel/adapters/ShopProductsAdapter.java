/*
 * Shows shop products as tiles, at most one of which is expanded at a time. Tapping a tile's
 * middle area toggles it as the selection and redraws the list. The selected tile hides its front
 * and promo images and shows a buy button and a long description. Every other tile is tinted
 * whenever a selection exists. The buy button hands the product to the current ShopScene once
 * input is allowed and the network is up, and offers a retry dialog when the network is down.
 * deselectItem clears the selection from outside.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.Product;
import com.belvaria.vtwhitelabel.content.StoreAttributes;
import com.belvaria.vtwhitelabel.customUI.customDialogs.TwoButtonDialog;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.scenes.ShopScene;
import com.belvaria.vtwhitelabel.scenes.WhiteLabelScene;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ShopProductsAdapter extends BaseAdapter {

/**
 * Means no tile is expanded; selectedItem also starts with this value.
 */
private final int NO_SELECTION = -1;
	
	private LayoutInflater iInflater;
	
	private List<Product> iProducts = new ArrayList<Product>();
	
	/**
	 * Position of the expanded tile, compared with each bound position in getView.
	 */
	private int selectedItem = NO_SELECTION;
	private List<TextView> timeViews = new ArrayList<TextView>();
	
	public interface ProductClickListener{
		public void onProductClick(Product aProduct);
	}
	
	public ShopProductsAdapter(){
		iInflater = ((LayoutInflater)EngineGlobals
				.iRootActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}
	
	
	
	/**
	 * The selection index is not reset, so it now points at whatever product sits at that position
	 * in the new list.
	 */
	public void setData(List<Product> aData) 
	{
		this.iProducts = aData;
		notifyDataSetChanged();
	}
	
	
	
	@Override
	public int getCount() 
	{
		return iProducts.size();
	}

	@Override
	public Product getItem(int aPosition) 
	{		
		return iProducts.get(aPosition);
	}

	@Override
	public long getItemId(int aPosition) 
	{
		return aPosition;
	}
		
	@Override
	public View getView(final int aPosition, View aConvertView, ViewGroup aParent) 
	{
		final Product product = getItem(aPosition);
		final StoreAttributes storeAttributes = product.getStoreAttributes();
		ViewHolder viewHolder;
		
		if(aConvertView == null)
		{
			aConvertView = iInflater.inflate(R.layout.shop_product_item, aParent, false);
			
			viewHolder  = new ViewHolder();
			
			viewHolder.tint = aConvertView.findViewById(R.id.tint);
			viewHolder.title = (AutofitTextView)aConvertView.findViewById(R.id.img_title);
			viewHolder.front = (ImageView)aConvertView.findViewById(R.id.front);
			viewHolder.imageBg = (ImageView)aConvertView.findViewById(R.id.bg_img);
			viewHolder.promo = (ImageView)aConvertView.findViewById(R.id.promo);
			viewHolder.soldOut = (ImageView) aConvertView.findViewById(R.id.sold_out_img);
				
			viewHolder.titleDescription  = (AutofitTextView)aConvertView.findViewById(R.id.description);
			
			viewHolder.middleContainer = aConvertView.findViewById(R.id.middle_container);
			
			viewHolder.largeDescription = (AutofitTextView)aConvertView.findViewById(R.id.extra_description);
			viewHolder.buyNowButton = (Button)aConvertView.findViewById(R.id.buy_now_btn);
			
				
			aConvertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)aConvertView.getTag();
		}
		
		// Each branch sets every view it toggles, because a recycled tile may arrive from the
		// other state.
		if(aPosition == selectedItem)
		{
			viewHolder.tint.setVisibility(aConvertView.GONE);
			viewHolder.promo.setVisibility(View.INVISIBLE);
			viewHolder.front.setVisibility(View.INVISIBLE);
			viewHolder.buyNowButton.setVisibility(View.VISIBLE);
			
			String shopDescription = product.getStoreAttributes().getDescription();
			
			VTLog.d("shopDescription ", shopDescription);
			
			// The literal "0" is treated as having no description and hides the text view.
			if(!shopDescription.equals("0")){
				viewHolder.largeDescription.setVisibility(View.VISIBLE);
				viewHolder.largeDescription.setText(product.getStoreAttributes().getDescription());
			}else{
				viewHolder.largeDescription.setVisibility(View.GONE);
			}
		}
		else
		{
			// Unselected tiles are tinted only while some other tile is selected; with no
			// selection every tile looks plain.
			if(selectedItem != NO_SELECTION)
			{
				viewHolder.tint.setVisibility(aConvertView.VISIBLE);
			}
			else
			{
				viewHolder.tint.setVisibility(aConvertView.GONE);
			}
			viewHolder.promo.setVisibility(View.VISIBLE);
			viewHolder.front.setVisibility(View.VISIBLE);
			
			viewHolder.buyNowButton.setVisibility(View.INVISIBLE);
			viewHolder.largeDescription.setVisibility(View.INVISIBLE);
			
			// Front and promo images load only for unselected tiles, since the selected tile hides
			// those views.
			EngineGlobals.imageLoader.displayImageAsset(
					MiscUtils.addImageFileExtension(
							storeAttributes.getAttribute("front")), 
					viewHolder.front, 
					0);
			//if no promo exists, set one to empty
			if(storeAttributes.getAttribute("promo")!=null){
				EngineGlobals.imageLoader.displayImageAsset(
						MiscUtils.addImageFileExtension(
								storeAttributes.getAttribute("promo")), 
						viewHolder.promo, 
						0);
			}else{
				// With no promo attribute, an empty asset name and the shop placeholder drawable
				// are passed instead, so the promo view is still given an image.
				EngineGlobals.
					imageLoader.
					displayImageAsset("", 
							viewHolder.promo, 
							R.drawable.shop_item_placeholder);
			}
			
		}
		
		viewHolder.title.setText(getConstructedTitle(product));
		viewHolder.titleDescription.setText(product.getDescription().toUpperCase());
		
		EngineGlobals.imageLoader.displayImageAsset(
				MiscUtils.addImageFileExtension(
						storeAttributes.getAttribute("background")), 
				viewHolder.imageBg, 
				0);		
		
		// Tapping the expanded tile collapses it, and tapping any other tile moves the selection
		// there. Example: with selectedItem 2, tapping position 2 gives -1 and tapping position 4
		// gives 4.
		viewHolder.middleContainer.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View aView) 
			{						
				selectedItem = (selectedItem == aPosition) ? NO_SELECTION: aPosition;
				notifyDataSetChanged();
			}
		});
			
		// This runs after the selection branch, so sold out takes precedence: the buy button is
		// removed even on the selected tile, and the sold-out image shows.
		if(product.isSoldOut())
		{
			viewHolder.buyNowButton.setVisibility(View.GONE);
			viewHolder.soldOut.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.buyNowButton.setVisibility(
					aPosition == selectedItem ? View.VISIBLE : View.INVISIBLE);
			viewHolder.soldOut.setVisibility(View.GONE);
		}
		viewHolder.buyNowButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Both casts assume the current scene's type; if it differs, the
					// ClassCastException is caught below and the tap does nothing.
					if ((((WhiteLabelScene)SceneManager
							.getCurrentScene()).isAllowUserInput())) {
						if (Utils.isNetworkAvailable(
								EngineGlobals.iApplicationContext)) {
							((ShopScene)SceneManager
									.getCurrentScene())
									.onProductClick(product);
						}else{
							// Shown while offline; it is not cancelable, so only its buttons close
							// it.
							final TwoButtonDialog noInternetDialog = new TwoButtonDialog(
									EngineGlobals.iRootActivity, 
									EngineGlobals.iResources.getString(
											R.string.general_no_internet_msg),
											R.string.general_retry_btn,
											R.string.general_cancel_btn);
							noInternetDialog.setCancelable(false);
							noInternetDialog.show();
							
							noInternetDialog.setOnLeftButtonClickListener(new
									View.OnClickListener() {
									
								@Override
								public void onClick(View v) {
									// Retry checks the network again and keeps the dialog open
									// while still offline; once online it dismisses the dialog and
									// continues with the same product.
									if (Utils.isNetworkAvailable(
											EngineGlobals.iApplicationContext)) {
										noInternetDialog.dismiss();
										((ShopScene)SceneManager
												.getCurrentScene())
												.onProductClick(product);
									}
								}
							});
							
							noInternetDialog.setOnRightButtonClickListener(new
									View.OnClickListener() {
										
								@Override
								public void onClick(View v) {
									noInternetDialog.dismiss();
								}
							});
						}
					}
				} catch (ClassCastException e) {}
			}
		});
		return aConvertView;
	}
	
	
		
	
	/**
	 * Fills the label resource with the product's short title and full formatted price, both in
	 * upper case.
	 */
	private String getConstructedTitle(Product aProduct)
	{
		return 
			new String(
				EngineGlobals
					.iResources
					.getString(R.string.buy_packs_product_item_label_1,
							aProduct.getLocaleTitleShort().toUpperCase(),
							aProduct.getStorePriceFullFormatted().toUpperCase()));
			

	}
	
	private static class ViewHolder
	{
		AutofitTextView title;		
		AutofitTextView titleDescription;
		ImageView front;
		ImageView promo;
		ImageView imageBg;
		Button buyNowButton;
		View middleContainer;
		ImageView soldOut;
		View tint;
		AutofitTextView largeDescription;

	}
	
	public void deselectItem()
	{
		// Redraws only when a tile was actually selected.
		if(selectedItem != NO_SELECTION)
		{
			selectedItem = NO_SELECTION;
			notifyDataSetChanged();
		}		
	}

}
