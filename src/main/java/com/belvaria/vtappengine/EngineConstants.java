/*
 * Holds engine-wide settings: event token strings, storage and preference names, feature switches,
 * depths, texture sizes, default texture ids and package name prefixes. Most are final, but a few
 * flags are plain static fields that can be changed at run time.
 */
package com.belvaria.vtappengine;

import java.util.Random;

public class EngineConstants {
	

	public static final String FINISH = "%FINISH%";
	public static final String SCROLLED_AMOUNT = "%SCROLLED_AMOUNT%";
	public static final String SMOOTH_SCROLLED_AMOUNT = "%SMOOTH_SCROLLED_AMOUNT%";
	public static final String TOUCH_ENDED = "%TOUCHEND%";
	public static final String COLLECTION_LAYOUT_CHANGED = "%COLLECTION_LAYOUT%";
	public static final String LAYER_CHANGED = "%LAYER_CHANGED%";
	public static final String SCROLL_START = "%SCROLL%";
	public static final String GL_OBJECT_TOUCHED = "%GL_OBJECT_TOUCHED%";
	public static final String SCROLLING = "%SCROLLING%";
	public static final String SINGLE_TAP_UP = "%SINGLE_TAP_UP%";

	
	public static final String CACHE_DIR = "belvaria/cache";
	public static final String PREFERENCES_NAME = "BELVARIA";
	public static final String FIRST_USE_PREF = "first_use_pref";
	/**
	 * A Java float takes four bytes, so a buffer for n floats needs n * 4 bytes.
	 */
	public static final int BYTES_PER_FLOAT = 4;
	public static final boolean USE_OLD_TOUCH_DETECTION_METHOD = false;
	/** 1200000 **/
	public static final int MAX_IMAGE_SIZE = 1200 * 1000;
	public static final boolean SHOW_BOOKMARKS = true;
	public static final boolean HIDE_EMPTY_COLLECTIONS = true;

	public static final int BUTTON_ROWS = 20;
	public static final int BUTTON_COLUMNS = 10;
	
	/**
	 * Both depths are negative; FOREGROUND_Z at -60 is 40 units nearer zero than DEFAULT_Z at
	 * -100.
	 */
	public static final int DEFAULT_Z = -100;
	public static final int FOREGROUND_Z = -60;
	public static final float DEVICE_IMAGE_SCALE = 0.67f;
	public static final float DEVICE_IMAGE_SCALE_SMALL = 0.3f;
	/**
	 * These four sizes are computed once, when this class is first initialized, from whatever
	 * EngineGlobals holds then, so the screen size must already be set and later changes do not
	 * reach them. For a 1080 by 1920 screen the default texture is 723 by 1286, the cast dropping
	 * the fractions of 723.6 and 1286.4; the small one is 324 by 576.
	 */
	public static final int DEFAULT_TEXTURE_WIDTH = (int) (EngineGlobals.iScreenWidth * DEVICE_IMAGE_SCALE);
	public static final int DEFAULT_TEXTURE_HEIGHT = (int) (EngineGlobals.iScreenHeight * DEVICE_IMAGE_SCALE);	
	public static final int SMALL_TEXTURE_WIDTH = (int) (EngineGlobals.iScreenWidth * DEVICE_IMAGE_SCALE_SMALL);
	public static final int SMALL_TEXTURE_HEIGHT = (int) (EngineGlobals.iScreenHeight * DEVICE_IMAGE_SCALE_SMALL);
	public static final boolean SHOW_FPS_COUNTER = false;
	public static final String GENERIC_OBJECT_PACKAGE = "com.belvaria.vtappengine.objects.";
	public static final String CARD_GROUPS_PACKAGE = "com.belvaria.vtappengine.cardgroups.";
	public static final String WHITELABEL_APPLICATION_PACKAGE = "com.belvaria.vtwhitelabel";

	/**
	 * Unlike the fields around them, these three are not final and can be switched at run time.
	 */
	public static boolean USE_TEXTURE_COMPRESSION = false;
	public static boolean LOAD_HIGHER_RES_TEXTURES_WHEN_CARDS_ZOOM_IN = false;
	public static boolean SHOW_GRID_VIEW_FIRST = true; // show grid view or carousel first?
	
	public static final boolean COMPRESS_TEXTURES_ASYNCHRONOUSLY = true;  // asynch means on a seperate thread
	
	//Default graphics
	public static final String DEFAULT_CARD_TEXTURE_ID = "DEFAULT_CARD_TEXTURE";
	public static final String DEFAULT_FRAME_TEXTURE_ID = "DEFAULT_FRAME_TEXTURE";
	
	/**
	 * Seeded from the clock at class initialization, so the sequence differs between runs; one
	 * instance is shared engine-wide.
	 */
	public static final Random RANDOM = new Random(System.currentTimeMillis());
	public static final String FRAME_RES_ID = "frame_res_id";
	public static final String BACKGROUND_RES_ID = "background_res_id";
	public static final String FOREGROUND_RES_ID = "foreground_res_id";
	public static final String BACKGROUND_FILENAME = "background_filename";
	public static final String FOREGROUND_FILENAME = "foreground_filename";
	public static final boolean ONE_SWAP_POOL = false;
	public static final boolean CREATE_DEBUG_LISTING_TIME = false;
	/**
	 * Twenty-five minutes expressed in seconds: 1500.
	 */
	public static final long DEBUG_CREATE_LISTING_TIME_IN_SECONDS = 25 * 60;
	public static final boolean DO_NOT_USE_PRIVATE_STORAGE = false;
	public static final boolean EXTRA_INFO_IN_SETTINGS = false;
	public static final boolean USE_NATIVE_COLLECTIONS_SCENE = true;
	public static final boolean IN_DEBUG = false;
}
