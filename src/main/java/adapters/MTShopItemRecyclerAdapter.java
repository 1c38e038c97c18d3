/*
 * Shows shop products in a RecyclerView, choosing per row between a paid-item holder and a
 * free-coins holder by view type, both inflated from one layout. Binding sets the image, texts,
 * tag, price and whether the buy button is enabled from the Product and ShopPurchaseHelper checks.
 * Tapping buy either shows a VIP hint dialog, opens a purchase dialog for packs, or hands the
 * product to the PurchaseListener. While a one-off-sale row is attached, its holder registers a
 * callback with FirebaseHelper whose answer can enable or disable that row's buy button.
 */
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

public class MTShopItemRecyclerAdapter extends RecyclerViewBaseAdapter<Product> {
    private static final String tag = MTShopItemRecyclerAdapter.class.getSimpleName();
    /**
     * Glide request manager supplied by the caller and used to load every row's background image.
     */
    private RequestManager requestManager;
    /**
     * Receives products bought directly, and is passed on to ShopPurchaseDialog for packs.
     */
    private PurchaseListener purchaseListener;

    /**
     * Holder for paid products; it listens to its own buy button and to dialog dismissal, so the
     * button disabled on tap is re-enabled when a dialog closes.
     */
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

        /**
         * Product last bound to this holder, set in onBindViewHolder and read by onClick and the
         * attach callback.
         */
        Product product;
        /**
         * Set on attach for one-off-sale products and cleared on detach.
         */
        OneTimeOfferCallback callback;

        public MTShopGeneralItemViewHolder(View itemView) {
            super(itemView);
            previousCostContainer = (LinearLayout) itemView.findViewById(R.id.shop_general_item_previous_cost_container);
            previousCostText = (TextView) itemView.findViewById(R.id.shop_general_item_previous_cost_tv);

            // Strike-through marks the full price shown beside a discounted price.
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

        /**
         * Tags are hidden at the start of each bind, so this is how a tag becomes visible again.
         */
        final void showTag(String text) {
            tagText.setText(text);
            tagText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == buyButton.getId()) {
                // Disabled first so repeated taps cannot start a second flow; the dialog paths
                // re-enable it through onDialogDismiss, and the next bind sets it again.
                buyButton.setEnabled(false);
                // A VIP product with a stale cache goes to the hint dialog instead of a purchase;
                // the same condition makes onBindViewHolder label the button as become-a-VIP.
                if (ShopPurchaseHelper.isVip(product) && !ShopPurchaseHelper.isCacheFresh()) {
                    BuyCoinsHintDialog dialog = new BuyCoinsHintDialog(context, true, MTShopGeneralItemViewHolder.this);
                    // The dialog is shown only when the hosting context can act as its click
                    // listener.
                    if (context instanceof BuyCoinsHintDialog.BuyCoinsOnClickListener) {
                        dialog.showWithListener((BuyCoinsHintDialog.BuyCoinsOnClickListener) context);
                    }
                } else {
                    // Packs go through a confirmation dialog that receives the purchase listener;
                    // other products are reported to the listener at once.
                    if (ShopPurchaseHelper.isPackProduct(product)) {
                        (new ShopPurchaseDialog(context, product, purchaseListener, MTShopGeneralItemViewHolder.this)).show();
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

    /**
     * Holder for the free-coins row; a click on its buy button opens TapJoyActivity with a
     * placement extra and uses no product data.
     */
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
            Intent intent = new Intent(context, TapJoyActivity.class);
            intent.putExtra("BUNDLE_STRING_KEY", "V2-Placement");
            context.startActivity(intent);
        }
    }

    public MTShopItemRecyclerAdapter(Context context, ArrayList<Product> products, RequestManager requestManager, PurchaseListener purchaseListener) {
        // The base class stores context and products as context and items.
        super(context, products);
        this.requestManager = requestManager;
        this.purchaseListener = purchaseListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types share this layout; they differ only in the holder class and how it is
        // bound.
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_new_shop_item, parent, false);
        // Type 1 is the free-coins entry as chosen by getItemViewType; every other row gets the
        // paid holder.
        return (viewType == 1) ? new MTShopFreeItemViewHolder(view) : new MTShopGeneralItemViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the item, so it matches the holder class onCreateViewHolder
        // made for this position.
        if (getItemViewType(position) == 0) {
            final MTShopGeneralItemViewHolder itemHolder = (MTShopGeneralItemViewHolder) holder;
            Product item = items.get(position);
            // VIP time counts as loaded only when the host is ShopActivity with its flag set; with
            // any other context VIP buy buttons stay disabled.
            boolean vipTimeLoaded = (context instanceof ShopActivity)
                    && ((ShopActivity) context).vipTimeLoaded;
            itemHolder.product = item;
            // Holders are recycled, so the tag is hidden first and shown again below only when a
            // condition applies.
            itemHolder.tagText.setVisibility(View.GONE);

            // A null anywhere in the asset chain throws NullPointerException, which is caught so
            // the image load is skipped and binding continues.
            try {
                new StringBuilder().append("bindData: stAvatar == ").append(itemHolder.product.getAttributes().getAssets().getStavatar());
                // The URL is the CDN base, then the asset name, then ".png"; with asset name "a1"
                // it ends in "a1.png".
                requestManager.load(VTGlobals.cdnUrl + itemHolder.product.getAttributes().getAssets().getStavatar() + ".png")
                        .into(itemHolder.backgroundImage);
            } catch (NullPointerException e) {
                new StringBuilder().append("bindData: shop item null == ").append(itemHolder.product.toString());
            }
            itemHolder.titleText.setText(item.getLocaleTitleLong());
            itemHolder.contentText.setText(item.getAttributes().getDescription_text_key());

            // Buying is blocked for sold-out items, one-off sales (the attach callback may enable
            // them later), VIP products before VIP time loads, and store products without checked
            // SKU details; the else branch resets recycled holders.
            if (itemHolder.product.isSoldOut() ||
                    itemHolder.product.isStoreOneOffSale() ||
                    (ShopPurchaseHelper.isVip(item) && !vipTimeLoaded) ||
                    (ShopPurchaseHelper.isGooglePlayProduct(item) && item.getCheckedSkuDetails() == null)) {
                itemHolder.buyButton.setEnabled(false);
            } else {
                itemHolder.buyButton.setEnabled(true);
            }
            // At most one tag shows, by priority: sold out, then one-off, then discount.
            if (itemHolder.product.isSoldOut()) {
                itemHolder.showTag("SOLD OUT");
            } else if (itemHolder.product.isStoreOneOffSale()) {
                itemHolder.showTag("ONE OFF");
            } else if (ShopPurchaseHelper.isDiscounted(itemHolder.product)) {
                // The text is 100 times current over full as a double; current 75 and full 100
                // give "75.0% OFF".
                itemHolder.showTag(100.0 * itemHolder.product.getStorePriceCurrent() / itemHolder.product.getStorePriceFull() + "% OFF");
                itemHolder.previousCostContainer.setVisibility(View.VISIBLE);
                // The full price is truncated to int, so 149.9 shows as "149".
                itemHolder.previousCostText.setText("" + (int) itemHolder.product.getStorePriceFull());
            }

            // Same condition as the VIP hint path in onClick, so the label matches what a tap
            // does.
            if (ShopPurchaseHelper.isVip(item) && !ShopPurchaseHelper.isCacheFresh()) {
                itemHolder.buyButton.setText(context.getResources().getString(R.string.shop_become_a_vip));
            } else {
                itemHolder.buyButton.setText(context.getResources().getString(R.string.shop_item_buy));
            }

            // Store products with SKU details show that localized price without a coin icon;
            // without details they show the unavailable text; all other products show the coin
            // price, truncated to int, with the coin icon.
            if (ShopPurchaseHelper.isGooglePlayProduct(item) && item.getCheckedSkuDetails() != null) {
                itemHolder.currentCostText.setText(item.getCheckedSkuDetails().price);
                itemHolder.coinIcon.setVisibility(View.GONE);
            } else if (ShopPurchaseHelper.isGooglePlayProduct(item) && item.getCheckedSkuDetails() == null) {
                itemHolder.coinIcon.setVisibility(View.GONE);
                itemHolder.currentCostText.setText(context.getResources().getString(R.string.shop_unavailable));
            } else {
                itemHolder.currentCostText.setText("" + (int) item.getStorePriceCurrent());
                itemHolder.coinIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // The free-coins row gets fixed texts and a bundled drawable, and its button is always
            // enabled.
            MTShopFreeItemViewHolder itemHolder = (MTShopFreeItemViewHolder)holder;
            itemHolder.product = items.get(position);
            itemHolder.tagText.setVisibility(View.GONE);
            itemHolder.buyButton.setText(context.getResources().getString(R.string.shop_item_free_coins));
            itemHolder.currentCostText.setText(context.getResources().getString(R.string.shop_item_free));
            itemHolder.coinIcon.setVisibility(View.GONE);
            itemHolder.buyButton.setEnabled(true);
            requestManager.load(R.drawable.free_coins_image).into(itemHolder.backgroundImage);
            itemHolder.titleText.setText(context.getString(R.string.free_coins_title));
            itemHolder.contentText.setText(context.getString(R.string.free_coins_description));
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    // The free coins entry is recognised by its short title and uses view type 1
    @Override
    public final int getItemViewType(int position) {
        // The match is exact and case sensitive, so a title such as "Earn free coins" binds as a
        // paid product.
        return (items.get(position).getLocaleTitleShort().equals("EARN FREE COINS")) ? 1 : 0;
    }

    public final void setProducts(ArrayList<Product> products) {
        // Null becomes an empty list so getItemCount and getItemViewType have a list to read.
        items = products != null ? products : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public final void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof MTShopGeneralItemViewHolder) {
            final MTShopGeneralItemViewHolder itemHolder = (MTShopGeneralItemViewHolder)holder;
            // A new callback is made on every attach and sent to FirebaseHelper with the product's
            // store id.
            if (ShopPurchaseHelper.isOneOffSale(itemHolder.product)) {
                itemHolder.callback = new OneTimeOfferCallback() {
                    @Override
                    public final void onOfferResult(boolean isOfferDisabled, String contentId) {
                        // The result applies only if its id matches the holder's current product,
                        // so an answer for a product the holder no longer shows is ignored.
                        if (contentId != null && contentId.equals(itemHolder.product.getStoreId())) {
                            itemHolder.buyButton.setEnabled(!isOfferDisabled);
                        }
                    }
                };
                FirebaseHelper.loadOneTimeOffer(itemHolder.product.getStoreId(), itemHolder.callback);
            }
        }
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof MTShopGeneralItemViewHolder) {
            MTShopGeneralItemViewHolder itemHolder = (MTShopGeneralItemViewHolder)holder;
            // Drops the reference set on attach, so each reattach installs a fresh callback.
            itemHolder.callback = null;
        }
    }
}
