/*
 * Binds swap-pool listings to rows built from swap_pool_row and keeps each row's countdown
 * current. getView inflates or reuses a row, fills in the card details and stores the bound
 * Listing in the time view's tag. Holders are also kept in viewHolders, so SwapPoolTimerTask can
 * read each tag and call setTimeTextView on the UI thread. For position 0 it measures the bid
 * button's screen position and height after layout and exposes them through
 * getFirstItemRemoveButtonSizes. Bid taps are forwarded to the current scene as a SwapPoolScene.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.Listing;
import com.belvaria.vtwhitelabel.content.ListingCard;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.scenes.SwapPoolScene;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class SwapPoolAdapter extends BaseAdapter {

    /**
     * Holders read by SwapPoolTimerTask. One is added only while there are fewer holders than
     * listings, and setData never clears them.
     */
    private List<ViewHolder> viewHolders = new ArrayList<>();
    private List<Listing> data = new ArrayList<>();
    /**
     * Screen x, screen y and height of the first row's bid button, in that order. These stay zero
     * until position 0 has been laid out once.
     */
    private float[] firstItemRemoveButtonSizes = new float[3];

    /**
     * The caller's list is kept as is, so getData returns that same list object.
     */
    public void setData(List<Listing> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * An expired listing shows the expired label, hides the "before" view and swaps in the
     * disabled bid icon. Otherwise the remaining seconds are formatted and the normal selector
     * icon is restored. A NullPointerException is only printed, which can leave the row partly
     * updated.
     */
    private void setTimeTextView(final Listing listing, final ViewHolder viewHolder) {
        try {
            if (listing.isExpired()) {
                viewHolder.time.setText(R.string.general_time_expired_label);
                viewHolder.before.setVisibility(View.GONE);
                viewHolder.bidButton.setImageDrawable(EngineGlobals.iResources.getDrawable(R.drawable.trade_make_bid_ico_disabled));
            } else {
                viewHolder.time.setText(Utils.formatTimeFromSeconds(listing.getSecondsLeft()));
                viewHolder.before.setVisibility(View.VISIBLE);
                viewHolder.bidButton.setImageDrawable(EngineGlobals.iResources.getDrawable(R.drawable.trade_make_bid_icon_selector));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflating with the parent but attachToRoot false applies the row's layout params without
        // adding it, because the ListView attaches the row itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) EngineGlobals.iApplicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.swap_pool_row, parent, false);

            holder = new ViewHolder();
            holder.row = convertView;
            holder.cardNr = (TextView) convertView.findViewById(R.id.card_nr);
            holder.cardImg = (ImageView) convertView.findViewById(R.id.card_img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.brand = (TextView) convertView.findViewById(R.id.brand);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.before = (TextView) convertView.findViewById(R.id.before);
            holder.bidTotals = (TextView) convertView.findViewById(R.id.bids_total);
            holder.bidButton = (ImageView) convertView.findViewById(R.id.bid_button);
            holder.bidTipImageView = (ImageView) convertView.findViewById(R.id.bid_tip_iv);
            holder.bidTipTextView = (TextView) convertView.findViewById(R.id.bid_tip_tv);
            convertView.setTag(holder);

            // Only freshly inflated holders are registered, so a recycled row is counted once even
            // when it is rebound to other positions.
            if (viewHolders.size() < data.size()) {
                viewHolders.add(holder);
            }

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every bind overwrites the holder's fields and the time tag, so a recycled row never
        // shows its previous listing.
        Listing listing = data.get(position);
        holder.bidTotals.setText(listing.getTotalBidsConstructed());

        // assigning the listing to tag. We will use it in timer task for updating time
        holder.time.setTag(listing);

        ListingCard card = listing.getMainListingCard();

        holder.name.setText(card.getCardModel().getName());
        holder.cardNr.setText(card.getCollectionCardId());
        holder.brand.setText(card.getBrandName());
        EngineGlobals.imageLoader.displayImage(card.getCardModel(), card.getLevel(), holder.cardImg, EngineGlobals.tradingCardPlaceholderId);

        // The listener captures this bind's position. After a successful forward it removes
        // itself, so repeat taps do nothing until the row is bound again. If the current scene is
        // not a SwapPoolScene, the cast fails and only prints, and the listener stays in place.
        holder.bidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((SwapPoolScene) SceneManager.getCurrentScene()).onBidButtonClick(position);
                    holder.bidButton.setOnClickListener(null);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        });

        // Both tip views are hidden on every bind, so a recycled row cannot keep a tip shown.
        holder.bidTipImageView.setVisibility(View.GONE);
        holder.bidTipTextView.setVisibility(View.GONE);


        // Only position 0 is measured. Because that position can be rebound many times, each bind
        // adds another one-shot listener.
        getMyListingsFirstItemButton(position, holder.bidButton);
        setTimeTextView(listing, holder);
        return convertView;
    }

    /**
     * The listener removes itself on its first callback, so it measures once per registration.
     * Measuring waits for layout because getLocationOnScreen and getHeight give no real values
     * before it.
     */
    private void getMyListingsFirstItemButton(final int position, final View button) {
        if (position == 0) {
            ViewTreeObserver observer = button.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    MiscUtils.removeOnGlobalLayoutListener(button, this);
                    int[] locationOnScreen = new int[2];
                    button.getLocationOnScreen(locationOnScreen);
                    firstItemRemoveButtonSizes[0] = locationOnScreen[0];
                    firstItemRemoveButtonSizes[1] = locationOnScreen[1];
                    firstItemRemoveButtonSizes[2] = button.getHeight();
                }
            });
        }
    }

    /**
     * Returns the live array, so later layouts update the values the caller already holds.
     */
    public float[] getFirstItemRemoveButtonSizes() {
        return firstItemRemoveButtonSizes;
    }

    public List<Listing> getData() {
        return data;
    }

    static class ViewHolder {
        View row;
        TextView cardNr;
        TextView name;
        TextView brand;
        TextView time;
        TextView before;
        ImageView cardImg;
        TextView bidTotals;
        ImageView bidButton;
        ImageView bidTipImageView;
        TextView bidTipTextView;
    }

    /**
     * Runs on the timer's thread and only reads the holders and their tags there. Each listing is
     * captured when the update is posted, and the view change happens on the UI thread.
     */
    public class SwapPoolTimerTask extends TimerTask {

        @Override
        public void run() {
            try {
                for (int i = 0; i < viewHolders.size(); i++) {
                    final ViewHolder viewHolder = viewHolders.get(i);
                    final Listing listing = (Listing) viewHolder.time.getTag();

                    EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setTimeTextView(listing, viewHolder);
                        }
                    });
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
