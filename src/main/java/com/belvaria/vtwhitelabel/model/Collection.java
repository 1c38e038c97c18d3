/*
 * In-memory view of a card collection built from an LDBCollection record, holding its name,
 * template, asset, colour-scheme and season maps and a team logo file name. A private constructor
 * builds a synthetic bookmarks collection with a fixed negative id and empty assets, and
 * getBookmarksCollection returns it. Natural ordering is by name, while
 * BookmarksPriorityComparator puts the bookmarks collection first. cardsGroupedWithCardModelId
 * stays null until loadCardsGroupedWithCardModelId fills it.
 */
package com.belvaria.vtwhitelabel.model;

import android.util.SparseArray;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCollectionAttributes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class Collection implements Comparable<Collection>{
    /**
     * Negative id used only by the synthetic bookmarks collection; the comparator and callers
     * detect bookmarks through it.
     */
    public static final int BOOKMARKS_COLLECTION_ID=-22;
    public static final String BOOKMARKS_COLLECTION_IMAGE_NAME="bookmarks_collection_image";

	private int id;
	private String name, teamLogoImg;
	private String templateName; //e.g. "standard_card"
	private HashMap<String, String> parsedAssets;
	private HashMap<String, String> colourSchemeAssets;
	private HashMap<String, String> seasonMap;

	public SparseArray<ArrayList<Card>> cardsGroupedWithCardModelId; //i.e. key is the cardModelId this ArrayList of Cards represent	


    public Collection(LDBCollection from) {
		id = from.getId();
		name = from.getAttributes().getName();
		templateName = from.getTemplate();
		parsedAssets = LDBCollectionAttributes.getAssetsHashMap(from);
		colourSchemeAssets = LDBCollectionAttributes.getColourSchemesHashMap(from);
		seasonMap = LDBCollectionAttributes.getSeasonHashMap(from);

		// The raw team_logo asset value gets an image file extension added by MiscUtils before it
		// is stored.
		teamLogoImg = LDBCollectionAttributes.getAttributeAssetByKey("team_logo", from);
        teamLogoImg=MiscUtils.addImageFileExtension(teamLogoImg);
    }

    /**
     * The bookmarks instance leaves templateName and the colour-scheme and season maps null.
     * getTemplateName still returns standard_card, but getColourSchemeAssets and getSeasonMap
     * return null.
     */
    private Collection( final int id, final String name) {
        this.id = id;
        this.name = name;
        this.parsedAssets = new HashMap<>();
        this.teamLogoImg = MiscUtils.addImageFileExtension(BOOKMARKS_COLLECTION_IMAGE_NAME);
    }

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAssetValueFromKey(String key) {
		return parsedAssets.get(key);
	}

	/**
	 * Replaces the grouped cards on each call, keyed by card model id, for this collection's id
	 * only.
	 */
	public void loadCardsGroupedWithCardModelId(boolean testingTradesLists, SparseArray<Card> playerCards)
	{
		cardsGroupedWithCardModelId = LDBCollection.getUserCardsOfCollectionGroupedWithModelId( getId(), testingTradesLists, playerCards);
	}

	public HashMap<String, String> getColourSchemeAssets(){
		return colourSchemeAssets;
	}

	public HashMap<String, String> getSeasonMap(){return seasonMap;}

	public String getTeamLogoImg() {
		return teamLogoImg;
	}

	public String getTemplateName() {
		// A null or empty template both fall back to standard_card, so callers always get a
		// non-null name.
		return (templateName == null) ? "standard_card" : (templateName.length() == 0) ? "standard_card" : templateName;
	}

    @Override
    public int compareTo(Collection another) {
        return getName().compareTo(another.getName());
    }

	public static class BookmarksPriorityComparator implements Comparator<Collection> {
		public int compare( Collection aCollection, Collection bCollection) {
			// The bookmarks collection sorts before any other; every other pair is compared by
			// name, as in compareTo.
			if( aCollection.getId() == BOOKMARKS_COLLECTION_ID ) return -1;
			else if( bCollection.getId() == BOOKMARKS_COLLECTION_ID ) return 1;

			return aCollection.getName().compareTo(bCollection.getName());
		}
	}

	public static Collection getBookmarksCollection(){
        return new Collection(BOOKMARKS_COLLECTION_ID, EngineGlobals.iResources.getString(R.string.bookmarks_title));
    }


    public HashMap<String, String> getParsedAssets() {
        return parsedAssets;
    }
}
