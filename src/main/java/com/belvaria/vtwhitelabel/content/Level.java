/*
 * Describes a user's progress on one card level from two counts, the cards the user holds at that
 * level and all cards at that level. It formats that progress as a percentage string and gives the
 * level's localized name, with the percentage math delegated to Utils. The name lookup is also
 * static, so ListingCard uses it without building a Level.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.helpers.Utils;

public class Level
{
	private int levelId;

	/** For a level Id(1,2 or 3) this is the number of cards the user has */
	private int userCardsForLevel;

	/** For a level Id(1,2 or 3) this is the number of all level cards */
	private int allLevelCards;

	public Level(int levelId, int userCardCount, int allLevelCards)
	{
		this.levelId = levelId;
		this.allLevelCards = allLevelCards;
		this.userCardsForLevel = userCardCount;
	}

	public int levelCompletePercentage()
	{
		int segment = Utils.calculateProgressPercentage(userCardsForLevel, allLevelCards);
		return segment;
	}

	public int getNumOfCardsInLevel()
	{
		return allLevelCards;
	}

	public String getPercentageInString()
	{
		float level = Utils.calculateProgressPercentageFloat(userCardsForLevel, allLevelCards);
		// A float progress strictly between 0 and 1, for example 0.4, is shown as "0%"; any other
		// value, including exactly 0, shows the integer from levelCompletePercentage.
		return (level != 0 && level < 1) ? "0%" : levelCompletePercentage() + "%";
	}

	public String getLevelName()
	{
		return getLevelName(levelId);
	}

	/**
	 * Only ids 1, 2 and 3 have resource strings; any other id, including 0, gives "UNKNOWN".
	 */
	public static String getLevelName(int levelId)
	{
		if (levelId == 1)
		{
			return EngineGlobals.iResources.getString(R.string.general_card_level_1);
		}
		else if (levelId == 2)
		{
			return EngineGlobals.iResources.getString(R.string.general_card_level_2);
		}
		else if (levelId == 3)
		{
			return EngineGlobals.iResources.getString(R.string.general_card_level_3);
		}
		else
		{
			return "UNKNOWN";
		}
	}
}
