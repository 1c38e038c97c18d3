/*
 * Shows a mixed list in which String entries become date headers and every other entry is treated
 * as a TradeAlert row. getItemViewType separates the two kinds so the ListView recycles each kind
 * only into its own layout. An item row shows a message built from the alert's cards and a
 * countdown. Item holders are collected in timeViews, and AlertsTimerTask refreshes their
 * countdowns on the UI thread from the alert stored in each time view's tag.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.model.TradeAlert;
import com.belvaria.vtwhitelabel.objects.TradeAlertsCard;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class TradeAlertsAdapter extends BaseAdapter {

    private final String TAG = TradeAlertsAdapter.class.getSimpleName();
    private List<Object> headersWithItems = new ArrayList<>();
    /**
     * Holders of item rows only, never header rows, so the timer never reads a header holder's
     * null time view. Entries are appended once per inflation and never removed.
     */
    private ArrayList<ViewHolder> timeViews = new ArrayList<>();
    private LayoutInflater inflater;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public TradeAlertsAdapter() {
        inflater = (LayoutInflater) EngineGlobals.iApplicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Entries must be String or TradeAlert, because getView casts every non-String entry to
     * TradeAlert.
     */
    public void setData(List headersWithItems) {
        this.headersWithItems = headersWithItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return headersWithItems.size();
    }

    @Override
    public Object getItem(int position) {
        return headersWithItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must match the two type constants, because the ListView keeps one recycle pool per type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return headersWithItems.get(position) instanceof String ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object element = headersWithItems.get(position);
        int type = getItemViewType(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A recycled convertView always has the same type as this position, so the holder
            // found in its tag has the fields that the second switch uses.
            switch (getItemViewType(position)) {
                case TYPE_ITEM:
                    // Inflating with a null parent means the root layout params from the XML are
                    // not applied.
                    convertView = inflater.inflate(R.layout.alerts_list_row, null);
                    holder.alert = (TextView) convertView.findViewById(R.id.message);
                    holder.time = (TextView) convertView.findViewById(R.id.time);

                    timeViews.add(holder);
                    break;
                case TYPE_HEADER:
                    convertView = inflater.inflate(R.layout.alerts_list_header, null);
                    holder.headerDate = (TextView) convertView.findViewById(R.id.date_header_view);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (type) {
            case TYPE_ITEM:
                TradeAlert alert = (TradeAlert) element;
                holder.time.setTag(alert);

                holder.alert.setText(getConstructedText(alert));

                // The time is shown as expired either when the alert is flagged expired or when no
                // time remains. getTimeUntilItExpires is in milliseconds, so 90500 becomes 90
                // seconds through integer division.
                if (alert.isExpired()) {
                    holder.time.setText(EngineGlobals.iResources.getString(R.string.general_time_expired_label));
                } else {
                    long timeLeft = alert.getTimeUntilItExpires();
                    if (timeLeft <= 0) {
                        holder.time.setText(EngineGlobals.iResources.getString(R.string.general_time_expired_label));
                    } else {
                        holder.time.setText(Utils.formatTimeFromSeconds(timeLeft / 1000) + " " + EngineGlobals.iResources.getString(R.string.general_to_listing_end_label));
                    }
                }

                break;
            case TYPE_HEADER:
                holder.headerDate.setText((String) element);
                break;
        }

        return convertView;
    }

    private class ViewHolder {
        TextView headerDate;
        TextView alert;
        TextView time;
    }

    /**
     * wantedCard is "collectionId:name" of the first listing card. offeredCards is the bid count
     * plus a label, for example "3 " followed by the label, or the single card's
     * "collectionId:name" when there is exactly one. The alert id picks the template and the
     * argument order. Ids outside 1 to 6, or any RuntimeException, fall through to the empty
     * string.
     */
    private String getConstructedText(TradeAlert alert) {
        String offeredCardTxt,
                offeredCards,
                wantedCard;

        try {
            wantedCard = alert.getListingCards().get(0).getCardModel().getCollectionCardId() + ":" + alert.getListingCards().get(0).getCardModel().getName();
            offeredCardTxt = EngineGlobals.iResources.getString(R.string.trade_alert_cards);
            offeredCards = alert.getBidCards().size() + " " + offeredCardTxt;

            if (alert.getBidCards().size() == 1) {
                offeredCards = alert.getBidCards().get(0).getCardModel().getCollectionCardId() + ":" + alert.getBidCards().get(0).getCardModel().getName();
            }

            switch (alert.getTradeAlertId()) {
                case 1:
                    return EngineGlobals.iResources.getString(R.string.trade_alerts_1, offeredCards, wantedCard);
                case 2:
                    return EngineGlobals.iResources.getString(R.string.trade_alerts_2, offeredCards, wantedCard);
                case 3:
                    return EngineGlobals.iResources.getString(R.string.trade_alerts_3, wantedCard);
                case 4:
                    return EngineGlobals.iResources.getString(R.string.trade_alerts_4, wantedCard);
                case 5:
                    return EngineGlobals.iResources.getString(R.string.trade_alerts_5, wantedCard, offeredCards);
                case 6:
                    return EngineGlobals.iResources.getString(R.string.trade_alerts_6, offeredCards, wantedCard);
            }

        } catch (NullPointerException e) {
            // incomplete alert data falls back to the default text
        } catch (IndexOutOfBoundsException e) {
            // incomplete alert data falls back to the default text
        } catch (RuntimeException e) {
            // any other failure falls back to the default text
        }

        return "";

    }

    /**
     * The whole loop runs in one UI-thread runnable. Unlike getView, it checks only the remaining
     * time and never isExpired.
     */
    public class AlertsTimerTask extends TimerTask {

        @Override
        public void run() {

            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (ViewHolder viewHolder : timeViews) {
                        if (viewHolder != null) {
                            TradeAlert alert = (TradeAlert) viewHolder.time.getTag();
                            long timeLeft = alert.getTimeUntilItExpires();
                            if (timeLeft <= 0) {
                                viewHolder.time.setText(EngineGlobals.iResources.getString(R.string.general_time_expired_label));
                            } else {
                                viewHolder.time.setText(Utils.formatTimeFromSeconds(timeLeft / 1000) + " " + EngineGlobals.iResources.getString(R.string.general_to_listing_end_label));
                            }
                        }
                    }
                }
            });
        }
    }
}
