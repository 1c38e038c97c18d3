/*
 * Intercepts incoming OneSignal pushes, announces each one with a local broadcast, and builds a
 * custom trade notification for pushes that carry an action. Three asynchronous fetches feed
 * shared fields. The trade listing's first requested and listed card ids each start a player name
 * lookup. When the push names a bid, the listing's bids are fetched and the matching bid's card
 * starts a third lookup. Completion flags meet in checkCardsLoaded and showNotification, which are
 * synchronized so callbacks can arrive in any order. The notification is posted only when both the
 * listing side and the bid side are done, and the flags are then reset. Pushes without an action
 * only show a toast while the app is in focus.
 */
package services;

import activities.LoginActivityWl;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import callbacks.OnSingleObjectFetchCompleteListener;

import com.google.firebase.database.DataSnapshot;
import com.google.gson.Gson;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import constants.VTGlobals;

import helpers.AlertHelper;
import helpers.NotificationsHelper;

import java.util.ArrayList;

import model.Bid;
import model.GenericTradeItem;

import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignalVtNotificationExtender extends NotificationExtenderService {

    /**
     * Raw action value; passed as text to the message builders and parsed as a Long for the title.
     */
    private String actionType;
    private boolean isAppInForeground;
    GenericTradeItem tradeItem;
    Bid bid;

    /**
     * Set by checkCardsLoaded once both listing name lookups have finished; together with
     * bidLoaded it gates showNotification, and all four flags are cleared after a post.
     */
    private boolean notificationReady = false;
    boolean bidLoaded;
    boolean requestedCardLoaded = false;
    boolean listedCardLoaded = false;

    /**
     * Player names by slot: 0 is the requested card, 1 the listed card, 2 the bid card; a slot
     * stays null when its lookup is skipped or returns no value.
     */
    String[] cardNames;

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {

        // Copied into the shared globals before any fetch starts.
        VTGlobals.firebaseUrl = getResources().getString(R.string.firebase_url);
        VTGlobals.hostBody = getResources().getString(R.string.host_body);

        final String message = receivedResult.payload.body;
        JSONObject data = receivedResult.payload.additionalData;

        isAppInForeground = receivedResult.isAppInFocus;

        Intent intent = new Intent();

        intent.setAction("ACTION_MESSAGE_PROCESSED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The extra is true when the body mentions coins in any letter case, e.g. "You got 50
        // Coins" gives true.
        intent.putExtra("param_out_coins", message.toLowerCase().contains("coins"));

        sendBroadcast(intent);

        // Pushes with an action take the custom path; a missing lid or bid key makes getString
        // throw, which lands in the catch below.
        if (data != null && data.has("action")) {

            try {

                actionType = data.getString("action");
                String listingIdStr = data.getString("lid");
                final String bidString = data.getString("bid");

                Long listingId = Long.valueOf(listingIdStr);

                VolleyManager.init(getApplicationContext());

                // A fresh array for each push, with three slots matching the three name lookups.
                cardNames = new String[3];

                // The listing fetch and the bid fetch below run independently, so either side may
                // finish first.
                AlertHelper.fetchTradeListing(listingId, new OnSingleObjectFetchCompleteListener() {
                    @Override
                    public void onSingleObjectFetchComplete(Object value) {

                        String returnValue = (String) value;

                        // A null result leaves both listing flags unset, so no notification is
                        // posted for this push.
                        if (returnValue != null) {
                            Gson gson = new Gson();
                            tradeItem = gson.fromJson(returnValue, GenericTradeItem.class);

                            // Only the first model id of each list is used. A null or empty list
                            // gives "", which skips that name lookup.
                            String requestCmid = tradeItem.getRequestedCardModelIds() != null && !tradeItem.getRequestedCardModelIds().isEmpty()
                                    ? tradeItem.getRequestedCardModelIds().get(0) : "";
                            String listedCmid = tradeItem.getListedCardModelIds() != null && !tradeItem.getListedCardModelIds().isEmpty()
                                    ? tradeItem.getListedCardModelIds().get(0).getCmid() : "";

                            if (!requestCmid.isEmpty()) {
                                NotificationsHelper.fetchPlayerName(requestCmid, new OnSingleObjectFetchCompleteListener() {
                                    @Override
                                    public void onSingleObjectFetchComplete(Object value) {

                                        DataSnapshot dataSnapshot = (DataSnapshot) value;

                                        if (dataSnapshot != null && dataSnapshot.getValue() != null)
                                            cardNames[0] = dataSnapshot.getValue().toString();

                                        requestedCardLoaded = true;
                                        checkCardsLoaded();
                                    }
                                });
                            } else {
                                // With no requested card the lookup is skipped but the flag is
                                // still set, so checkCardsLoaded can complete.
                                requestedCardLoaded = true;
                                checkCardsLoaded();
                            }

                            if (!listedCmid.isEmpty()) {
                                NotificationsHelper.fetchPlayerName(listedCmid, new OnSingleObjectFetchCompleteListener() {
                                    @Override
                                    public void onSingleObjectFetchComplete(Object value) {

                                        DataSnapshot dataSnapshot = (DataSnapshot) value;

                                        if (dataSnapshot != null && dataSnapshot.getValue() != null)
                                            cardNames[1] = dataSnapshot.getValue().toString();

                                        listedCardLoaded = true;
                                        checkCardsLoaded();
                                    }
                                });
                            } else {
                                // Same as the requested side: no listed card still counts as
                                // loaded.
                                listedCardLoaded = true;
                                checkCardsLoaded();
                            }
                        }
                    }
                });

                // The literal text "null" counts as no bid and marks the bid side done at once.
                if (bidString != null && !bidString.equals("null")) {

                    AlertHelper.fetchTradeListingBids(listingId, new OnSingleObjectFetchCompleteListener() {
                        @Override
                        public void onSingleObjectFetchComplete(Object value) {

                            ArrayList<Bid> bids = (ArrayList<Bid>) value;
                            // Records that a name lookup is still outstanding, so bidLoaded is not
                            // set early below.
                            boolean bidCardPending = false;

                            if (bids != null) {

                                for (Bid b : bids) {
                                    // Bids are matched by id text; the matched bid is kept for the
                                    // message builders.
                                    if (bidString.equals(b.getBidId())) {

                                        bid = b;

                                        String listedCmid = bid.getBidCardModelIds() != null && !bid.getBidCardModelIds().isEmpty()
                                                ? bid.getBidCardModelIds().get(0).getCmid() : "";

                                        if (!listedCmid.isEmpty()) {

                                            bidCardPending = true;
                                            NotificationsHelper.fetchPlayerName(listedCmid, new OnSingleObjectFetchCompleteListener() {
                                                @Override
                                                public void onSingleObjectFetchComplete(Object value) {
                                                    DataSnapshot dataSnapshot = (DataSnapshot) value;

                                                    if (dataSnapshot != null && dataSnapshot.getValue() != null)
                                                        cardNames[2] = dataSnapshot.getValue().toString();

                                                    // Set when the lookup returns, even if no name came
                                                    // back.
                                                    bidLoaded = true;
                                                    showNotification();
                                                }
                                            });
                                        }
                                    }
                                }
                            }

                            // No matching bid, a null list, or a bid without a card all end here,
                            // so the bid side completes without a name.
                            if (!bidCardPending) {
                                bidLoaded = true;
                                showNotification();
                            }
                        }
                    });
                } else {
                    bidLoaded = true;
                    showNotification();
                }

            } catch (JSONException e) {
                // A JSON error is only logged, and the method then returns false.
                e.printStackTrace();
            }

        } else if (isAppInForeground) {
            // Toasts have to be shown from the main looper, so posting there works whatever thread
            // calls this method.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(OneSignalVtNotificationExtender.this, message, Toast.LENGTH_LONG).show();
                }
            });

            // Returning true tells the OneSignal SDK not to display its own notification, so the
            // toast stands in for it.
            return true;
        }

        return false;
    }

    // Marks the trade listing as ready once both card names have been fetched
    synchronized void checkCardsLoaded() {

        // Called from both listing callbacks; whichever arrives second finds both flags true.
        if (requestedCardLoaded && listedCardLoaded) {
            notificationReady = true;
            showNotification();
        }
    }

    // Posts the notification only when both the listing and the bid data are ready
    synchronized void showNotification() {

        if (notificationReady && bidLoaded) {
            // Long.valueOf needs numeric action text, e.g. "3" becomes 3L for the title lookup.
            String notificationTitle = NotificationsHelper.getNotificationTitle(Long.valueOf(actionType));
            String partnerMessage = NotificationsHelper.getPartnerMessage(actionType, tradeItem, bid, cardNames);
            String ownMessage = NotificationsHelper.getOwnMessage(actionType, tradeItem, bid, cardNames);

            // The expanded big-text body shows the partner message and then the own message on a
            // new line, while the collapsed content text set below is the partner message alone.
            ownMessage = partnerMessage + "\n" + ownMessage;

            Intent mainIntent = new Intent(this, LoginActivityWl.class);

            // In the foreground the tap intent is replaced with an empty one, so it is not aimed
            // at the login activity.
            if (isAppInForeground) {
                mainIntent = new Intent();
            }

            // Request code 0 with FLAG_UPDATE_CURRENT means every post reuses one PendingIntent
            // and updates its contents.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder
                    = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_stat_onesignal_default).setContentTitle(notificationTitle)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(ownMessage));

            builder.setContentIntent(pendingIntent);

            builder = builder.setContentText(partnerMessage).setAutoCancel(true).setDefaults(3);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is taken from the current time modulo 10000, so successive notifications
            // usually get different ids and do not replace one another.
            notificationManager.notify((int) System.currentTimeMillis() % 10000, builder.build());

            // Clearing all flags means a late callback cannot post again until both sides are
            // complete once more.
            notificationReady = false;
            bidLoaded = false;
            requestedCardLoaded = false;
            listedCardLoaded = false;
        }
    }
}
