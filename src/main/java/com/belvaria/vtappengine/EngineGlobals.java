package com.belvaria.vtappengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belvaria.vtappengine.imageloading.ImageLoader;
import com.belvaria.vtappengine.imageloading.NativeCardCompositor;

import java.util.HashMap;

/**
 * Static state shared across the engine: the root activity, resources, screen size, layouts, image
 * loaders, placeholder ids and preferences. Nothing here is set by this class; BaseActivity fills
 * in the resources, package name, image loader, layouts and root activity, and other fields stay
 * null or zero until something assigns them.
 */
public class EngineGlobals {

	public static FragmentActivity iRootActivity;
	public static String iPackageName;
	public static Resources iResources;
	public static AssetManager iAssetManager;
	public static Vibrator iVibrator;
	public static Display iDisplay;
	public static Context iApplicationContext;
	public static boolean iFirstUse = true;
	public static float iTZLeft = 0.0f;
	public static float iTZWidth = 0.0f;
	public static float iTZTop = 0.0f;
	public static float iTZHeight = 0.0f;
	public static SharedPreferences iPreferences;
	public static HashMap<String, Integer> iTextureIdCache = new HashMap<String, Integer>();
	public static long deltaTime;
	public static ImageLoader imageLoader;
	/**
	 * Screen size in pixels; EngineConstants derives its texture sizes from these when it is first
	 * loaded, and the pre-splash image is decoded at this size.
	 */
	public static int iScreenWidth;
	public static int iScreenHeight;
	public static FrameLayout iMainLayout;
	public static LinearLayout iNativeContainerCardBackLayout;
	public static LinearLayout iNativeContainerFullScreenLayout;
	public static float aspectRatio;
	public static String hostUrl;
	public static int iHalfScreenWidth;
	public static int iHalfScreenHeight;
	public static int topBottomBarsHeight = 0;
	public static NativeCardCompositor nativeCardCompositor;
	/**
	 * Drawable ids start at 0 until assigned; 0 is never a valid Android resource id.
	 */
	public static int tradingCardPlaceholderId = 0;
	public static int collectionImagePlaceholderId = 0;
	public static int genericImagePlaceholderId = 0;
	public static int favouritesCollectionDrawableId = 0;
	public static String iObjectsPackage;
	public static String iLayoutsPackage;
	public static String iMenuItemsPackage;
}
