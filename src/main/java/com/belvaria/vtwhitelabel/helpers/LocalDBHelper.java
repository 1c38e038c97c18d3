/*
 * Reads card models and the user's cards from a local Realm database and turns them into CardModel
 * and Card objects. The list methods open their own Realm through getRealmInstance, build the
 * wrappers from the query results, then close it. The helpers that take a Realm leave opening and
 * closing it to the caller. getCardModel, getCardModels and getCollectionsCardModels each reload
 * the full list through getAllCardModels and search or group it in memory. The Realm configuration
 * fixes schema version 3 with LDBMigration, so stored data from older schemas goes through that
 * migration on open.
 */
package com.belvaria.vtwhitelabel.helpers;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.exceptions.CardModelNotFoundException;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.Collection;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCard;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBMigration;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalDBHelper
{
    /**
     * Builds one CardModel per stored LDBCardModel, passing the still-open Realm to each
     * constructor, and closes the Realm only after the loop. An empty table gives an empty list.
     */
    public static ArrayList<CardModel> getAllCardModels()
    {
        ArrayList<CardModel> lRealmCardModelsList = new ArrayList<CardModel>();

        Realm lRealm = getRealmInstance();

        RealmResults<LDBCardModel> lAllCardModels = getAllCardModels(lRealm);

        for(int i = 0; i < lAllCardModels.size(); i++)
            lRealmCardModelsList.add(new CardModel(lAllCardModels.get(i), lRealm));

        lRealm.close();

        return lRealmCardModelsList;
    }

    /**
     * Caller owns aRealm and must keep it open while the returned results are used.
     */
    public static RealmResults<LDBCardModel> getAllCardModels(Realm aRealm)
    {
        return aRealm.where(LDBCardModel.class).findAll();
    }

    /**
     * Linear search over a freshly loaded list; the first model with the id wins, and null means
     * no model matched.
     */
    public static CardModel getCardModel(int aCardModelId)
    {
        ArrayList<CardModel> lCardModels = getAllCardModels();
        CardModel lResult = null;

        for(CardModel lCardModel : lCardModels)
        {
            if(lCardModel.getCardModelId() == aCardModelId)
            {
                lResult = lCardModel;

                break;
            }
        }

        return lResult;
    }

    /**
     * A card whose constructor throws CardModelNotFoundException is left out of the result after
     * its stack trace is printed, so the list can be shorter than the stored card table.
     */
    public static ArrayList<Card> getAllUserCards()
    {
        ArrayList<Card> lRealmCustomerCardsList = new ArrayList<Card>();

        Realm lRealm = getRealmInstance();

        RealmResults<LDBCard> lAllCustomerCards = lRealm.where(LDBCard.class).findAll();

        for (int i = 0; i < lAllCustomerCards.size(); i++)
        {
            try
            {
                lRealmCustomerCardsList.add(new Card(lAllCustomerCards.get(i), lRealm));
            }
            catch (CardModelNotFoundException lE)
            {
                lE.printStackTrace();
            }
        }

        lRealm.close();

        return lRealmCustomerCardsList;
    }

    /*
     Gets all the card models and creates a Hashmap keyed by card model id
     */
    public static HashMap<Integer, CardModel> getCardModels()
    {

        ArrayList<CardModel> lRealmCardModelsList = getAllCardModels();
        HashMap<Integer, CardModel> lCardModelsDictionary = new HashMap<Integer, CardModel>();

        for(CardModel lCardModel : lRealmCardModelsList)
        {
            // With duplicate ids the later card model overwrites the earlier one in the map.
            lCardModelsDictionary.put(lCardModel.getCardModelId(), lCardModel);
        }

        return lCardModelsDictionary;
    }

    /*
    Groups the card models by collection id. Rookie card models also belong to their team collection
    */
    public static HashMap<Integer, ArrayList<CardModel>> getCollectionsCardModels(ArrayList<Collection> aCollections)
    {

        ArrayList<CardModel> lRealmCardModelsList = getAllCardModels();
        HashMap<Integer, ArrayList<CardModel>> lCollectionsCardModelsDictionary = new HashMap<Integer, ArrayList<CardModel>>();

        // Each collection gets its own list. A collection only gets a map entry once a card model
        // matches it, so collections with no card models are absent rather than mapped to an empty
        // list.
        for(Collection lCollection : aCollections)
        {
            ArrayList<CardModel> lCollectionCardModels = new ArrayList<>();

            for (CardModel lCardModel : lRealmCardModelsList)
            {
                // -1 keeps non-rookie card models from matching through the team branch. For a
                // rookie with collection 9 and team collection 5, it lands in the lists for 5 and
                // 9 when both are in aCollections.
                int lTeamCollectionId = -1;

                // getTeamCollection is only consulted for rookies.
                if (lCardModel.isRookie())
                {
                    lTeamCollectionId = lCardModel.getTeamCollection().getId();
                }

                if (lCardModel.getCollectionId() == lCollection.getId() || lTeamCollectionId == lCollection.getId())
                {
                    lCollectionCardModels.add(lCardModel);
                    // Re-putting the same list on every match is harmless; the key always maps to
                    // the one list built for this collection.
                    lCollectionsCardModelsDictionary.put(lCollection.getId(), lCollectionCardModels);
                }
            }
        }

        return lCollectionsCardModelsDictionary;
    }

    /**
     * Every Realm opened through this class uses this configuration, so raising the schema version
     * requires LDBMigration to handle the new step.
     */
    public static RealmConfiguration getRealmConfiguration()
    {
        return new RealmConfiguration.Builder(EngineGlobals.iApplicationContext)
                .schemaVersion(3L)
                .migration(new LDBMigration())
                .build();
    }

    /**
     * Returns a Realm the caller must close.
     */
    public static Realm getRealmInstance()
    {
        return Realm.getInstance(getRealmConfiguration());
    }

    /**
     * Deletes every row of aClass inside one transaction; on an exception the message is logged
     * and the transaction cancelled, and copyLocalDbToSDK runs in either case.
     */
    public static void clearTable(Class aClass, Realm aRealm)
    {
        try
        {
            aRealm.beginTransaction();
            aRealm.where(aClass).findAll().clear();
            aRealm.commitTransaction();
        }
        catch (Exception iException)
        {
            VTLog.d("LocalDBHelper ", iException.getMessage());

            aRealm.cancelTransaction();
        }
        finally
        {
            copyLocalDbToSDK();
        }
    }

    public static void copyLocalDbToSDK()
    {
    }

    /**
     * True when at least one stored user card has this model id and level.
     */
    public static boolean isCardOwned(int aCardModelId, int aCardLevel, Realm aRealm)
    {
        RealmResults<LDBCard> lUserCards = LDBCard.getUserCardsFromModelIdAndLevel(aCardModelId, aCardLevel, aRealm);


        return lUserCards.size() > 0;

    }
}
