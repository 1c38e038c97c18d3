/*
 * Groups the engine's enums for alignment, sizing, layer kinds, fades, zooms, scrolls, card sides
 * and flips; only EDimensionType maps text to values.
 */
package com.belvaria.vtappengine;

public class EngineEnums {

	public static enum EAlign {
		ELeft, ECentre, ERight
	}

	public static enum EDimensionType {

		ENone(""), EFullScreen("fullscreen"), EAlgorithm("algorithm"), EPercentage(
				"percentage"), EAbsolute("absolute"), EMatchParent(
				"match_parent");

		/**
		 * The lower-case text form that getType matches against.
		 */
		private String iName;

		private EDimensionType(String aName) {
			iName = aName;
		}

		/**
		 * Compares ignoring case against each type's name, so "Percentage" gives EPercentage; null
		 * or unknown text falls through to ENone.
		 */
		public static EDimensionType getType(String aDimensionType) {

			for (EDimensionType currentDimensionType : EDimensionType.values()) {

				if (currentDimensionType.iName
						.equalsIgnoreCase(aDimensionType)) {
					return currentDimensionType;
				}
			}

			return ENone;
		}
	}

	public static enum ELayerType {
		ENone, EResource, ECache, ENoCache, ENoCacheCanBeNull, ENvp, EDropShadowText, EText, EResourceToExtend, EDial, ETextVert, ETextVert2, ETextBlock, ETwitterFeed;
	}
	
	public static enum ELayerSubtype {
		ENone, EString;
	}

	public static enum EFadeDirection {
		ENone, EIn, EOut
	}

	public static enum EZoomDirection {
		ENone, EIn, EOut
	}

	public static enum EScrollDirection {
		ENone, EOnFromLeft, EOnFromRight, EOnFromTop, EOnFromBottom, EOffToLeft, EOffToRight, EOffToBottom, EOffToTop, EToSecondary, EToPrimary
	}
	
	public static enum ECardSides {
		ELeft, EBottom, ERight, ETop 
	}
	
	/** Image flip options. */
	public static enum EFlip {
		ENone, EFlipHorizontally, EFlipVertically;
	}
}
