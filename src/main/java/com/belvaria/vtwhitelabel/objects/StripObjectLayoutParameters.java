/*
 * Layout parameters that add a strip count and this strip's position, which the open-pack strip
 * reads to size and slice itself.
 */
package com.belvaria.vtwhitelabel.objects;

import com.belvaria.vtappengine.scenes.BaseLayoutParameters;

public class StripObjectLayoutParameters extends BaseLayoutParameters {

	private int numberOfStrips;
	private int stripPosition; 
	
	public StripObjectLayoutParameters(int numberOfStrips, int index)
	{
		this.numberOfStrips = numberOfStrips;
		this.stripPosition = index; 
	}
	
	public int getNumberOfStrips() {
		return numberOfStrips;
	}
	
	public int getStripPosition() {
		return stripPosition;
	}
}
