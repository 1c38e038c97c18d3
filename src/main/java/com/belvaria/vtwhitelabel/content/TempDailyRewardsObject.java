/*
 * Holds the display values for one day of a rewards screen: the day label, the item label, and
 * whether the day is active and opened. All four are set by the constructor and exposed as public
 * fields.
 */
package com.belvaria.vtwhitelabel.content;

/**
 * Temporary class to populate the Daily Rewards Screen.
 */
public class TempDailyRewardsObject
{
	public String dayLabel, itemLabel;

	public boolean active;

	public boolean opened;

	public TempDailyRewardsObject(String pDayLabel, boolean pActive, boolean pOpened, String pItemLabel)
	{
		this.dayLabel = pDayLabel;
		this.active = pActive;
		this.opened = pOpened;
		this.itemLabel = pItemLabel;
	}
}
