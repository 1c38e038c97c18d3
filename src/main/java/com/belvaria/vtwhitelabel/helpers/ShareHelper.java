/*
 * Builds share messages for shop purchases, trade listings and bids, and starts the share flow
 * through an app selector dialog. Each share method builds a localized message from string
 * resources, stores it in shareMessage and puts it into a single ACTION_SEND intent as EXTRA_TEXT.
 * It then calls shareIntentWithImage, which marks the intent as PNG with read-URI permission and
 * shows AppSelectorDialog. Most messages end with a website URL built by constructUrlToShareType1.
 * Because the intent and message are instance fields, a later share call on the same helper
 * overwrites the text of the previous one. The static methods map cached card images to
 * FileProvider content URIs.
 */
package com.belvaria.vtwhitelabel.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.objects.TradingCardHelper;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.BidDetails;
import com.belvaria.vtwhitelabel.content.Level;
import com.belvaria.vtwhitelabel.content.ListingCard;
import com.belvaria.vtwhitelabel.content.Product;
import com.belvaria.vtwhitelabel.customUI.customDialogs.AppSelectorDialog;
import com.belvaria.vtwhitelabel.exceptions.CardModelNotFoundException;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCard;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

    // ---------------------------------------------------------------------------------------------
    // Constants
    // ---------------------------------------------------------------------------------------------
    public static final String TAG = ShareHelper.class.getSimpleName();
    public static final int REQUEST_CODE_SHARE = 40;
    public static final String COLLECTION_CARD_CACHE_KEY_BASE = "COLLECTION_CARD_";
    // ---------------------------------------------------------------------------------------------
    // Members
    // ---------------------------------------------------------------------------------------------

    private String shareMessage;

    /**
     * Activity that hosts the selector dialog opened by shareIntentWithImage.
     */
    private Activity activity;
    /**
     * Created once in the constructor and reused by every share method, each of which replaces
     * EXTRA_TEXT before showing the dialog.
     */
    private Intent intent;

    // ---------------------------------------------------------------------------------------------
    // Methods
    // ---------------------------------------------------------------------------------------------

    public ShareHelper(Activity a) {

        activity = a;
        intent = new Intent(android.content.Intent.ACTION_SEND);
    }

    /**
     * Call when a product from the shop was bought
     * @param productBought
     */
    public void shareEventProductBought(Product productBought) {

        // The website URL is handed to the dialog but is not appended to this message, unlike the
        // coin, trade and bid messages.
        shareMessage = EngineGlobals.iResources.getString(R.string.share_product_bought,
                productBought.getLocaleTitleShort(),
                EngineGlobals.iResources.getString(R.string.sharing_app_name)) + "\n";

        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
        shareIntentWithImage(EngineGlobals.iResources.getString(R.string.app_website_url));
    }

    /**
     * Call when a coin product from the shop was bought
     * @param coins
     */
    public void shareEventBoughtCoins(String coins) {

        // The coin amount fills the same slot as a product title, and here the website URL is
        // appended after a newline.
        shareMessage = EngineGlobals.iResources.getString(R.string.share_product_bought,
                coins, EngineGlobals.iResources.getString(R.string.sharing_app_name)) +
                "\n" + EngineGlobals.iResources.getString(R.string.app_website_url);

        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
        shareIntentWithImage(EngineGlobals.iResources.getString(R.string.app_website_url));
    }
    /**
     * Call when a card is sent to trades
     * @param card
     * @param listingID
     */
    public void shareEventSendCardToTrades(Card card, int listingID) {

            // This yields website?eCardModel=<thumbnail key>, and the next line adds
            // &iListingId=<id>, so listing 57 ends in &iListingId=57. SharedUriHelper.readIntent
            // reads these keys back from an incoming URI and treats any listing id other than 0 as
            // a reason to open the app.
            String url = constructUrlToShareType1(card.getCardModel(), card.getCurrentLevel());
            url = url.concat("&" + SharedUriHelper.KEY_I_LISTING_ID + "=" + listingID);

            // The card name is followed directly by its level suffix, with no space, so a level 3
            // card gets "(" + level name + ")" appended.
            shareMessage = EngineGlobals.iResources.getString(R.string.share_card_sent_to_trades,
                    card.getCardModel().getName() + getFormatedLevelName(card.getCurrentLevel()),
                    EngineGlobals.iResources.getString(R.string.sharing_app_name)) + "\n" + url;

            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
            shareIntentWithImage(url);
    }

    /**
     * Call when a trade has matched
     * @param sentCard
     * @param bidCards the list of cards clicked on to accept proposal
     */
    public void shareEventAcceptBid(ListingCard sentCard, ArrayList<BidDetails.BidDetailCard> bidCards) {

        // format card list
        String cardsNames;

        // bidCards must hold at least one card, because an empty list makes get(0) throw
        // IndexOutOfBoundsException. Only the first card is named and the rest are summarized.
        BidDetails.BidDetailCard firstCard = bidCards.get(0);
        long firstCardLevel = firstCard.getCurrentLevel();

        cardsNames = LocalDBHelper.getCardModel((int)firstCard.getCardModelId()).getName() + getFormatedLevelName(firstCardLevel);

        // Two cards add the singular "other card" string. Three or more add the plural string with
        // size minus one, so 4 cards pass "3".
        if (bidCards.size()>1) {

            if (bidCards.size()>2) cardsNames = cardsNames + EngineGlobals.iResources.getString(R.string.share_and_other_cards, String.valueOf(bidCards.size()-1));
            else cardsNames = cardsNames + EngineGlobals.iResources.getString(R.string.share_and_other_card);
        }

        // The shared URL points at the sent card's model and level, not at any of the bid cards.
        CardModel sentCardModel = LocalDBHelper.getCardModel((int)sentCard.getCardModelId());
        String url = constructUrlToShareType1(sentCardModel, (int)sentCard.getLevel());

        shareMessage = EngineGlobals.iResources.getString(R.string.share_bid_accepted,
                sentCardModel.getName() + getFormatedLevelName(sentCard.getLevel()),
                cardsNames, EngineGlobals.iResources.getString(R.string.sharing_app_name)) + "\n" + url;
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
        VTLog.d(ShareHelper.class.getName(), " share message " + shareMessage);
        shareIntentWithImage(url);
    }

    /**
     * Call when a bid was made
     * @param bidLevel
     * @param bidCardModelID
     * @param cardIds
     */
    public void shareCreateBid(long bidLevel, CardModel bidCardModelID, List<String> cardIds) {
        // The Realm is opened inside the try and closed in finally, so it is released whether
        // sharing completes or throws.
        Realm realm = null;
        String cardsNames;
        CardModel listingCard;
        try {
            // card ids to card models to cardModelName + level to cards names
            String listingCardId = cardIds.get(0);
            realm = LocalDBHelper.getRealmInstance();
            LDBCard listingCardFromDB = LDBCard.getUserCardFromId(Integer.parseInt(listingCardId), realm);
            Card listingCardNotDB = new Card(listingCardFromDB, realm);
            long listingCardLevel = listingCardNotDB.getCurrentLevel();
            listingCard = LocalDBHelper.getCardModel(listingCardNotDB.getCardModelId());
            cardsNames = listingCard.getName() + getFormatedLevelName(listingCardLevel);

            // Same naming rule as for accepted bids: 2 ids add the singular string, and 4 ids pass
            // "3" to the plural string.
            if (cardIds.size()>1) {
                if (cardIds.size()>2) cardsNames = cardsNames + EngineGlobals.iResources.getString(R.string.share_and_other_cards, String.valueOf(cardIds.size()-1));
                else cardsNames = cardsNames + EngineGlobals.iResources.getString(R.string.share_and_other_card);
            }
            String url = constructUrlToShareType1(listingCard, (int)listingCardLevel);

            shareMessage = EngineGlobals.iResources.getString(R.string.share_bid_created,
                    cardsNames,
                    bidCardModelID.getName() + getFormatedLevelName(bidLevel),
                    EngineGlobals.iResources.getString(R.string.sharing_app_name)) + "\n" + url;
            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
            shareIntentWithImage(url);
        } catch (CardModelNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (realm != null) realm.close();
        }
    }

    /**
     * Begin the sharing process, letting the user pick the app to share with.
     */
    private void shareIntentWithImage(String url) {

        // Typing the intent as PNG and granting read-URI permission lets a receiving app read a
        // FileProvider content URI from the image cache. No stream extra is put on the intent
        // here.
        intent.setType("image/png");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // set permissions so that the FileProvider can serve the card from the cache
        new AppSelectorDialog(activity, intent, shareMessage, url).show();
    }


    /**
     * Builds (i.e. concatenates) the URL shared for the given card model and level
     * @return url
     */
    public String constructUrlToShareType1(CardModel viewListingCard, int imageLevel) {

        // The thumbnail key for the given level is appended after ?eCardModel= without URL
        // encoding, so the key must already be safe to use in a query string.
        String cardModelThumbnailImageKey = viewListingCard.getCardModelThumbnailImageKey(imageLevel);
        return EngineGlobals.iResources.getString(R.string.app_website_url) + "?" + SharedUriHelper.KEY_E_CARD_MODEL + "=" + cardModelThumbnailImageKey;
    }

    private String getFormatedLevelName(long level) {

        // Levels 0 and 1 give an empty suffix, while level 3 gives "(" + Level.getLevelName(3) +
        // ")" after narrowing the long to an int.
        return level>1? "(" + Level.getLevelName((int)level) + ")":"";
    }

    public static Uri getImageUriFromCache(String cardFileNameWithoutExtension) {
        Uri uri = null;
        Log.d("FileProvider", "Key " + EngineGlobals.iResources.getString(R.string.file_provider));
        // Appends ".png" and resolves the file in MiscUtils.getImageDirPath(true).
        // FileProvider.getUriForFile throws IllegalArgumentException when that directory is not
        // covered by the provider's configured paths.
        String cardFileName = cardFileNameWithoutExtension + ".png";
        uri = FileProvider.getUriForFile(EngineGlobals.iApplicationContext, EngineGlobals.iResources.getString(R.string.file_provider),
                    new File(MiscUtils.getImageDirPath(true), cardFileName));
        return uri;
    }


    public static Uri getCollectionCardImageUriFromCache(CardModel cardModel, int level, String holoType) {
            Uri uri = null;
            Log.d("FileProvider", "Key " + EngineGlobals.iResources.getString(R.string.file_provider));
            // The file name is the card-front cache key for this model, holo type and level plus
            // ".png", so it must match the name under which the image was cached.
            String cardFileName = TradingCardHelper.getCardFrontImageCacheKey(cardModel, holoType,  level) + ".png";
            uri = FileProvider.getUriForFile(EngineGlobals.iApplicationContext, EngineGlobals.iResources.getString(R.string.file_provider),
                    new File(MiscUtils.getImageDirPath(true), cardFileName));
            return uri;
    }
}
