/*
 * Lists the history entries of one card, each row showing the entry's date, a player name and an
 * action label in the given color, with text sizes divided by the parent's scale. Entries come
 * either from the local Realm database for a card id, through LDBCardHistory, or from a list
 * passed in. reloadHistory later re-reads the database for the stored card id on the UI thread and
 * pushes the result into both the adapter and a Card. Action codes index a four-entry label array
 * that each constructor fills from resources.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.customUI.AppPlayerNameView;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.model.CardHistoryItem;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardHistory;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class HistoryCardBackAdapter extends BaseAdapter {
    /**
     * Indexes into actionIdStrings. An item's getAction() must be 0 to 3, or the label lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int ACTION_LEVEL_UP = 0;
    private static final int ACTION_COLLECTED = 1;
    private static final int ACTION_TRADE = 2;
    private static final int ACTION_PACK = 3;

    private ArrayList<CardHistoryItem> cardHistoryItems;
    private String[] actionIdStrings;
    private int cardId;
    /**
     * Used as a color value, not a resource id: it goes straight to setTextColor and
     * setBackgroundColor.
     */
    private int fontColorRes = R.color.black;
    /**
     * Text sizes are divided by this. Example: a 30px dimension with a scale of 2 is set as 15px.
     */
    private float parentScale;

    /**
     * Loads the card's history from Realm. Any exception or error is printed and leaves the empty
     * list, so the adapter shows no rows. The Realm instance is closed in finally whether or not
     * loading succeeded.
     */
    public HistoryCardBackAdapter(int fontColor, int cardId, int scale) {
        fontColorRes = fontColor;
        actionIdStrings = new String[4];
        cardHistoryItems = new ArrayList<>();
        this.cardId = cardId;
        parentScale = scale;

        Realm realm = null;
        try {
            realm = LocalDBHelper.getRealmInstance();
            cardHistoryItems = LDBCardHistory.getCardHistoryItemsFromDb(LDBCardHistory.getCardHistory(cardId, realm));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        setActionIdStrings();
    }

    /**
     * Keeps the given list reference and does not set cardId, which is the id reloadHistory
     * queries.
     */
    public HistoryCardBackAdapter(int fontColor, ArrayList<CardHistoryItem> cardHistoryItems, float scale) {
        fontColorRes = fontColor;
        actionIdStrings = new String[4];
        this.cardHistoryItems = cardHistoryItems;
        parentScale = scale;
        setActionIdStrings();
    }

    private void setActionIdStrings() {
        actionIdStrings[ACTION_LEVEL_UP] = EngineGlobals.iResources.getString(R.string.card_back_history_levelled_up_label);
        actionIdStrings[ACTION_COLLECTED] = EngineGlobals.iResources.getString(R.string.card_back_history_card_won_label);
        actionIdStrings[ACTION_TRADE] = EngineGlobals.iResources.getString(R.string.card_back_history_card_traded_label);
        actionIdStrings[ACTION_PACK] = EngineGlobals.iResources.getString(R.string.card_back_history_pack_opened_label);
    }

    @Override
    public int getCount() {
        return cardHistoryItems.size();
    }

    @Override
    public CardHistoryItem getItem(int position) {
        return cardHistoryItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The entry's time serves as its id, so two entries with the same time share an id.
        return cardHistoryItems.get(position).getTime();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) EngineGlobals.iApplicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;
        View instanceView = convertView;

        if (instanceView == null) {
            instanceView = layoutInflater.inflate(R.layout.card_back_history_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.root = instanceView;
            viewHolder.date = (TextView) instanceView.findViewById(R.id.date);
            viewHolder.appPlayerNameView = (AppPlayerNameView) instanceView.findViewById(R.id.app_player_name_view);
            viewHolder.action = (TextView) instanceView.findViewById(R.id.action);
            instanceView.setTag(viewHolder);

            // Size and scale are applied only when a row is first inflated. Recycled rows keep
            // them because parentScale does not change after construction.
            viewHolder.date.setTextSize(TypedValue.COMPLEX_UNIT_PX, EngineGlobals.iResources.getDimension(R.dimen.card_back_history_list_item_text_size) / parentScale);
            viewHolder.appPlayerNameView.setTextScale(1f / parentScale);
            viewHolder.action.setTextSize(TypedValue.COMPLEX_UNIT_PX, EngineGlobals.iResources.getDimension(R.dimen.card_back_history_list_item_text_size) / parentScale);
        } else {
            viewHolder = (ViewHolder) instanceView.getTag();
        }
        // Even positions get the font color at alpha 20 out of 255 as a faint stripe, and odd
        // positions get white. Both branches set a color, so a recycled row never keeps the other
        // position's stripe.
        if (position % 2 == 0) {
            instanceView.setBackgroundColor(fontColorRes);
            instanceView.getBackground().setAlpha(20);
        } else {
            instanceView.setBackgroundColor(EngineGlobals.iResources.getColor(R.color.white));
        }

        viewHolder.date.setTextColor(fontColorRes);
        viewHolder.appPlayerNameView.setTextColor(fontColorRes);
        viewHolder.action.setTextColor(fontColorRes);

        Typeface tf = Typeface.createFromAsset(EngineGlobals.iResources.getAssets(), "fonts/AvianRegular.ttf");
        Typeface tfBold = Typeface.createFromAsset(EngineGlobals.iResources.getAssets(), "fonts/AvianBold.ttf");

        viewHolder.date.setTypeface(tf);
        viewHolder.appPlayerNameView.setTextTypeface(tf);
        viewHolder.action.setTypeface(tfBold);

        CardHistoryItem cardHistoryItem = getItem(position);
        GregorianCalendar date = (GregorianCalendar) GregorianCalendar.getInstance();
        date.setTimeInMillis(cardHistoryItem.getTime());
        // The single calendar argument supplies a two-digit day of month, the short month name and
        // a four-digit year, in the default locale.
        viewHolder.date.setText(String.format("%1$td %1$tb %1$tY", date));
        // The forename is formatted with an empty second part. The same string goes to
        // setCustomView whole, but to the text view only through getSafeSubstring with 18.
        String name = Utils.formatUserName(cardHistoryItem.getForename(), "");
        viewHolder.appPlayerNameView.setCustomView(name, cardHistoryItem.isCp());
        viewHolder.appPlayerNameView.getTextView().setText(Utils.getSafeSubstring(name, 18));
        viewHolder.action.setText(actionIdStrings[cardHistoryItem.getAction()]);
        viewHolder.appPlayerNameView.setGravity(Gravity.RIGHT);
        viewHolder.appPlayerNameView.setTextTypeface(tf);
        viewHolder.appPlayerNameView.setStyle(R.style.HistoryCardBackTextStyle);
        instanceView.setPadding(5, 5, 5, 5);
        return instanceView;
    }

    /**
     * Runs on the UI thread because it swaps the list the views read and notifies observers. It
     * invalidates the list before reading, then calls notifyDataSetChanged after the swap to
     * redraw. The new list is also stored on the passed card. Failures are printed, and the Realm
     * is closed in finally.
     */
    public void reloadHistory(final Card card) {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Realm realm = null;
                try {
                    notifyDataSetInvalidated();
                    realm = LocalDBHelper.getRealmInstance();
                    cardHistoryItems = LDBCardHistory.getCardHistoryItemsFromDb(LDBCardHistory.getCardHistory(cardId, realm));
                    notifyDataSetChanged();
                    card.setCardHistoryItems(cardHistoryItems);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            }
        });
    }

    /**
     * Cached child views of one row, kept in the row's tag.
     */
    private class ViewHolder {
        private TextView date;
        private AppPlayerNameView appPlayerNameView;
        private TextView action;
        private View root;
    }
}
