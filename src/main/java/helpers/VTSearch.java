/*
 * Filters a list as the user types into a search field. Builder collects the callback, the field,
 * the clear button, the list and an int search type. After build, attachTextWatcher makes every
 * text change lowercase the query, show or hide the clear button, and run search. search hands
 * each item whose search text contains the query to callback.onTextChanged, then calls
 * onTextChangeFinished once. getSearchText chooses by searchType which text of an item is matched,
 * from nicknames, titles or names to team and card names for trade listings.
 */
package helpers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import callbacks.OnTextChangedComplete;

import data.DataHolderSingleton;

import java.util.ArrayList;

import model.ChatAlert;
import model.Collection;
import model.CommunityChatMessage;
import model.FAQItem;
import model.Friend;
import model.GenericTradeItem;
import model.NewsItem;
import model.TradeCard;

import mivatix.telrivio.com.vtclientmappcardcompositor.Models.CM;

import singletons.UserHaveCardHolderSingleton;

public class VTSearch {
    private static final String TAG = VTSearch.class.getSimpleName();
    public OnTextChangedComplete callback;
    /**
     * Holds the list the builder was given; searchAgain picks up items added to or changed in that
     * same list.
     */
    public ArrayList<?> items;
    private EditText editText;
    private ImageView clearButton;
    public int searchType;

    VTSearch(Builder builder, byte b) {
        this(builder);
    }

    private VTSearch(Builder builder) {
        callback = builder.callback;
        editText = builder.editText;
        clearButton = builder.clearButton;
        searchType = builder.searchType;
        items = builder.items;
    }

    public final void attachTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = s.toString().toLowerCase();
                // The clear button is visible only while the query is non-empty.
                clearButton.setVisibility(query.length() > 0 ? View.VISIBLE : View.GONE);
                search(query);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Runs the search again with the field's text, so matches follow items added or changed since.
     */
    public final void searchAgain() {
        search(editText.getText().toString().toLowerCase());
    }

    /**
     * Matches go to the callback one at a time in list order, and nothing is reset before the
     * pass; onTextChangeFinished marks the end of the pass even when nothing matched.
     */
    private void search(CharSequence query) {
        for (int i = 0; i < items.size(); i++) {
            String text = getSearchText(i, searchType);
            if (text.contains(query)) {
                callback.onTextChanged(items.get(i));
            }
        }

        callback.onTextChangeFinished();
    }

    /**
     * Returns lowercased text for item i. An unknown searchType, or a null anywhere along the way
     * (caught as NullPointerException), yields an empty string.
     */
    public final String getSearchText(int i, int searchType) {
        try {
            switch (searchType) {
                // nick
                case 6:
                    Friend friend = (Friend) items.get(i);
                    return friend.getNickname().toLowerCase();
                // news
                case 7:
                    NewsItem newsItem = (NewsItem) items.get(i);
                    return newsItem.getTitle().toLowerCase();
                // faq
                case 8:
                    FAQItem faqItem = (FAQItem) items.get(i);
                    return faqItem.getTitle().toLowerCase();
                // nick
                case 9:
                    CommunityChatMessage message = (CommunityChatMessage) items.get(i);
                    return message.getNick().toLowerCase();
                // market
                case 10:

                    String team_id = "";
                    // Market items are looked up by their toString() as a card-model id; if no
                    // model is found the text is empty.
                    CM cardModel = DataHolderSingleton.getInstance().cardModelsById.get(items.get(i).toString());
                    if (cardModel != null) {
                        team_id = cardModel.getTeam_name();
                        String player_name = cardModel.getName();

                        // Without a team name only the player name is matched; otherwise the text
                        // is "team player", so team "Reds" and player "Lee" give "reds lee".
                        if (team_id == null) {
                            return player_name.toLowerCase();
                        } else {
                            String cardString = team_id + " "+ player_name;
                            return cardString.toLowerCase();
                        }
                    } else {
                        return "";
                    }
                case 11:
                    String nickname = "";
                    GenericTradeItem tradeItem = (GenericTradeItem) items.get(i);

                    if (tradeItem != null) {
                        // Listing type 12 uses the recipient's nickname, and any type other than
                        // 10 uses the listing's own nickname. Type 10 gets neither a nickname nor
                        // card names, so its text is empty.
                        int tradeType = TradeItemHelper.getListingType(tradeItem);
                        if (tradeType == 12) {
                            nickname = tradeItem.getRecNickname();
                        } else {
                            if (tradeType == 10) {
                            } else {
                                nickname = tradeItem.getNickname();
                            }
                        }
                    }

                    String cardIds = getCardIdsText(i);
                    // Card names carry leading spaces, so nickname "ann" with cards "A" and "B"
                    // gives "ann a b".
                    String nick_and_cards = nickname.toLowerCase() + cardIds.toLowerCase();

                    return nick_and_cards;
                // nick
                case 12:
                    ChatAlert chatAlert = (ChatAlert) items.get(i);
                    return chatAlert.getNickname().toLowerCase();
                // collection
                case 13:
                    Collection collection = (Collection) items.get(i);
                    return collection.getName().toLowerCase();
            }

        } catch (NullPointerException ex) {
            // missing text counts as no match
        }
        return "";
    }

    /**
     * Builds a string with the name of each requested card and then each listed card of trade item
     * i, every name prefixed by a space; type 10 listings contribute no names.
     */
    private String getCardIdsText(int i) {
        GenericTradeItem tradeItem = null;
        String cardNames = "";
        // wantedIds;
        ArrayList<String> wantedId = null;
        // offerIds;
        ArrayList<TradeCard> offerIds = null;

        tradeItem = (GenericTradeItem) items.get(i);
        if (tradeItem != null) {

            int tradeType = TradeItemHelper.getListingType(tradeItem);

            wantedId = tradeItem.getRequestedCardModelIds();
            offerIds = tradeItem.getListedCardModelIds();

            if (tradeType != 10 && wantedId != null) {
                for (String cardId : wantedId) {
                    UserHaveCardHolderSingleton.getInstance();
                    cardNames += " " + UserHaveCardHolderSingleton.getCardName(cardId);

                }
            }
            if (tradeType != 10 && offerIds != null) {
                for (TradeCard cardId : offerIds) {
                    UserHaveCardHolderSingleton.getInstance();
                    cardNames += " " + UserHaveCardHolderSingleton.getCardName(cardId.getCmid());
                }
            }
        }
        return cardNames;
    }

    /**
     * Fields are set directly before build. editText, clearButton and items must be non-null
     * before attachTextWatcher or any search runs, because they are used without checks.
     */
    public static class Builder {
        public ArrayList<?> items;
        public EditText editText;
        private OnTextChangedComplete callback;
        public ImageView clearButton;
        public int searchType;

        public Builder(OnTextChangedComplete onTextChangedComplete) {
            callback = onTextChangedComplete;
        }

        public final VTSearch build() {
            return new VTSearch(this, (byte) 0);
        }
    }
}
