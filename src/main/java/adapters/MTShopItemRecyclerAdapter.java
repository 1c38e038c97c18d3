package adapters;

import activities.TapJoyActivity;
import activities.mainTabActivities.ShopActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import callbacks.OnDialogDismissListener;
import callbacks.OneTimeOfferCallback;
import callbacks.PurchaseListener;

import com.bumptech.glide.RequestManager;

import constants.VTGlobals;

import dialog.BuyCoinsHintDialog;
import dialog.ShopPurchaseDialog;

import helpers.FirebaseHelper;
import helpers.ShopPurchaseHelper;

import java.util.ArrayList;

import model.Product;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * Shop list with two row types that share one layout. Type 1 is the free coins row, which opens
 * the TapJoy screen. Type 0 is a regular product row.
 */
public class MTShopItemRecyclerAdapter extends RecyclerViewBaseAdapter<Product> {
    private static final String tag = MTShopItemRecyclerAdapter.class.getSimpleName();
    private RequestManager requestManager;
    private PurchaseListener purchaseListener;

    private Context context3;

    public class MTShopGeneralItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnDialogDismissListener {
        LinearLayout previousCostContainer;
        TextView previousCostText;

        ImageView backgroundImage;
        TextView tagText;

        TextView titleText;
        TextView contentText;

        TextView currentCostText;
        ImageView coinIcon;
        Button buyButton;

        Product product;
        OneTimeOfferCallback callback;

        public MTShopGeneralItemViewHolder(View itemView) {
            super(itemView);
            previousCostContainer = (LinearLayout) itemView.findViewById(R.id.shop_general_item_previous_cost_container);
            previousCostText = (TextView) itemView.findViewById(R.id.shop_general_item_previous_cost_tv);

            previousCostText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            backgroundImage = (ImageView) itemView.findViewById(R.id.shop_item_bg_iv);
            tagText = (TextView) itemView.findViewById(R.id.shop_item_tag_tv);
            titleText = (TextView) itemView.findViewById(R.id.shop_general_item_title_tv);
            contentText = (TextView) itemView.findViewById(R.id.shop_general_item_content_tv);
            currentCostText = (TextView) itemView.findViewById(R.id.shop_general_item_current_cost_tv);
            coinIcon = (ImageView) itemView.findViewById(R.id.shop_general_item_coin_iv);
            buyButton = (Button) itemView.findViewById(R.id.shop_general_item_buy_bt);

            buyButton.setOnClickListener(MTShopGeneralItemViewHolder.this);
        }

        final void showTag(String text) {
            tagText.setText(text);
            tagText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == buyButton.getId()) {
                // Disabled at once so a second tap cannot start another purchase. Only
                // onDialogDismiss or the next bind turns the button back on.
                buyButton.setEnabled(false);
                // This is the same VIP check that sets the button label in onBindViewHolder, so
                // the label matches what the tap does. The hint dialog is shown only when the
                // context implements BuyCoinsOnClickListener.
                if (ShopPurchaseHelper.isVip(product) && !ShopPurchaseHelper.isCacheFresh()) {
                    BuyCoinsHintDialog dialog = new BuyCoinsHintDialog(context3, true, MTShopGeneralItemViewHolder.this);
                    if (context3 instanceof BuyCoinsHintDialog.BuyCoinsOnClickListener) {
                        dialog.showWithListener((BuyCoinsHintDialog.BuyCoinsOnClickListener) context3);
                    }
                } else {
                    // Pack products go through a confirmation dialog that reports back to this
                    // holder when dismissed. All other products go straight to purchaseListener.
                    if (ShopPurchaseHelper.isPackProduct(product)) {
                        (new ShopPurchaseDialog(context3, product, purchaseListener, MTShopGeneralItemViewHolder.this)).show();
                    } else {
                        purchaseListener.onPurchased(product);
                    }
                }
            }
        }

        @Override
        public final void onDialogDismiss() {
            buyButton.setEnabled(true);
        }
    }

    public class MTShopFreeItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private LinearLayout previousCostContainer;
        private TextView previousCostText;

        ImageView backgroundImage;
        TextView tagText;

        TextView titleText;
        TextView contentText;

        TextView currentCostText;
        ImageView coinIcon;
        Button buyButton;

        Product product;

        public MTShopFreeItemViewHolder(View itemView) {
            super(itemView);
            previousCostContainer = (LinearLayout) itemView.findViewById(R.id.shop_general_item_previous_cost_container);
            previousCostText = (TextView) itemView.findViewById(R.id.shop_general_item_previous_cost_tv);

            previousCostText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            backgroundImage = (ImageView) itemView.findViewById(R.id.shop_item_bg_iv);
            tagText = (TextView) itemView.findViewById(R.id.shop_item_tag_tv);
            titleText = (TextView) itemView.findViewById(R.id.shop_general_item_title_tv);
            contentText = (TextView) itemView.findViewById(R.id.shop_general_item_content_tv);
            currentCostText = (TextView) itemView.findViewById(R.id.shop_general_item_current_cost_tv);
            coinIcon = (ImageView) itemView.findViewById(R.id.shop_general_item_coin_iv);
            buyButton = (Button) itemView.findViewById(R.id.shop_general_item_buy_bt);

            buyButton.setOnClickListener(MTShopFreeItemViewHolder.this);
        }

        @Override
        public void onClick(View view) {
            // The view id is not checked here because the buy button is the only view with this
            // listener.
            Intent intent = new Intent(context3, TapJoyActivity.class);
            intent.putExtra("BUNDLE_STRING_KEY", "V2-Placement");
            context3.startActivity(intent);
        }
    }

    public MTShopItemRecyclerAdapter(Context context, ArrayList<Product> products, RequestManager requestManager, PurchaseListener purchaseListener) {
        super(context, products);
        this.context3 = context;
        this.requestManager = requestManager;
        this.purchaseListener = purchaseListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context3).inflate(R.layout.layout_new_shop_item, parent, false);
        // viewType 1 gets the free coins holder and any other value gets the general one. Both
        // inflate layout_new_shop_item, so they share view ids.
        return (viewType == 1) ? new MTShopFreeItemViewHolder(view) : new MTShopGeneralItemViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            final MTShopGeneralItemViewHolder holder1 = (MTShopGeneralItemViewHolder) holder;
            Product item = items.get(position);
            // This is false whenever the context is not a ShopActivity, which keeps VIP buy
            // buttons disabled in that case.
            boolean vipTimeLoaded = (context3 instanceof ShopActivity)
                    && ((ShopActivity) context3).vipTimeLoaded;
            holder1.product = item;
            // Hidden first because holders are recycled. showTag below makes it visible again only
            // for sold out, one off or discounted items.
            holder1.tagText.setVisibility(View.GONE);

            // A null anywhere in the attributes or assets chain is caught, and the background
            // image load is skipped.
            try {
                new StringBuilder().append("bindData: stAvatar == ").append(holder1.product.getAttributes().getAssets().getStavatar());
                requestManager.load(VTGlobals.cdnUrl + holder1.product.getAttributes().getAssets().getStavatar() + ".png")
                        .into(holder1.backgroundImage);
            } catch (NullPointerException e) {
                new StringBuilder().append("bindData: shop item null == ").append(holder1.product.toString());
            }
            holder1.titleText.setText(item.getLocaleTitleLong());
            holder1.contentText.setText(item.getAttributes().getDescription_text_key());

            // Buying is disabled for items that are sold out or a one-off store sale. It is also
            // disabled for VIP items before the VIP time has loaded, and for Play products without
            // checked SKU details.
            if (holder1.product.isSoldOut() ||
                    holder1.product.isStoreOneOffSale() ||
                    (ShopPurchaseHelper.isVip(item) && !vipTimeLoaded) ||
                    (ShopPurchaseHelper.isGooglePlayProduct(item) && item.getCheckedSkuDetails() == null)) {
                holder1.buyButton.setEnabled(false);
            } else {
                holder1.buyButton.setEnabled(true);
            }
            // Only one tag is shown, and the order sets the priority: sold out, then one off, then
            // discount.
            if (holder1.product.isSoldOut()) {
                holder1.showTag("SOLD OUT");
            } else if (holder1.product.isStoreOneOffSale()) {
                holder1.showTag("ONE OFF");
            } else if (ShopPurchaseHelper.isDiscounted(holder1.product)) {
                // Current price divided by full price, as a percentage. For example, current 75
                // and full 100 gives "75.0% OFF".
                holder1.showTag(100.0 * holder1.product.getStorePriceCurrent() / holder1.product.getStorePriceFull() + "% OFF");
                holder1.previousCostContainer.setVisibility(View.VISIBLE);
                // The full price is cut to an int, so 99.9 shows as "99".
                holder1.previousCostText.setText("" + (int) holder1.product.getStorePriceFull());
            }

            if (ShopPurchaseHelper.isVip(item) && !ShopPurchaseHelper.isCacheFresh()) {
                holder1.buyButton.setText(context3.getResources().getString(R.string.shop_become_a_vip));
            } else {
                holder1.buyButton.setText(context3.getResources().getString(R.string.shop_item_buy));
            }

            // Play products show the Play price with no coin icon, or "unavailable" when SKU
            // details are missing. All other products show the coin price cut to a whole number.
            if (ShopPurchaseHelper.isGooglePlayProduct(item) && item.getCheckedSkuDetails() != null) {
                holder1.currentCostText.setText(item.getCheckedSkuDetails().price);
                holder1.coinIcon.setVisibility(View.GONE);
            } else if (ShopPurchaseHelper.isGooglePlayProduct(item) && item.getCheckedSkuDetails() == null) {
                holder1.coinIcon.setVisibility(View.GONE);
                holder1.currentCostText.setText(context3.getResources().getString(R.string.shop_unavailable));
            } else {
                holder1.currentCostText.setText("" + (int) item.getStorePriceCurrent());
                holder1.coinIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // The free row only stores its product. Its text and image come from resources.
            MTShopFreeItemViewHolder holder1 = (MTShopFreeItemViewHolder)holder;
            holder1.product = items.get(position);
            holder1.tagText.setVisibility(View.GONE);
            holder1.buyButton.setText(context3.getResources().getString(R.string.shop_item_free_coins));
            holder1.currentCostText.setText(context3.getResources().getString(R.string.shop_item_free));
            holder1.coinIcon.setVisibility(View.GONE);
            holder1.buyButton.setEnabled(true);
            requestManager.load(R.drawable.free_coins_image).into(holder1.backgroundImage);
            holder1.titleText.setText(context3.getString(R.string.free_coins_title));
            holder1.contentText.setText(context3.getString(R.string.free_coins_description));
        }
    }

    @Override
    public final int getItemCount() {
        // Unlike the base class, this does not catch a null items list and will throw. setProducts
        // never stores null.
        return items.size();
    }

    // The free coins entry is recognised by its short title and uses view type 1
    @Override
    public final int getItemViewType(int position) {
        // The match is exact and case-sensitive. A product with a null short title throws here.
        return (items.get(position).getLocaleTitleShort().equals("EARN FREE COINS")) ? 1 : 0;
    }

    public final void setProducts(ArrayList<Product> products) {
        // Null becomes an empty list, so items is never null after this call.
        items = products != null ? products : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public final void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof MTShopGeneralItemViewHolder) {
            final MTShopGeneralItemViewHolder holder1 = (MTShopGeneralItemViewHolder)holder;
            // The state of a one-off offer is fetched each time the row attaches. The result is
            // applied only if contentId matches the product held now, because the holder may have
            // been rebound since the request.
            if (ShopPurchaseHelper.isOneOffSale(holder1.product)) {
                holder1.callback = new OneTimeOfferCallback() {
                    @Override
                    public final void onOfferResult(boolean isOfferDisabled, String contentId) {
                        if (contentId != null && contentId.equals(holder1.product.getStoreId())) {
                            holder1.buyButton.setEnabled(!isOfferDisabled);
                        }
                    }
                };
                FirebaseHelper.loadOneTimeOffer(holder1.product.getStoreId(), holder1.callback);
            }
        }
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof MTShopGeneralItemViewHolder) {
            MTShopGeneralItemViewHolder holder1 = (MTShopGeneralItemViewHolder)holder;
            // Only the holder's reference is dropped. The callback already handed to
            // loadOneTimeOffer is not cancelled here, and the contentId check above guards late
            // results.
            holder1.callback = null;
        }
    }
}
