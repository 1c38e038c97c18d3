/*
 * Feeds an Android list with rows built from groups of products. Each inner list of the data
 * becomes one row whose views show product titles and formatted prices and forward taps to the
 * ShopScene's onProductClick. setData swaps the whole grouped list and triggers a redraw. getView
 * picks a row layout from getItemViewType, reuses the holder stored in the row's tag, and hands it
 * to setRowViewsAndOnClick, which binds according to the holder's class. Single-product rows
 * register their end-time TextView in timeViews with the product as its tag, and the inner
 * DealProductTimerTask counts product times down and posts refreshed labels to those views through
 * the root activity.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.Product;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.scenes.ShopScene;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class DEPRECATEDShopProductsListAdapter extends BaseAdapter {
	
	/**
	 * The outer index is the row position, and each inner list holds the products of that row.
	 * Every inner list must be non-empty, since getItemViewType reads element 0.
	 */
	private List<List<Product>> iProducts = new ArrayList<List<Product>>();
	/**
	 * End-time views registered by single-product rows. The timer task walks this list and casts
	 * each view's tag to a Product.
	 */
	private List<TextView> timeViews = new ArrayList<>();
	private Context iContext;
	private LayoutInflater iInflater;
	private ShopScene iShopScene;
	
	
	public DEPRECATEDShopProductsListAdapter(Context aContext, ShopScene aShopScene) {
		this.iContext = aContext;
		this.iShopScene = aShopScene;
		this.iInflater = (LayoutInflater) this.iContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Stores the caller's list reference itself, so later changes the caller makes to aProducts
	 * show up on the next redraw.
	 */
	public void setData(List<List<Product>> aProducts) {
		this.iProducts = aProducts;
		notifyDataSetChanged();
	}

	@Override
	public List<Product> getItem(int position) {
		return iProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return iProducts.size();
	}
	
	
	/**
	 * Declaring two types makes the list recycle single-product and three-product rows separately,
	 * so a recycled view is only handed back for the same type.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Reads the first product of the row, which throws IndexOutOfBoundsException for an empty
	 * inner list, and reports type 1 for every position.
	 */
	@Override
	public int getItemViewType(int position) {
		List<Product> list = iProducts.get(position);
		Product product = list.get(0);
		return 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final List<Product> list = iProducts.get(position);
		
		ViewHolder1 holder1;
		ViewHolder2 holder2;
		
		// Type 0 inflates the deal row and type 1 the three-slot row. The holder kept in the
		// view's tag lets a recycled row skip the findViewById lookups.
		switch (this.getItemViewType(position)) {
		
			case 0:
				if (convertView == null) {
					holder1 = new ViewHolder1();
					convertView = iInflater.inflate(R.layout.deprecate_shop_product_deal_row, parent, false);
					holder1.productView = convertView;
		
					holder1.productName = (TextView) convertView.findViewById(R.id.product_name);
					holder1.price = (TextView)convertView.findViewById(R.id.price);
					holder1.deal = (TextView) convertView.findViewById(R.id.deal_text);
					holder1.endTime = (TextView) convertView.findViewById(R.id.end_time);
					holder1.image = (ImageView) convertView.findViewById(R.id.deal_img);
					
					convertView.setTag(holder1);
					// The tag is the row's list here, but setRowViewsAndOnClick, called right
					// after, replaces it with the row's first Product, which is what the timer
					// task casts the tag to.
					holder1.endTime.setTag(iProducts.get(position));
					// Only newly inflated deal rows are registered, so each view enters timeViews
					// once even when it is recycled.
					timeViews.add(holder1.endTime);
					
				} else {
					holder1 = (ViewHolder1) convertView.getTag();
				}
				
				setRowViewsAndOnClick(holder1, list);
				
				break;
			case 1:
				if (convertView == null) {
					holder2 = new ViewHolder2();
					convertView = iInflater.inflate(R.layout.deprecate_shop_products_list_row_3_items, parent, false);
					
					holder2.productView1 = convertView.findViewById(R.id.first);
					holder2.productName1 = (TextView) holder2.productView1.findViewById(R.id.product_name);
					holder2.price1 = (TextView)holder2.productView1.findViewById(R.id.price);
					holder2.image1 = (ImageView) holder2.productView1.findViewById(R.id.image);
		
					holder2.productView2 = convertView.findViewById(R.id.second);
					holder2.productName2 = (TextView) holder2.productView2.findViewById(R.id.product_name);
					holder2.price2 = (TextView)holder2.productView2.findViewById(R.id.price);
					holder2.image2 = (ImageView) holder2.productView2.findViewById(R.id.image);
					
					holder2.productView3 = convertView.findViewById(R.id.third);
					holder2.productName3 = (TextView) holder2.productView3.findViewById(R.id.product_name);
					holder2.price3 = (TextView)holder2.productView3.findViewById(R.id.price);
					holder2.image3 = (ImageView) holder2.productView3.findViewById(R.id.image);
		
					convertView.setTag(holder2);
				} else {
					holder2 = (ViewHolder2) convertView.getTag();
				}
				
				setRowViewsAndOnClick(holder2, list);
				
				break;
			default:
				// Blank fallback view for any other type value.
				convertView = new View(iContext);
				break;
			
		}
		
		
		return convertView;
	}
	
	/**
	 * A ViewHolder1 shows only list element 0, and a ViewHolder2 fills up to three slots in list
	 * order. Any other object is left untouched.
	 */
	public void setRowViewsAndOnClick(Object holderObject, List<Product> list) {
		if( holderObject instanceof ViewHolder1 ) { //handle 1 product
			final Product productDeal = list.get(0);
			ViewHolder1 holder1 = (ViewHolder1)holderObject;
			holder1.productName.setText(productDeal.getLocaleTitleLong());
			holder1.price.setText(productDeal.getStorePriceFullFormatted());

			// A time left of 0 or below shows the expired label instead of a formatted time.
			if(productDeal.getStoreTimeLeft() < 1){
				holder1.endTime.setText(R.string.general_time_expired_label);
			}else{
				holder1.endTime.setText(Utils.formatDealProductTime(productDeal.getStoreTimeLeft()));
			}
			holder1.productView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					iShopScene.onProductClick(productDeal);
					
				}
			});
			// Re-tagging on every bind keeps a recycled view pointing at the product it now shows,
			// so the timer updates the right label.
			holder1.endTime.setTag(productDeal);
		} else if( holderObject instanceof ViewHolder2 ) { //handle 3 products
			ViewHolder2 holder2 = (ViewHolder2)holderObject;

			//make everything invisible to start
			holder2.productView1.setVisibility(View.INVISIBLE);
			// INVISIBLE rather than GONE keeps an empty slot's space, so a short row leaves its
			// filled slots in their usual positions.
			holder2.productView2.setVisibility(View.INVISIBLE);
			holder2.productView3.setVisibility(View.INVISIBLE);
			
			//loop through and populate views based on index
			for(int index = 0; index < list.size(); index++) {
				// Indexes 0, 1 and 2 map to the first, second and third slot, and products past
				// the third match no case and are skipped. Example: a list of two makes slots one
				// and two visible while slot three stays invisible.
				switch(index) {
				case 0:
					// Each slot captures its own final product, so its click listener reports that
					// product and not a later one from the loop.
					final Product product1 = list.get(index);
					//make visible
					holder2.productView1.setVisibility(View.VISIBLE);
					
					holder2.productName1.setText(product1.getLocaleTitleLong());
					holder2.price1.setText(String.valueOf(product1.getStorePriceFullFormatted()));
					holder2.productView1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							iShopScene.onProductClick(product1);
						}
					});
					break;
				case 1:
					final Product product2 = list.get(index);
					//make visible
					holder2.productView2.setVisibility(View.VISIBLE);
					
					holder2.productName2.setText(product2.getLocaleTitleLong());
					holder2.price2.setText(String.valueOf(product2.getStorePriceFullFormatted()));
					holder2.productView2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							iShopScene.onProductClick(product2);
						}
					});
					break;
				case 2:
					final Product product3 = list.get(index);
					//make visible
					holder2.productView3.setVisibility(View.VISIBLE);
					
					holder2.productName3.setText(product3.getLocaleTitleLong());
					holder2.price3.setText(String.valueOf(product3.getStorePriceFullFormatted()));
					holder2.productView3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							iShopScene.onProductClick(product3);
						}
					});
					break;
				}
			}
		}
	}

	
	private static class ViewHolder1 {
		View productView;
		ImageView image;
		TextView productName;
		TextView price;
		TextView deal;
		TextView endTime;
	}
	
	private static class ViewHolder2 {
		ImageView image1, image2, image3;
		TextView productName1, productName2, productName3;
		TextView price1, price2, price3;
		View productView1, productView2, productView3;
	}
	
	/**
	 *	A {@link TimerTask} that ticks down the remaining store time of the
	 *	deal products and updates the time views.
	 */
	public class DealProductTimerTask extends TimerTask {
		
		/**
		 * Starts empty, and the countdown loop only touches products added to this list.
		 */
		List<Product> dealProducts;
		
		public DealProductTimerTask() {
			dealProducts = new ArrayList<>();
		}

		/**
		 * Lowers each listed product's time left by 1 unless that would go below 0. Then, for
		 * every registered view with a Product tag, it posts a UI-thread label update. Example: a
		 * product at 1 drops to 0 and its view gets the expired label, while a product already at
		 * 0 stays at 0.
		 */
		@Override
		public void run() {
			// Tick down the deal products' times
			long timeLeft;
			for(Product dp: dealProducts) {
				timeLeft = dp.getStoreTimeLeft() - 1;
				if(timeLeft >= 0) {
					dp.setStoreTimeLeft(timeLeft);
				}
				
			}
			
			// Update the TextViews
			for(final TextView timeView: timeViews) {
				if(timeView != null) {
				    final Product dealProduct = (Product) timeView.getTag();
					if(dealProduct != null) {

						// The time is read here to choose the label, but the formatted branch
						// reads it again when the posted Runnable runs on the UI thread.
						if(dealProduct.getStoreTimeLeft() <= 0){
							EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									timeView.setText(R.string.general_time_expired_label);
								}
							});
						} else {
							EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									timeView.setText(Utils.formatDealProductTime(dealProduct.getStoreTimeLeft()));
								}
							});
						}
						
					}
				}
			}
		}
		
	}
	
	/**
	 * Declares the same onProductClick(Product) signature that the rows call on ShopScene.
	 */
	public interface ProductClickListener {
		
		void onProductClick(Product aProduct);
	}
}
