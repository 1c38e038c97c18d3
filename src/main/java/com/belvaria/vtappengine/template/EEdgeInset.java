/*
 * Holds four float insets read from attributes of the parser's current tag.
 */
package com.belvaria.vtappengine.template;

import com.belvaria.vtappengine.utils.MiscUtils;

import org.xmlpull.v1.XmlPullParser;

public class EEdgeInset
	{
	public float EEdgeInset_EBottom, EEdgeInset_ETop, EEdgeInset_ELeft, EEdgeInset_ERight;

	public void parseEdgeInsets(XmlPullParser streamer)
		{
		// Each absent attribute defaults to 0, so a tag with no inset attributes gives zero on
		// every side.
		EEdgeInset_EBottom = MiscUtils.getAttributeAsFloat(streamer, "bottom_edge_inset", 0.0f);
		EEdgeInset_ETop = MiscUtils.getAttributeAsFloat(streamer, "top_edge_inset", 0.0f);
		EEdgeInset_ELeft = MiscUtils.getAttributeAsFloat(streamer, "left_edge_inset", 0.0f);
		EEdgeInset_ERight = MiscUtils.getAttributeAsFloat(streamer, "right_edge_inset", 0.0f);
		}
	}
