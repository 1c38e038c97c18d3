/*
 * Binds a mixed list of chat and trade alerts into a RecyclerView, using one row layout and holder
 * for ChatAlert entries and another for every other alert. Rows are dimmed to half opacity once
 * their alert is no longer new. Trade rows look up the related listing and bids in two maps,
 * bidsByListing and tradeItems, to choose whose avatar to show and to build HTML title,
 * description and footer text through AlertHelper. Each holder keeps the avatar URL reported back
 * through onAvatarUrl. A tap on the avatar then opens a profile dialog, while a tap on the row
 * opens the chat room or the listing's full-screen view.
 */
package adapters;

import activities.friendsActivities.ChatRoomActivity;
import activities.tradingActivities.TradeItemFullScreenActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import callbacks.OnAvatarUrlListener;
import callbacks.OnSingleObjectFetchCompleteListener;

import dialog.ProfileDialogFragment;

import helpers.AlertHelper;
import helpers.AvatarHelper;
import helpers.ClassHelper;
import helpers.TimeHelper;

import java.util.ArrayList;
import java.util.HashMap;

import model.Alert;
import model.Bid;
import model.ChatAlert;
import model.GenericTradeItem;
import model.TradeAlert;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class AlertsAdapter extends RecyclerView.Adapter {
    /**
     * Private view type codes, returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder to pick the chat or the trade row.
     */
    private final int chatViewType = 1000;
    private final int tradeViewType = 1001;
    /**
     * The wildcard type lets callers assign a list of any Alert subtype; the adapter only reads
     * from it.
     */
    public ArrayList<? extends Alert> alerts;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Keyed by listing id and passed to AlertHelper to resolve bid owners and build alert text.
     */
    private HashMap<Long, ArrayList<Bid>> bidsByListing;
    /**
     * Maps a listing id to its trade item. A missing entry makes a row tap show a toast instead of
     * opening the listing.
     */
    private HashMap<Long, GenericTradeItem> tradeItems;

    public AlertsAdapter(FragmentManager fragmentManager, Context context) {
        super();
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.alerts = new ArrayList<>();
    }

    @Override
    public final int getItemViewType(int position) {
        // Anything that is not a ChatAlert gets the trade type, and must then be a TradeAlert for
        // the cast in onBindViewHolder to succeed.
        return alerts.get(position) instanceof ChatAlert ? chatViewType : tradeViewType;
    }

    @Override
    public final int getItemCount() {
        return alerts.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == chatViewType) {
            View childLayout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.alert_chat_rv_item, parent, false);
            return new AlertsAdapter.AlertsChatHolder(childLayout);
        } else {
            View childLayout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.alert_trade_rv_item, parent, false);
            return new AlertsAdapter.AlertsTradesHolder(childLayout);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Both holder types extend AlertsBaseHolder, so this cast holds for every holder the
        // adapter creates.
        AlertsBaseHolder holder = (AlertsBaseHolder) viewHolder;
        if (holder.getItemViewType() == chatViewType) {
            AlertsChatHolder chatHolder = (AlertsChatHolder) holder;
            // Alpha is set in both branches because holders are recycled; setting it only for old
            // alerts would leave a reused row dimmed.
            if (!alerts.get(position).isNew())
                chatHolder.container.setAlpha(0.5f);
            else
                chatHolder.container.setAlpha(1f);
            // Copies the alert's fields into the holder so the click handler can use them later
            // without looking up the position again.
            chatHolder.alert = (ChatAlert) alerts.get(position);
            chatHolder.count = chatHolder.alert.getCount();
            chatHolder.custId = chatHolder.alert.getCustId();
            chatHolder.date = chatHolder.alert.getDate();
            chatHolder.lastMessage = chatHolder.alert.getLastMsg();
            chatHolder.nickname = chatHolder.alert.getNickname();
            chatHolder.usernameTv.setText(chatHolder.nickname);
            chatHolder.messageTv.setText(chatHolder.lastMessage);
            TimeHelper.setRelativeTimeText(chatHolder.timestampTv, chatHolder.date);
            // Clears the previous row's URL before the new avatar request, so a recycled holder
            // does not open a profile with another user's avatar before onAvatarUrl sets it again.
            chatHolder.avatarUrl = null;
            AvatarHelper.getAvatarFromFirebase(chatHolder, context, chatHolder.custId, chatHolder.avatarIv);
            // The unread counter is hidden when the count is zero, but its text is set either way.
            chatHolder.messageCountTv.setVisibility(chatHolder.count > 0 ? View.VISIBLE : View.GONE);
            chatHolder.messageCountTv.setText(String.valueOf(chatHolder.count));
        } else {
            AlertsTradesHolder tradesHolder = (AlertsTradesHolder) holder;
            tradesHolder.alert = (TradeAlert) alerts.get(position);
            if (tradesHolder.alert != null) {
                Long type = tradesHolder.alert.getType();
                Long date = tradesHolder.alert.getDate();
                tradesHolder.listingId = tradesHolder.alert.getLid();
                // Types 1, 2, 5 and 9 get a dark blue background. All other types clear the
                // background with resource 0, which also removes the colour left on a recycled
                // row.
                if (type == 1 || type == 2 || type == 5 || type == 9)  {
                    tradesHolder.container.setBackgroundColor(context.getResources().getColor(R.color.list_dark_blue));
                } else {
                    tradesHolder.container.setBackgroundResource(0);
                }
                if (!alerts.get(position).isNew())
                    tradesHolder.container.setAlpha(0.5f);
                else
                    tradesHolder.container.setAlpha(1f);
                int iconId = AlertHelper.getAlertIcon(type);
                tradesHolder.typeLogoIv.setImageResource(iconId);
                // Picks whose avatar to show. Types 1, 2, 6, 8 and 11 use
                // AlertHelper.getListingCustId and types 9 and 10 use getListingRecCustId, both
                // looked up in tradeItems. Type 999 uses the customer id stored on the alert
                // itself. Any other type uses the customer behind the alert's bid in
                // bidsByListing.
                switch (tradesHolder.alert.getType().intValue()) {
                    case 1:
                    case 2:
                    case 6:
                    case 8:
                    case 11:
                        tradesHolder.custId = AlertHelper.getListingCustId(tradesHolder.listingId, tradeItems);
                        break;
                    case 9:
                    case 10:
                        tradesHolder.custId = AlertHelper.getListingRecCustId(tradesHolder.listingId, tradeItems);
                        break;
                    case 999:
                        tradesHolder.custId = tradesHolder.alert.getCustId();
                        break;
                    default:
                        tradesHolder.custId =
                                AlertHelper.getBidCustomerId(tradesHolder.listingId, tradesHolder.alert.getBid(), bidsByListing);
                        break;
                }
                tradesHolder.avatarUrl = null;
                AvatarHelper.getAvatarFromFirebase(tradesHolder, context, tradesHolder.custId, tradesHolder.avatarIv);
                TimeHelper.setRelativeTimeText(tradesHolder.timestampTv, date);
                String alertTitleText = AlertHelper.getAlertHeadline(tradesHolder.alert, bidsByListing);
                // Html.fromHtml with a flags argument only exists from Android N, so older
                // versions use the single-argument form. The same split repeats for the
                // description and the footer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tradesHolder.titleTv.setText(Html.fromHtml(alertTitleText, Html.FROM_HTML_MODE_LEGACY));
                } else  {
                    tradesHolder.titleTv.setText(Html.fromHtml(alertTitleText));
                }
                String alertDescriptionText =
                        AlertHelper.getAlertDescription(tradesHolder.alert, tradeItems, bidsByListing);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tradesHolder.messageTv.setText(Html.fromHtml(alertDescriptionText, Html.FROM_HTML_MODE_LEGACY));
                } else  {
                    tradesHolder.messageTv.setText(Html.fromHtml(alertDescriptionText));
                }
                String alertFooterText =
                        AlertHelper.getAlertOwnerDescription(tradesHolder.alert, tradeItems, bidsByListing);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    tradesHolder.footerTv.setText(Html.fromHtml(alertFooterText, Html.FROM_HTML_MODE_LEGACY));
                } else  {
                    tradesHolder.footerTv.setText(Html.fromHtml(alertFooterText));
                }
            }
        }
    }

    /**
     * Shared base that lets onBindViewHolder cast any holder once before branching. Its own click
     * handler does nothing, and both subclasses override it.
     */
    public class AlertsBaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AlertsBaseHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Row for a ChatAlert. Taps on the avatar and on the whole row both arrive at onClick.
     */
    public class AlertsChatHolder extends AlertsAdapter.AlertsBaseHolder implements View.OnClickListener, OnAvatarUrlListener {
        ChatAlert alert;
        TextView usernameTv, timestampTv, messageCountTv, messageTv;
        ImageView avatarIv;
        RelativeLayout container;
        String custId, lastMessage, nickname;
        private String avatarUrl;
        Long count, date;

        public AlertsChatHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.alerts_container);
            avatarIv = (ImageView) itemView.findViewById(R.id.trade_alert_iv);
            usernameTv = (TextView) itemView.findViewById(R.id.alert_chat_username);
            timestampTv = (TextView) itemView.findViewById(R.id.alert_chat_timestamp);
            messageTv = (TextView) itemView.findViewById(R.id.alert_chat_message_content);
            messageCountTv = (TextView) itemView.findViewById(R.id.alert_message_count);
            avatarIv.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == avatarIv.getId()) {
                // Expects custId to parse as an int. The dialog gets the avatar URL cached by
                // onAvatarUrl, which is still null if the avatar has not reported back since
                // binding.
                int id = Integer.valueOf(custId);
                FragmentTransaction ft =
                        fragmentManager.beginTransaction();
                ProfileDialogFragment.newInstance(id, avatarUrl).show(ft, "dialog");
            } else {
                Intent intent = new Intent(context, ChatRoomActivity.class);
                intent.putExtra("id", custId);
                intent.putExtra("url", avatarUrl);
                intent.putExtra("nickname", nickname);
                // Starts the chat alert fetch and opens the chat room without waiting for it. When
                // the fetch completes, the received object is ignored and the holder's alert count
                // is set to zero.
                AlertHelper.fetchChatAlert(custId, new OnSingleObjectFetchCompleteListener() {
                    @Override
                    public void onSingleObjectFetchComplete(Object receivedObject) {
                        if (alert != null)  {
                            alert.setCount(0L);
                        }
                    }
                });
                if (context != null) {
                    context.startActivity(intent);
                }
            }
        }

        @Override
        public void onAvatarUrl(String url) {
            // Stores the loaded avatar URL for the profile dialog and the chat room intent.
            avatarUrl = url;
        }
    }

    public class AlertsTradesHolder extends AlertsAdapter.AlertsBaseHolder implements View.OnClickListener, OnAvatarUrlListener {
        LinearLayout container;
        TradeAlert alert;
        ImageView typeLogoIv, avatarIv;
        TextView titleTv, messageTv, footerTv, timestampTv;
        String custId, avatarUrl;
        Long listingId;

        public AlertsTradesHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.alerts_trades_container);
            typeLogoIv = (ImageView) itemView.findViewById(R.id.trade_alert_type_logo);
            avatarIv = (ImageView) itemView.findViewById(R.id.trade_alert_avatar_iv);
            titleTv = (TextView) itemView.findViewById(R.id.alert_trade_title);
            messageTv = (TextView) itemView.findViewById(R.id.alert_trade_message);
            footerTv = (TextView) itemView.findViewById(R.id.trade_alerts_footer);
            timestampTv = (TextView) itemView.findViewById(R.id.alert_trade_timestamp);
            itemView.setOnClickListener(this);
            avatarIv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == avatarIv.getId())  { // view the profile
                // A custId that does not parse as an int is caught below, so the tap then does
                // nothing.
                String avatarId = this.custId;
                int id;
                try {
                    id = Integer.valueOf(avatarId);
                    FragmentTransaction ft =
                            fragmentManager.beginTransaction();
                    ProfileDialogFragment.newInstance(id, avatarUrl).show(ft, "dialog");
                } catch (NumberFormatException e) {
                    new StringBuilder("showProfileDialog: ").append(e.getMessage());
                }
            } else if (v.getId() == itemView.getId())  {
                // Row tap: the listing opens only when the alert exists and its listing is present
                // in tradeItems.
                if (alert == null || tradeItems == null || tradeItems.get(listingId) == null) {
                    Toast.makeText(context, "Listing doesn't exist", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, ClassHelper.resolveClass(TradeItemFullScreenActivity.class));
                intent.putExtra("trade_item", (Parcelable) tradeItems.get(listingId));
                // Chooses the view state passed to the full-screen view: 3 for types 1, 2, 3, 4
                // and 6, 2 for type 999, and 0 for every other type.
                switch (alert.getType().intValue())  {
                    case 1:
                    case 2:
                    case 6:
                    case 3:
                    case 4:
                        intent.putExtra("trade_item_view_state", 3);
                        break;
                    case 999:
                        intent.putExtra("trade_item_view_state", 2);
                        break;
                    default:
                        intent.putExtra("trade_item_view_state", 0);
                        break;
                }
                // The context is cast to Activity for the slide transition, so the adapter must be
                // built with an Activity context.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        }

        @Override
        public void onAvatarUrl(String url) {
            // Stores the loaded avatar URL for the profile dialog.
            avatarUrl = url;
        }
    }
}
