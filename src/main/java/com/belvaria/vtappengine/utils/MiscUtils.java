/*
 * Static helpers for an Android engine, all working on shared state in EngineGlobals. appSetUp
 * records the context, display size, vibrator and preferences there. Most other methods read those
 * fields, together with EngineGlobals.iResources and iPackageName, so those must be set before
 * anything here runs. Resources are looked up by name, and bitmaps are decoded with their longest
 * side capped. Images, ETC1 textures and text files are kept in one cache directory under the
 * app's files dir. Layout XML attributes are parsed, with "$name" values resolved through
 * SceneLayoutManager variables.
 */
package com.belvaria.vtappengine.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.belvaria.vtappengine.EngineConstants;
import com.belvaria.vtappengine.EngineEnums.EFlip;
import com.belvaria.vtappengine.EngineEnums.ELayerSubtype;
import com.belvaria.vtappengine.EngineEnums.ELayerType;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.R;
import com.belvaria.vtappengine.scenes.SceneLayoutManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParser;

public class MiscUtils 
{

	
	/**
	 * Log tag for most messages written from this class.
	 */
	public static final String TAG = "MiscUtils";
	
	/*******************************************************************************************/
	/************************************* APPLICATION *****************************************/
	/*******************************************************************************************/
	
	

	
	/**
	 * Save values to globals for easy access
	 * 
	 * @param iContext
	 * @param iWindowManager
	 */
	public static void appSetUp(Context iContext, WindowManager iWindowManager)
	{
		// The order matters: the screen size is stored before getDefaultTouchZoneValuesFromDimens
		// runs, because the touch zones are scaled by it. That helper reads
		// EngineGlobals.iResources, which this method does not assign, so it must already be set.
		EngineGlobals.iApplicationContext		= iContext;
		EngineGlobals.iAssetManager				= EngineGlobals.iApplicationContext.getAssets();
		EngineGlobals.iDisplay					= iWindowManager.getDefaultDisplay();
		DisplayMetrics metrics					= EngineGlobals.iApplicationContext.getResources().getDisplayMetrics();
		EngineGlobals.iScreenWidth				= metrics.widthPixels;
		EngineGlobals.iScreenHeight				= metrics.heightPixels;
		EngineGlobals.iHalfScreenWidth			= metrics.widthPixels / 2;
		EngineGlobals.iHalfScreenHeight			= metrics.heightPixels / 2;
		EngineGlobals.iVibrator					= (Vibrator)iContext.getSystemService(Context.VIBRATOR_SERVICE);
		EngineGlobals.iPreferences				= iContext.getSharedPreferences("BELVARIA", Context.MODE_PRIVATE);
		// A missing "first_use_pref" key counts as a first use.
		EngineGlobals.iFirstUse					= EngineGlobals.iPreferences.getBoolean	("first_use_pref", true);
		// Width over height, so a 1080x1920 portrait screen gives 0.5625.
		// addAspectRatioToResourceName compares against exactly that value.
		EngineGlobals.aspectRatio				= (float)EngineGlobals.iScreenWidth / (float)EngineGlobals.iScreenHeight;

		MiscUtils.getDefaultTouchZoneValuesFromDimens();

	}
	
	

	/**
	 * Reads the default touch zone values from dimens, scaled to the screen size
	 */
	private static void getDefaultTouchZoneValuesFromDimens()
	{

		// One TypedValue is reused for all four reads, and each getValue call overwrites it before
		// the next product is taken.
		TypedValue value = new TypedValue();
		
		EngineGlobals.iResources.getValue(R.dimen.touch_zone_left, value, true);
		// Each dimen holds a fraction read with getFloat, then multiplied by the matching screen
		// dimension. For example, 0.25 on a 1080-pixel-wide screen gives a left edge of 270.
		EngineGlobals.iTZLeft 					= value.getFloat() * (float)EngineGlobals.iScreenWidth;
		
		EngineGlobals.iResources.getValue(R.dimen.touch_zone_width, value, true);
		EngineGlobals.iTZWidth 					= value.getFloat() * (float)EngineGlobals.iScreenWidth;
		
		EngineGlobals.iResources.getValue(R.dimen.touch_zone_top, value, true);
		EngineGlobals.iTZTop 					= value.getFloat() * (float)EngineGlobals.iScreenHeight;
		
		EngineGlobals.iResources.getValue(R.dimen.touch_zone_height, value, true);
		EngineGlobals.iTZHeight 				= value.getFloat() * (float)EngineGlobals.iScreenHeight;
	}
	

	
	/*******************************************************************************************/
	/************************************* GENERIC UTILS ***************************************/
	/*******************************************************************************************/
	

	@SuppressLint("DefaultLocale")
	public static String makeHHMMSS(long iDuration)
	{
		
		// iDuration is treated as an absolute time in epoch milliseconds, and the result is the
		// time left until it.
		long currentTime = System.currentTimeMillis();
		
		// Whole seconds remaining; any fractional second is dropped by the long division.
		int seconds = (int) ((iDuration - currentTime) / 1000L);
		int hours = seconds / 3600;
		int minutes = (seconds - (hours * 3600)) / 60;
		// Example: 3725 seconds gives hours 1, minutes (3725-3600)/60 = 2 and seconds 125%60 = 5,
		// which formats as "01:02:05".
		seconds = (seconds - (hours * 3600)) % 60;
		
		// A time already past gives negative parts, and these are clamped so the result reads
		// "00:00:00". Hours of 100 or more simply print with more than two digits.
		if(minutes < 0)
			minutes = 0;
		if(seconds < 0)
			seconds = 0;
		if(hours < 0)
			hours = 0;

		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}
	
	
	
	public static boolean checkString(String iString)
	{
		boolean valid = false;
		
		// Null, empty and whitespace-only strings all count as invalid, so "  " fails.
		if (iString != null && iString.trim().length() > 0)
		{
			valid = true;
		}
		
		return valid;
	}
	
	
	public static int getRed(int iColour) 
	{
		// Takes the colour as ARGB packed in an int. For 0x80FF4020 this gives red 0xFF, green
		// 0x40 and blue 0x20.
		return (iColour >> 16) & 0xFF;
	}
	
	public static int getGreen(int iColour) 
	{
		return (iColour >> 8) & 0xFF;
	}
	
	public static int getBlue(int iColour) 
	{
		return (iColour) & 0xFF;
	}
	
	public static int getColour(int iAlpha, int iRed, int iGreen, int iBlue)
	{
		// Packs the four channels back into one ARGB int. Each input is expected in 0..255,
		// because the parts are added rather than masked.
		return (iAlpha << 24) + (iRed << 16) + (iGreen<<8) + iBlue;
	}
	
	
	public static boolean isInside(Rect iRect, float iX, float iY)
	{
		// The comparisons are strict, so a point lying exactly on any edge counts as outside.
		if(iX > iRect.left && iX < iRect.right && iY > iRect.top && iY < iRect.bottom)
			return true;

		return false;
	}
	

	
	public static byte[] hexStringToByteArray(String s) 
	{
	    // Two hex digits make each byte. An odd-length string makes the last charAt(i+1) throw
	    // StringIndexOutOfBoundsException. Example: "1f" gives one byte, 0x1F = 31.
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) 
	    {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}
		

	
	public static byte[] toByteArray(List<Byte> iListOfByte)
	{
	    // Copies the boxed bytes in list order. A null element in the list throws during unboxing.
	    int size = iListOfByte.size();
	    byte[] array = new byte[size];

	    for (int i = 0; i < size; i++)
	    {
	    	array[i] = iListOfByte.get(i);
	    }	
	    return array;
	}
	
	
	
	
	
	/**
	 * The output is lowercase hex with exactly two characters per byte. For example, byte -1 gives
	 * "ff" and byte 10 gives "0a".
	 */
	public static String convertToHexString(byte[] iArrayOfBytes) 
	{
	    StringBuffer txtBuffer = new StringBuffer();

	    for (int i=0; i<iArrayOfBytes.length; i++) 
	    {
	        // The >>> and the 0x0F mask together yield the high nibble even for negative bytes,
	        // which are sign-extended to int first.
	        int halfbyte = (iArrayOfBytes[i] >>> 4) & 0x0F;
	        int two_halfs = 0;
	        
	        // The body runs twice per byte: first for the high nibble, then, after halfbyte is
	        // reloaded, for the low nibble. two_halfs++ < 1 is true only on the first pass.
	        do 
	        {
	            if ((0 <= halfbyte) && (halfbyte <= 9))
	            {
	            	txtBuffer.append((char) ('0' + halfbyte));
	            }
	            else
	            {
	            	txtBuffer.append((char) ('a' + (halfbyte - 10)));
	            }
	            
	            halfbyte = iArrayOfBytes[i] & 0x0F;
	        } while(two_halfs++ < 1);
	    }

	    return txtBuffer.toString();
	}
	
	
	

	/*******************************************************************************************/
	/****************************************** RESOURCE GETTERS *******************************/
	/*******************************************************************************************/
	

	/**
	 * Get a string resource by name
	 * 
	 * @param iKey
	 * @return
	 */
	public static String getStringResourceByName(String iKey)
	{
		// An unknown key only logs and returns "", never null.
		String ret 			= "";
		String packageName	= EngineGlobals.iPackageName;
		int resId			= EngineGlobals.iResources.getIdentifier(iKey, "string", packageName);
		
		if(resId == 0)
		{
			Log.e(TAG, "getStringResourceByName, no String resource found with key " + iKey);
		}
		else
		{
			ret = EngineGlobals.iResources.getString(resId);
		}
	
		return ret;
	}
	
	
	/**
	 * Get a colour resource by name
	 * 
	 * @param iKey
	 * @return
	 */
	public static int getColourResourceByName(String iKey, int iDefault)
	{
		// Blank keys, unknown names, lookup exceptions and a colour that resolves to 0 all return
		// iDefault. This means a colour of 0x00000000, fully transparent black, cannot be fetched
		// through this method.
		if(MiscUtils.checkString(iKey))
		{
			int ret 			= iDefault;
			String packageName	= EngineGlobals.iPackageName;
			int resId			= EngineGlobals.iResources.getIdentifier(iKey, "color", packageName);
			
			if(resId != 0)
			{
				try
				{
					int res = EngineGlobals.iResources.getColor(resId);
					if(res != 0)
					{
						ret = res;
					}
				}
				catch(Exception e){}
				
			}
			
			return ret;
		}
		
		return iDefault;
	}
	
	
	/**
	 * Get a dimen resource by name
	 * 
	 * @param iKey
	 * @return
	 */
	public static int getDimenResourceByName(String iKey, int iDefault)
	{
		
		// getDimension returns the value converted to pixels for the current density. It is then
		// truncated to int, so 12.7px becomes 12.
		if(MiscUtils.checkString(iKey))
		{
			int ret 				= iDefault;
			String packageName	= EngineGlobals.iPackageName;
			int resId			= EngineGlobals.iResources.getIdentifier(iKey, "dimen", packageName);
			
			if(resId != 0)
			{
				try
				{
					float res = EngineGlobals.iResources.getDimension(resId);
					
					// A zero dimension is swapped for iDefault before the int conversion, so zero
					// can never be returned unless iDefault is 0.
					res = res == 0 ? (float)iDefault : res;
					
					if(res != 0)
					{
						ret = (int)res;
					}
				}
				catch(Exception e){}
				
			}
			
			return ret;
		}
		
		return iDefault;
	}
	
	
	/**
	 * Reads the raw resource value with getFloat and no unit conversion. This suits dimens stored
	 * as plain floats, such as the touch-zone fractions. Blank keys, unknown names and parse
	 * failures return iDefault.
	 */
	public static float getDimenResourceAsFloat(String iKey, int iDefault)
	{
		if(!MiscUtils.checkString(iKey))
			return iDefault;
			
		String packageName		= EngineGlobals.iPackageName;
		int resId				= EngineGlobals.iResources.getIdentifier(iKey, "dimen", packageName);
		
		if(resId == 0)
			return iDefault;
		
		float ret = 0.0f;
		TypedValue tv = new TypedValue();
		EngineGlobals.iResources.getValue(resId, tv, true);
		try 
		{
	        ret = tv.getFloat();
	    } 
		catch (Exception e) 
		{
	        ret = iDefault;
	    }	
		
		return ret;
	}
	
	
	
	/*******************************************************************************************/
	
	/**
	 * Get the id of a top level resource given its type and name
	 * 
	 * @param iType		The class name of the R type i.e. drawable, layout, string, style etc
	 * @param iName		The name of the resource
	 * @return
	 */
	public static int getResourceIdByName(String iType, String iName)
	{
		// Blank type or name gives -1, and a name that is valid but not found gives 0, as
		// getIdentifier does. Callers that test "!= 0" treat -1 as found, while callers that test
		// ">= 0" do not.
		int ret = -1;
		
		if(MiscUtils.checkString(iType) && MiscUtils.checkString(iName))
		{
			ret = 0;
			String packageName	= EngineGlobals.iPackageName;
			try
			{
				ret					= EngineGlobals.iResources.getIdentifier(iName, iType, packageName);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return ret;
	}

	
	/**
	 * Get an ELayerType for the iValue. Null will be returned for invalid types
	 * 
	 * @param iValue
	 */
	public static ELayerType getLayerType(String iValue)
	{
		ELayerType type = null;
		// Matching ignores case, so "TEXT" and "text" both give EText. Blank or unrecognised
		// values return null, and callers must handle that.
		if(checkString(iValue))
		{
			if(iValue.equalsIgnoreCase("resource"))
			{
				type = ELayerType.EResource;
			}
			else if(iValue.equalsIgnoreCase("cache"))
			{
				type = ELayerType.ECache;
			}
			else if(iValue.equalsIgnoreCase("no_cache"))
			{
				type = ELayerType.ENoCache;
			}
			else if(iValue.equalsIgnoreCase("no_cache_null"))
			{
				type = ELayerType.ENoCacheCanBeNull;
			}
			else if(iValue.equalsIgnoreCase("nvp"))
			{
				type = ELayerType.ENvp;
			}	
			else if(iValue.equalsIgnoreCase("drop_shadow_text"))
			{
				type = ELayerType.EDropShadowText;
			}	
			else if(iValue.equalsIgnoreCase("text"))
			{
				type = ELayerType.EText;
			}
			else if(iValue.equalsIgnoreCase("resource_to_extend"))
			{
				type = ELayerType.EResourceToExtend;
			}
			else if(iValue.equalsIgnoreCase("dial"))
			{
				type = ELayerType.EDial;
			}
			else if(iValue.equalsIgnoreCase("text_vert"))
			{
				type = ELayerType.ETextVert;
			}
			else if(iValue.equalsIgnoreCase("text_vert2"))
			{
				type = ELayerType.ETextVert2;
			}
			else if(iValue.equalsIgnoreCase("text_block"))
			{
				type = ELayerType.ETextBlock;
			}	
			else if(iValue.equalsIgnoreCase("twitter_feed"))
			{
				type = ELayerType.ETwitterFeed;
			}	
			else if(iValue.equalsIgnoreCase("none"))
			{
				type = ELayerType.ENone;
			}

		}
		return type;
	}
	
	
	/**
	 * Get an ELayerSubtype for the iValue. Null will be returned for invalid types
	 * 
	 * @param iValue
	 */
	public static ELayerSubtype getLayerSubtype(String iValue)
	{
		ELayerSubtype type = null;
		// Only "string" (any case) is recognised; everything else, including blank input, gives
		// null.
		if(checkString(iValue))
		{
			if(iValue.equalsIgnoreCase("string"))
			{
				type = ELayerSubtype.EString;
			}	
		}
		
		return type;
	}
	
	
	public static EFlip getFlipType(String iFlip)
	{
		EFlip ret = null;
		
		// Unlike getLayerType, this never returns null: blank or unknown input gives ENone. The
		// switch is case-sensitive, so "Horizontal" also falls to ENone.
		if(!checkString(iFlip))
		{
			ret = EFlip.ENone;
		}
		else
		{
			switch (iFlip)
			{
				case "horizontal": {
					ret = EFlip.EFlipHorizontally;
					break;
				}
				case "vertical": {
					ret = EFlip.EFlipVertically;
					break;
				}
				default:
					ret = EFlip.ENone;
					break;
			}
		}

		return ret;
	}
	
	
	/*******************************************************************************************/
	/********************************** BITMAP UTILS ******************************************/
	/*******************************************************************************************/
	public static int[] getResourceImageSize(String iImageName)
	{
		// The name is resolved as a drawable. A blank name yields id -1, which BitmapFactory
		// cannot decode, so the reported size comes back as 0x0 or -1x-1.
		String path = RESOURCE_TYPE_DRAWABLE;
		return getResourceImageSize(MiscUtils.getResourceIdByName(path, iImageName));
	}
	
	
	public static int[] getResourceImageSize(int iResourceId)
	{
		// Index 0 holds the width and index 1 the height.
		int[] sizes = new int[2];
		
		BitmapFactory.Options options = new BitmapFactory.Options();

		// indicate that we just want to query the dimensions
		options.inJustDecodeBounds = true;

		// With inJustDecodeBounds set, the call returns no bitmap and only fills outWidth and
		// outHeight. When the resource cannot be decoded, those fields stay at -1.
		BitmapFactory.decodeResource(EngineGlobals.iResources, iResourceId, options);
		sizes[0] = options.outWidth;
		sizes[1] = options.outHeight;
		return sizes;
	}
	
	
	public static int[] getFileImageSize(String iPath)
	{
		// Same bounds-only decode as the resource version, but on a file path. A missing or
		// unreadable file leaves the fields at -1.
		int[] sizes = new int[2];
		
		BitmapFactory.Options options = new BitmapFactory.Options();

		// indicate that we just want to query the dimensions
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(iPath, options);
		sizes[0] = options.outWidth;
		sizes[1] = options.outHeight;
		return sizes;
	}
	
	
	/**
	 * decodes the resource but does not cache result
	 * 
	 * @param iResId
	 * @param iMaxWidth
	 * @param iMaxHeight
	 */
	public static Bitmap decodeResource(int iResId, int iMaxWidth, int iMaxHeight)
	{
		// A zero limit would divide by zero in the sample-size maths below, so it returns null
		// early.
		if(iMaxWidth == 0 || iMaxHeight == 0)
		{
			return null;
		}
		
		Bitmap bmp = null;
		
		// get original image size
		int[] origWidthHeight = getResourceImageSize(iResId);		
		
		// Only a zero size returns early here; the -1 that a failed bounds decode reports gets
		// past this check.
		if(origWidthHeight[0] == 0 || origWidthHeight[1] == 0)
		{
			return bmp;
		}
		
		int sampleSize 			= 1;
		int targetDensity		= 1;
		
		
		// sampleSize is an integer ratio of the original size to the limit. targetDensity is set
		// to limit * sampleSize, and inDensity is the original longest side. BitmapFactory first
		// subsamples and then scales by targetDensity/inDensity. Example: a 1000x3000 image with
		// maxHeight 600 gives 3000/600 = 5, so subsampling yields 200x600, and 3000/3000 then
		// leaves it at 600 tall.
		if(origWidthHeight[1] > origWidthHeight[0])	// height bigger than width, use it
		{
			float f = (float)(origWidthHeight[1] / iMaxHeight);
			sampleSize = (int)Math.ceil(f);
			
			// Integer division gives 0 when the image is already smaller than the limit. Sampling
			// needs at least 1.
			if(sampleSize == 0)
				sampleSize = 1;
			
			targetDensity = iMaxHeight* sampleSize;
		}
		else
		{
			float f = (float)(origWidthHeight[1] / iMaxWidth);
			sampleSize = (int)Math.ceil(f);
			
			if(sampleSize == 0)
				sampleSize = 1;
			
			targetDensity = iMaxWidth * sampleSize;
		}
		
		BitmapFactory.Options options 	= new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel and has no alpha channel, so transparent areas do not
		// survive the decode.
		options.inPreferredConfig 		= Bitmap.Config.RGB_565;
		options.inSampleSize 			= sampleSize;
		options.inScaled 				= true;
		options.inDensity 				= Math.max(origWidthHeight[0], origWidthHeight[1]);
		options.inTargetDensity 		= targetDensity;


		try 
		{	
			// Throwable is caught so that an OutOfMemoryError is logged instead of crashing. Only
			// the resource named "com_background" gets a second attempt, with the same options;
			// any other failure returns null.
			bmp = BitmapFactory.decodeResource(EngineGlobals.iResources, iResId, options);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			Log.d(TAG, "Out of memory :( " + EngineGlobals.iResources.getResourceEntryName(iResId) + " MaxWidth " + iMaxWidth + " MaxHeight " + iMaxHeight);
			if(EngineGlobals.iResources.getResourceEntryName(iResId).equals("com_background"))
			{
				try
				{
					bmp = BitmapFactory.decodeResource(EngineGlobals.iResources, iResId, options);
				}
				catch(Throwable e2)
				{
					e2.printStackTrace();
				}
			}
		}
		
		return bmp;
	}
	
	
	/**
	 * decodes the file but does not cache result
	 * 
	 * @param iPath
	 * @param iMaxWidth
	 * @param iMaxHeight
	 * @throws Exception 
	 */
	public static Bitmap decodeFile(String iPath, int iMaxWidth, int iMaxHeight) throws Exception
	{
		// Mirrors decodeResource for a file path, with the same sample-size and density scaling.
		// The difference is that decode errors are not caught here and propagate to the caller. A
		// file BitmapFactory cannot read comes back as null.
		if(iMaxWidth == 0 || iMaxHeight == 0)
		{
			Log.d(TAG, "Invalid width and height " + iPath);
			return null;
		}
		
		Bitmap bmp = null;
		
		// get original image size
		int[] origWidthHeight = getFileImageSize(iPath);		
		
		if(origWidthHeight[0] == 0 || origWidthHeight[1] == 0)
		{
			Log.d(TAG, "BAD IMAGE DIMS " + iPath);
			return bmp;
		}
		
		int sampleSize 			= 1;
		int targetDensity		= 1;
		
		
		if(origWidthHeight[1] > origWidthHeight[0])	// height bigger than width, use it
		{
			float f = (float)(origWidthHeight[1] / iMaxHeight);
			sampleSize = (int)Math.ceil(f);
			
			if(sampleSize == 0)
				sampleSize = 1;
			
			targetDensity = iMaxHeight* sampleSize;
		}
		else
		{
			float f = (float)(origWidthHeight[1] / iMaxWidth);
			sampleSize = (int)Math.ceil(f);
			
			if(sampleSize == 0)
				sampleSize = 1;
			
			targetDensity = iMaxWidth * sampleSize;
		}
		
		BitmapFactory.Options options 	= new BitmapFactory.Options();
		options.inSampleSize 			= sampleSize == 0 ? 1 : sampleSize;
		options.inScaled 				= true;
		options.inDensity 				= Math.max(origWidthHeight[0], origWidthHeight[1]);
		options.inTargetDensity 		= targetDensity;
		options.inPreferredConfig 	= Bitmap.Config.RGB_565;
		bmp = BitmapFactory.decodeFile(iPath, options);
		return bmp;
	}
	
	

	/**
	 * Gets a string attribute, preferring the value held by the scene layout manager
	 * 
	 * @param iParser
	 * @param iElementId
	 * @param iAttributeName
	 * @return
	 */
	public static String resolveAttributeAsString(	XmlResourceParser iParser, 
													String iElementId, 
													String iAttributeName	) 
	{
		// A value held by the scene layout manager for this element wins over the XML attribute.
		// When neither exists the result is null, because null is passed as the default.
		String ret = "";
		
		if(SceneLayoutManager.getInstance().hasAttribute(iElementId, iAttributeName))
		{	
			ret = SceneLayoutManager.getInstance().getAttribute(iElementId, iAttributeName);
		}
		else
		{
			ret = getAttributeAsString(iParser, iAttributeName, null);
		}
		
		return ret;
	}
	
	
	/*******************************************************************************************/
	/********************************************* CACHE UTILS *********************************/
	/*******************************************************************************************/
	/**
	 * Get the working directory for caching images
	 * 
	 * @param iSlash True if slash at end is required
	 * @return
	 */
	public static String getImageDirPath(boolean iSlash)
	{
		// The directory sits under the app's private files directory as
		// <filesDir>/belvaria/cache, and every cache method here builds its files there.
		String ret = EngineGlobals.iApplicationContext.getFilesDir().getAbsolutePath() + File.separator + "belvaria/cache";
		// The trailing separator only matters to callers that concatenate names onto the path. new
		// File(dir, name) works either way.
		ret = iSlash ? ret + File.separator	: ret;
		return ret;
	}
	
	
	/**
	 * Gets a bitmap from a cached file or downloads from the server, caching the
	 * result	
	 * 
	 * @param iFileName
	 * @param iMaxWidth
	 * @param iMaxHeight
	 * @return
	 */
	public static Bitmap getBitmapFromCacheOrDownload(	String iFileName, int iMaxWidth, int iMaxHeight, 
														boolean iRecycle, boolean iCache	)
	{
		// Both booleans are passed straight through by position: iRecycle fills the iCanBeNull
		// slot and iCache fills iBypassCache, with no URL.
		return getBitmapFromCacheOrDownload(iFileName, iMaxWidth, iMaxHeight, null, iRecycle, iCache);
	}
	
	
	/**
	 * Gets a bitmap from a cached file or downloads from the server, caching the
	 * result	The file will have .png added at run time
	 * 
	 * @param iBaseFileName
	 * @param iMaxWidth
	 * @param iMaxHeight
	 * @param iCanBeNull
	 * @return
	 */
	public static Bitmap getBitmapFromCacheOrDownload(String iBaseFileName, int iMaxWidth, int iMaxHeight, boolean iCanBeNull)
	{
		// No URL is given, and the last argument is fixed to true.
		return getBitmapFromCacheOrDownload(iBaseFileName, iMaxWidth, iMaxHeight, null, iCanBeNull, true);
	}
	
	
	
	/**
	 * Gets a bitmap from a cached file or downloads from the server, caching the
	 * result	The file will have .png added at run time
	 * 
	 * @param iBaseFileName
	 * @param iCanBeNull Set to true if the returned bitmap can be null. i.e. it may not yet have
	 * been downloaded.
	 * @param iUrl The url to cache the image from if it hasn't already been cached
	 * @return
	 */
	public static Bitmap getBitmapFromCacheOrDownload(	String iBaseFileName, int iMaxWidth, int iMaxHeight, 
														String iUrl, boolean iCanBeNull, boolean iBypassCache	)
	{
		// The name is normalised to end in ".png" first. For example, "avatar.jpg" becomes
		// "avatar.png", so the loader always looks up the PNG form.
		String fileName = addImageFileExtension(iBaseFileName);
		return EngineGlobals.imageLoader.getImage(fileName, iMaxWidth, iMaxHeight, iUrl, iCanBeNull, iBypassCache);
	}
	
	
	public static InputStream fetch(String urlString) throws Exception 
	{
		// The connection attempt is limited to 7.5 s and each socket read to 19 s. Either timeout
		// surfaces as an exception from execute or from later reads.
		BasicHttpParams httpParameters 	= new BasicHttpParams();
		int timeoutConnection 			= 7500;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket 				= 19000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		DefaultHttpClient httpClient 	= new DefaultHttpClient(httpParameters);
	     
        HttpGet request 	= new HttpGet(urlString);
        HttpResponse response = httpClient.execute(request);
        // The caller owns the returned stream and must close it.
        return response.getEntity().getContent();
    }
	
	
	/**
	 * Cache the bitmap to disk
	 * 
	 * @param iName
	 * @param iBitmap
	 * @return False if unable to cache the image.
	 */
	public static boolean cacheBitmap(String iName, Bitmap iBitmap)
	{
		// The directory is created on every call. mkdirs simply returns false when it already
		// exists.
		boolean ret = false;
		
		// create output directory if it doesn't exist
		File dir = new File(getImageDirPath(false));
		dir.mkdirs();
	
		File f = new File(dir, iName);
		
		// An existing file is never overwritten; it is reported as success even if the bitmap
		// passed in now differs. deleteCachedImage must be called first to replace an image.
		if(f.exists())
		{
			return true;
		}
	
		FileOutputStream stream = null;
		try
		{
			stream = new FileOutputStream(f);
			// PNG is lossless, so the quality value 100 has no effect. The result is false when
			// compression fails or the file cannot be opened.
			ret = iBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		} 
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}
		finally
		{
			if(stream != null)
			{
				try 
				{
					stream.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					Log.d(TAG, "UNABLE TO CREATE PNG FOR: " + iName);
				}
			}
		}
		
		return ret;
	}
	
 
	public static boolean cacheEtc1Texture(String iName, ETC1Util.ETC1Texture iCompressedTexture)
	{
		// When texture compression is disabled, nothing is written and true is returned.
		boolean ret 	= true;

		Log.d(TAG, "Trying to cache " + iName);
	
		if(EngineConstants.USE_TEXTURE_COMPRESSION)
		{
			// The ".pkm" suffix is appended to the name as given, so "icon" becomes "icon.pkm". An
			// existing file is kept and still reported as success.
			iName				= iName + ".pkm";
			
			File dir 			= new File(getImageDirPath(false));
			dir.mkdirs();
		
			File f = new File(dir, iName);
			
			if(!f.exists())
			{
				try
				{
					FileOutputStream stream 	= new FileOutputStream(f);
					try
					{
						ETC1Util.writeTexture(iCompressedTexture, stream);
					}
					finally
					{
						stream.close();
					}
					Log.d(TAG, "Cached etc texture " + f.getAbsolutePath());
					ret = true;
				} 
				catch (Exception e) 
				{
					Log.d(TAG, "UNABLE TO CREATE PNG FOR: " + f.getAbsolutePath());
					// A write that fails part-way leaves a truncated file. That file is deleted so
					// a later isCached check does not see it.
					f.delete();
					ret = false;
				}
			}
		}
		
		return ret;
	}


	
	
	
	
	
	/**
	 * iName is used exactly as given, with no ".pkm" added. The data is uploaded as level 0 of
	 * whatever GL_TEXTURE_2D is bound. It must therefore run on the GL thread with a current
	 * context and the target texture already bound.
	 */
	public static void loadEtcTexture(String iName)
	{
		File dir 			= new File(getImageDirPath(false));
		dir.mkdirs();
	
		File f = new File(dir, iName);
		
		try
		{
			FileInputStream input = new FileInputStream(f);
			try
			{
				// ETC1Util decodes to the RGB 565 fallback format given here on devices without
				// ETC1 support.
				ETC1Util.loadTexture(	GLES20.GL_TEXTURE_2D, 
										0, 
										0, 
										GLES20.GL_RGB, 
										GLES20.GL_UNSIGNED_SHORT_5_6_5, 
										input	);
			}
			finally
			{
				input.close();
			}
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Same upload as the file version, for data that is already open. The stream is not closed
	 * here, so the caller keeps ownership of it.
	 */
	public static void loadEtcTexture(InputStream iDataStream)
	{
		try
		{
			ETC1Util.loadTexture(	GLES20.GL_TEXTURE_2D, 
									0, 
									0, 
									GLES20.GL_RGB, 
									GLES20.GL_UNSIGNED_SHORT_5_6_5, 
									iDataStream	);
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}	
	}
	
	
	public static FileInputStream getEtc1TextureInputStream(String iName)
	{
		// Returns null when the file does not exist. Otherwise the caller must close the stream.
		FileInputStream ret  = null;
		File dir 			= new File(getImageDirPath(false));
		dir.mkdirs();
	
		File f = new File(dir, iName);
		
		try 
		{
			ret = new FileInputStream(f);
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	public static void deleteCachedImage(String iFileName)
	{
		// The first call removes "<name>.pkm", built from the name as passed in. Only after that
		// is the name converted to its ".png" form, so the PNG and the texture built from the same
		// base name both go.
		deleteEtc1CachedImage(iFileName);
		
		iFileName = addImageFileExtension(iFileName);
		File dir 		= new File(getImageDirPath(false));
		File f 			= new File(dir, iFileName);
		
		if(f.exists())
		{
			f.delete();
			Log.d("CleanImageAssetsHelper", "Deleted " + iFileName);
		}
		
		if(EngineConstants.USE_TEXTURE_COMPRESSION)
		{
			deleteEtc1CachedImage(iFileName);
		}

	}

	
	/**
	 * Deletes the whole cache directory, including textures and text files, not just images. The
	 * next write recreates it through mkdirs.
	 */
	public static void deleteAllCachedImages()
	{
		File file = new File(getImageDirPath(false));
		if(file.exists())
		{
			deleteRecursive(file);
			Log.d(TAG, "Deleted cache folder");
		}
	}
	
	
	private static void deleteRecursive(File fileOrDirectory) 
	{
	    // Children are deleted before their parent because File.delete fails on a non-empty
	    // directory. A failed delete is ignored.
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            deleteRecursive(child);

	    fileOrDirectory.delete();
	}
	
	
	public static void deleteEtc1CachedImage(String iFileName)
	{
		iFileName = iFileName + ".pkm";
		File dir 		= new File(getImageDirPath(false));
		File f 			= new File(dir, iFileName);
		
		if(f.exists())
		{
			f.delete();
			Log.d(TAG, "Deleted " + iFileName);
		}
	}
	
	
	/**
	 * Is a file cached?
	 * 
	 * @param iFileName
	 * @return
	 */
	public static boolean isCached(String iFileName)
	{
		// The name is checked exactly as given, with no extension added. Callers must pass the
		// full name, such as "x.png" or "x.pkm".
		boolean isCached 	= false;
		File dir 			= new File(getImageDirPath(true));
		File f 				= new File(dir, iFileName);
		if(f.exists())
			isCached = true;
		
		return isCached;
		
	}
	
	
	
	public static String[] getListOfImages(final String iPrefix)
	{
		File dir = new File(getImageDirPath(true));
		// File.list returns null when the directory does not exist, and this method passes that
		// null on.
		String[] files = dir.list(new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String name)
			{
				return name.startsWith(iPrefix);
			}
		});
		
		return files;
	}
	
	
	public static String[] getListOfImages(final String[] iContains)
	{
		File dir = new File(getImageDirPath(true));
		String[] files = dir.list(new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String name)
			{
				// A name is accepted only if it contains every substring in iContains, in any
				// order. An empty iContains accepts every file.
				boolean result = false;
				for(int i = 0; i < iContains.length; ++i)
				{
					if(!name.contains(iContains[i]))
					{
						return result;
					}
				}
				return true;
			}
		});
		
		return files;
	}
	
	
	public static String[] getListOfXmlFiles()
	{
		File dir = new File(getImageDirPath(true));
		String[] files = dir.list(new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String name)
			{
				// The name is lowercased before the check, so "LAYOUT.XML" matches.
				return name.toLowerCase().endsWith(MiscUtils.XML_FILE_EXTENSION);

			}
		});
		
		// Unlike the image listings, a missing directory gives an empty array rather than null.
		return files == null ? new String[0] : files;
	}
	
	
	
	
	
	/*******************************************************************************************/
	/****************************** SCENE LAYOUT BASE LOADER UTILS ********************************/
	/*******************************************************************************************/
	
	
	public static float getAttributeAsFloat(XmlPullParser iParser, String iKey, float defVal) 
	{
		// A literal value is parsed directly. "$name" is replaced by the SceneLayoutManager
		// variable of that name. A variable of the form "type:entry", such as "dimen:margin_left",
		// is looked up as a resource and read with getFloat. Unparseable values, unknown variables
		// and a bare "$" all keep defVal.
		float ret = defVal;
		
		if(checkString(iKey))
		{
			String valStr = iParser.getAttributeValue(null, iKey);
			
			if(checkString(valStr))
			{
				// check value, may be a variable
				if(valStr.startsWith("$"))
				{
					// A lone "$" has no variable name after it, so it keeps the default.
					if(valStr.length() >= 2)
					{
						valStr = valStr.substring(1);
						
						String variable = SceneLayoutManager.getInstance().getVariable(valStr);
						String name = "";
						String res	= "";
						
						if(variable != null)
						{
							// check resource
							if(variable.contains(":"))
							{
								// Everything before the first ':' is the resource type and
								// everything after it is the entry name. "dimen:a:b" therefore
								// looks up entry "a:b".
								name = variable.substring(0, variable.indexOf(":"));
								res		= variable.substring(variable.indexOf(":") + 1);
								
								int resId = EngineGlobals.iResources.getIdentifier(res, name, EngineGlobals.iPackageName);
								
								if(resId != 0)
								{
									TypedValue value = new TypedValue();
									EngineGlobals.iResources.getValue(resId, value, true);
								
									try 
									{
										ret = value.getFloat();
									}
									catch(Exception e)
									{
										
									}
								}
							}
							else
							{
								try
								{
									float val = Float.parseFloat(variable);
									ret = val;
								}
								catch(Exception e)
								{
									
								}
							}
						}	
					}
				}
				else
				{
					try 
					{
						float intVal = Float.parseFloat(valStr);
						ret = intVal;
					}
					catch(Exception e) 
					{
					
					}
				}
			}
		}
		return ret;
	}

	
	public static int getAttributeAsInt(XmlPullParser iParser, String iKey, int defVal) 
	{
		// Follows the same resolution as getAttributeAsFloat. Resource values are read as floats
		// and truncated, so 2.9 gives 2. Literals and plain variables must be integers, so "12.5"
		// keeps defVal.
		int ret = defVal;
		
		if(checkString(iKey))
		{
			String valStr = iParser.getAttributeValue(null, iKey);
			
			if(checkString(valStr))
			{
				// check value, may be a variable
				if(valStr.startsWith("$"))
				{
					if(valStr.length() >= 2)
					{
						valStr = valStr.substring(1);
						
						String variable = SceneLayoutManager.getInstance().getVariable(valStr);
						String name = "";
						String res	= "";
						
						if(variable != null)
						{
							// check resource
							if(variable.contains(":"))
							{
								name = variable.substring(0, variable.indexOf(":"));
								res		= variable.substring(variable.indexOf(":") + 1);
								
								int resId = EngineGlobals.iResources.getIdentifier(res, name, EngineGlobals.iPackageName);
								
								if(resId != 0)
								{
									TypedValue value = new TypedValue();
									EngineGlobals.iResources.getValue(resId, value, true);
								
									try 
									{
										ret = (int)value.getFloat();
									}
									catch(Exception e)
									{
										
									}
								}
							}
							else
							{
								try
								{
									int val = Integer.parseInt(variable);
									ret = val;
								}
								catch(Exception e)
								{
									
								}
							}
						}	
					}
				}
				else
				{
					try 
					{
						int intVal = Integer.parseInt(valStr);
						ret = intVal;
					}
					catch(Exception e) 
					{
					
					}
				}
			}
		}
		return ret;
	}

	
	public static boolean getAttributeAsBoolean(XmlPullParser iParser, String iKey, boolean defVal) 
	{
		// Any non-blank literal or variable other than "true" (any case) gives false, not defVal.
		// For example, "yes" yields false. Only a blank value, an unset variable or a bare "$"
		// keep the default.
		boolean ret = defVal;
		
		if(checkString(iKey))
		{
			String valStr = iParser.getAttributeValue(null, iKey);
			
			if(checkString(valStr))
			{
				// check value, may be a variable
				if(valStr.startsWith("$"))
				{
					if(valStr.length() >= 2)
					{
						valStr = valStr.substring(1);
						
						String variable = SceneLayoutManager.getInstance().getVariable(valStr);
						if(variable != null)
						{
							ret = variable.equalsIgnoreCase("true");
						}
					}
				}
				else
				{
					try 
					{
						boolean boolVal = valStr.equalsIgnoreCase("true");
						ret = boolVal;
					}
					catch(Exception e) 
					{
					
					}
				}
			}
		}
		return ret;
	}

	
	public static String getAttributeAsString(XmlPullParser iParser, String iKey, String defVal) 
	{
		// Same "$" and "type:entry" resolution as the numeric getters, with the resource read
		// through getString. An unknown resource keeps defVal.
		String ret = defVal;
		
		if(checkString(iKey))
		{
			String valStr = iParser.getAttributeValue(null, iKey);
			
			if(checkString(valStr))
			{
				// check value, may be a variable
				if(valStr.startsWith("$"))
				{
					if(valStr.length() >= 2)
					{
						valStr = valStr.substring(1);
						
						
						String variable = SceneLayoutManager.getInstance().getVariable(valStr);
						
						if(variable != null)
						{
							// check resource
							if(variable.contains(":"))	// resource
							{
								String name 	= variable.substring(0, variable.indexOf(":"));
								String res		= variable.substring(variable.indexOf(":") + 1);
								
								int resId = EngineGlobals.iResources.getIdentifier(res, name, EngineGlobals.iPackageName);
								if(resId != 0)
								{
									ret = EngineGlobals.iResources.getString(resId);
								}
							}
							else
							{
								ret = variable;
							}
						}
					}
				}
				else
				{
					ret = valStr;
				}
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Attempts to get the value as a text align from an xml text view
	 *  
	 * @param iParser
	 * @param iKey
	 * @param defVal
	 * @return
	 */
	public static Paint.Align getAttributeAsPaintAlign(	XmlPullParser iParser, 
														String iKey, 
														Paint.Align defVal 	)
	{
		// Matching is case-sensitive and there is no "$" variable support. Both "center" and
		// "centre" give CENTER, and anything else keeps defVal.
		Paint.Align ret = defVal;
		
		if(checkString(iKey))
		{
			String valStr = iParser.getAttributeValue(null, iKey);
			
			if(checkString(valStr))
			{
				switch (valStr)
				{
					case "left": {
						ret = Paint.Align.LEFT;
						break;
					}
					case "right": {
						ret = Paint.Align.RIGHT;
						break;
					}
					case "center": {
						ret = Paint.Align.CENTER;
						break;
					}
					case "centre": {
						ret = Paint.Align.CENTER;
						break;
					}
				}
			}
		}
		
		return ret;
	}
	
	
	public static int getAttributeAsColour(XmlResourceParser iParser, String iKey, int defVal) 
	{
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". An invalid literal or
		// variable throws IllegalArgumentException, which is not caught here, unlike
		// getColourFromHexCode.
		int ret = defVal;
		
		if(checkString(iKey))
		{
			String valStr = iParser.getAttributeValue(null, iKey);
			
			if(checkString(valStr))
			{
				// check value, may be a variable
				if(valStr.startsWith("$"))
				{
					if(valStr.length() >= 2)
					{
						valStr = valStr.substring(1);
						
						String variable = SceneLayoutManager.getInstance().getVariable(valStr);
						
						if(variable != null)
						{
							// check resource
							if(variable.contains(":"))	// resource
							{
								String name = "";
								String res	= "";
								name = variable.substring(0, variable.indexOf(":"));
								res		= variable.substring(variable.indexOf(":") + 1);
								int resId = EngineGlobals.iResources.getIdentifier(res, name, EngineGlobals.iPackageName);
						
								if(resId != 0)
								{
									ret = EngineGlobals.iResources.getColor(resId);
								}
							}
							else
							{
								ret = Color.parseColor(variable);
							}
						}
					}
				}
				else
				{
					ret = Color.parseColor(valStr);
				}
			}
		}
		
		return ret;
	}
	
	
	public static void saveViewAsBitmap(View iView, String iFileName)
	{
		// The drawing cache bitmap is owned by the view. Because cacheBitmap skips names already
		// on disk, saving the same view twice under one name keeps the first image.
		iView.setDrawingCacheEnabled(true);
		iView.buildDrawingCache();
		
		MiscUtils.cacheBitmap(iFileName, iView.getDrawingCache());
	}
	
	
	public static Bitmap getViewAsBitmap(	View iView	)
	{
		// The returned bitmap is the view's own cache, so later cache rebuilds or
		// destroyDrawingCache affect it. It may be null if the view has not been laid out.
		iView.setDrawingCacheEnabled(true);
		iView.buildDrawingCache();

		return iView.getDrawingCache();
		
		
	}
	
	
	public static int resolveAttributeAsInt
			(	XmlResourceParser iParser, String iElementId, String iAttributeName, 	
				int defaultVal	)
	{
		// Override values from the layout manager are parsed with Integer.parseInt without "$"
		// resolution. A non-numeric override therefore throws NumberFormatException, while the XML
		// path falls back to defaultVal.
		int ret = defaultVal;
		
		if(SceneLayoutManager.getInstance().hasAttribute(iElementId, iAttributeName))
		{	
			ret = Integer.parseInt(SceneLayoutManager.getInstance().getAttribute(iElementId, iAttributeName));
		}
		else
		{
			ret = MiscUtils.getAttributeAsInt(iParser, iAttributeName, defaultVal);
		}
		
		return ret;
	}
	
	
	public static float resolveAttributeAsFloat
			(	XmlResourceParser iParser, String iElementId, String iAttributeName, 	
				float defaultVal	)
	{
		// As with the int version, an override is parsed directly and a bad one throws. Only the
		// XML attribute path supports "$" variables and the default.
		float ret = defaultVal;

		if(SceneLayoutManager.getInstance().hasAttribute(iElementId, iAttributeName))
		{	
			ret = Float.parseFloat(SceneLayoutManager.getInstance().getAttribute(iElementId, iAttributeName));
		}
		else
		{
			ret = getAttributeAsFloat(iParser, iAttributeName, defaultVal);
		}
		
		return ret;
	}


	public static String addImageFileExtension(String iFileName)
	{
		// Null stays null. A name ending in ".png" is kept as is. Otherwise the text after the
		// last dot is replaced, so "icon.jpg" becomes "icon.png", and a name with no dot gets
		// ".png" appended, so "icon" becomes "icon.png".
		String ret = iFileName;
		
		if(iFileName == null)
		{
			ret = null;
		}
		else if(!iFileName.endsWith(IMAGE_EXTENSION))
		{
			int index = iFileName.lastIndexOf(".");
			if(index != -1)
			{
				ret = iFileName.substring(0, index);
			}
			
			ret += IMAGE_EXTENSION;
		}
		
		return ret;
	}
	
	
	/*******************************************************************************************/
	/****************************************** COLOUR UTILS ***********************************/
	/*******************************************************************************************/
	
	public static int getColourFromString(String iString, int iDefault)
	{
		// Colours from this overload are fully opaque (alpha 255).
		return getColourFromString(255, iString, iDefault);
	}
	
	
	public static int getColourFromString(int iAlpha, String iString, int iDefault)
	{
		int ret = iDefault;
		
		if(iString == null)
		{
			Log.e(TAG, "Cannot convert colour from string, string is null");
		}
		else
		{
			// Exactly three comma-separated parts are read as decimal red, green and blue, so
			// "255,128,0" gives orange. Any other count falls back to hex parsing. A part that is
			// not an integer, such as " 12" with a space, throws NumberFormatException.
			String[] splits = iString.split(",");
			if(splits.length != 3)
			{
				Log.e(TAG, "Cannot convert colour from string, string has less than three numbers");
				
				// check hex string format
				ret = getColourFromHexCode(iString, iDefault);
			}
			else
			{
				ret = Color.argb(	iAlpha, 
									Integer.valueOf(splits[0]),
									Integer.valueOf(splits[1]),
									Integer.valueOf(splits[2])	);
			}
		}
		
		return ret;
	}
	
	
	
	public static int getColourFromHexCode(String iHexCode, int iDefault)
	{
		int ret = iDefault;
		// The return inside finally discards any exception, not only IllegalArgumentException. Any
		// input that parseColor rejects gives iDefault.
		try
		{
			try
			{
				ret = Color.parseColor(iHexCode);
			}
			catch(IllegalArgumentException e)
			{
				// no # at beginning?
				Log.e(TAG, "Failed parsing hex Colour " + iHexCode + ", returning default value");
			}
		}
		finally
		{
			return ret;
		}
	}
	

	
	/**
	 * get random number within specified range
	 * 
	 * @param iMin
	 * @param iMax
	 * @return
	 */
	public static float rnd(float iMin, float iMax)
	{
		// Math.random is in [0, 1), so the result lies in [iMin, iMax). For example, rnd(2, 4)
		// never returns exactly 4.
		return (float)Math.random() * (iMax - iMin) + iMin;
	}
	
	
	/*******************************************************************************************/
	/****************************************** RESOURCE ID UTILS ******************************/
	/*******************************************************************************************/
	
	
	public static String getStringFromResource(String iString)
	{
		// Only values starting "@string/" are looked up, such as "@string/title". Other strings
		// are returned unchanged, null becomes "", and a missing resource also gives "".
		String ret = iString;
		
		if(iString == null)
			ret = "";
		else if(iString.startsWith("@string/"))
			ret = getStringResourceByName(iString.replace("@string/", ""));
		
		
		return ret;
	}
	
	
	public static boolean isValueLong(String iNum)
	{
		// Accepts an optional sign and digits within the long range. Null, blank and decimal
		// strings give false.
		boolean ret = false;
		try
		{
			Long.parseLong(iNum);
			ret = true;
		}
		catch(Exception e)
		{
			
		}
		
		return ret;
	}
	
	
	/**
	 * check to see if we are on 16_9 screen, if so, add relevant suffix
	 * 
	 * @param iKey
	 * @return
	 */
	public static String addAspectRatioToResourceName(String iKey)
	{
		String ret;
		Log.d(TAG, "Screen aspect ratio " + EngineGlobals.aspectRatio + ", 16/9 aspect ratio " + 0.5625f);
		// The match is exact because 1080/1920 is exactly 0.5625 as a float. A "_16_9" drawable is
		// chosen only on such a screen. Otherwise a "_4_3" variant is used whenever one exists,
		// whatever the ratio, and failing that the plain key.
		if(EngineGlobals.aspectRatio == 0.5625f && getResourceIdByName(RESOURCE_TYPE_DRAWABLE, iKey + "_16_9") != 0)
		{
			ret = iKey + "_16_9";
		}
		else if(getResourceIdByName(RESOURCE_TYPE_DRAWABLE, iKey + "_4_3") != 0)
		{
			ret = iKey + "_4_3";
		}
		else
		{
			ret = iKey;
		}
		
		return ret;
	}
	
	
	
	public static void removeOnGlobalLayoutListener(View iView, ViewTreeObserver.OnGlobalLayoutListener iListener)
	{
		// removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean). Older versions use
		// the earlier spelling of the same call.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) 
		{
			iView.getViewTreeObserver().removeOnGlobalLayoutListener(iListener);
		}
		else 	
		{
			iView.getViewTreeObserver().removeGlobalOnLayoutListener(iListener);
		}		
	}
	
	
	public static void saveStringAsTextFile(String iText, String iFileName)
	{
		try
		{
			// The text is written in the platform default charset, and any existing file with that
			// name is replaced. Errors are only printed.
			File dir 			= new File(getImageDirPath(false));
			dir.mkdirs();
		
			File f = new File(dir, iFileName);
			FileOutputStream stream = new FileOutputStream(f);
			stream.write(iText.getBytes());
			stream.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	public static String loadTextFile(String iFileName)
	{
		
		// A missing or unreadable file gives "". Each line is followed by '\n', including the
		// last, so "a\nb" reads back as "a\nb\n".
		File dir 			= new File(getImageDirPath(true));
		dir.mkdirs();
	
		File f = new File(dir, iFileName);
		
        // Read text from file
        StringBuilder text = new StringBuilder();

        try 
        {
            BufferedReader br = new BufferedReader(new FileReader(f));
            try
            {
            String line;

            while ((line = br.readLine()) != null) 
            {
                text.append(line);
                text.append('\n');
            }
            }
            catch (IOException e)
            {
                // A failure while reading discards the partial text, so callers get "" rather than
                // a truncated file.
                text.setLength(0);
            }
            finally
            {
                br.close();
            }
        }
        catch (IOException e) 
        {
        
        }
        
        return text.toString();
	}
	
	
	public static void saveStreamToDisk(InputStream iStream, String iFileName)
	{
		try
		{
			File dir 			= new File(getImageDirPath(false));
			dir.mkdirs();
		
			File f = new File(dir, iFileName);

	        // Any existing file is overwritten. On a read or write error the partial file is
	        // closed and deleted, and the error is rethrown only to be printed by the outer catch.
	        // The input stream is never closed here, so the caller still owns it.
	        FileOutputStream output = new FileOutputStream(f);
	        try
	        {

	        byte[] buffer = new byte[1024];
	        int bytesRead = 0;
	        // read returns -1 at end of stream. The "> 0" test also stops on that.
	        while ((bytesRead = iStream.read(buffer)) > 0) 
	        {
	            output.write(buffer, 0, bytesRead);
	        }
	        }
	        catch (IOException e)
	        {
	        	output.close();
	        	f.delete();
	        	throw e;
	        }

	        output.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	
	public static Typeface getTypeface(String iFontName)
	{
		Typeface ret = null;
		try
		{
		    // Fonts are loaded from the assets path "fonts/<name>". A missing file or a null
		    // result falls back to Typeface.DEFAULT, so this never returns null.
		    ret = Typeface.createFromAsset(	EngineGlobals.iResources.getAssets(), 
		    								"fonts/" + iFontName 	);
		    
		    if(ret != null)
		    	return ret;
		}
		catch (Exception e) 
		{
			Log.d(TAG, "Typeface not found, typeface=\t" + iFontName);
		    e.printStackTrace();
		}
		finally
		{
			if(ret == null)
				ret = Typeface.DEFAULT;
		}
		
		return ret;
	}
	
	
	public static boolean isInteger(String iNum)
	{
		boolean ret = false;
		try
		{
			// Only values in the int range pass, so "2147483648" gives false. Null gives false.
			Integer.parseInt(iNum);
			ret = true;
		}
		catch(Exception e)
		{
			
		}
		
		return ret;
	}
	
	
	public static boolean isLong(String iNum)
	{
		boolean ret = false;
		try
		{
			Long.parseLong(iNum);
			ret = true;
		}
		catch(Exception e)
		{
			
		}
		
		return ret;
	}
	
	
	public static float parseStringAsFloat(String iNum)
	{
		// Zero is returned both for "0" and for any unparseable or null input, so callers cannot
		// tell them apart.
		float ret = 0f;
		try
		{
			ret = Float.parseFloat(iNum);
		}
		catch(Exception e)
		{
			ret = 0f;
		}
		
		return ret;
	}
	
	
	/**
	 * Is the provided string present in the array?
	 * 
	 * @param iValues
	 * @param iValue
	 * @return
	 */
	public static boolean arrayContainsString(String[] iValues, String iValue)
	{
		// The search stops at the first element equal to iValue. The return in finally means a
		// null array gives false instead of throwing.
		boolean ret = false;
		
		try
		{
			for(int i = 0, len = iValues.length; i < len; ++i)
			{
				ret = iValues[i].equals(iValue);
				if(ret)
				{
					return ret;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally 
		{
			return ret;
		}

	}
	
	
	/**
	 * The extension appended by addImageFileExtension and checked by its endsWith test.
	 */
	public static final String IMAGE_EXTENSION 				= ".png";
	/**
	 * getListOfXmlFiles compares this against lowercased names, so it must stay lowercase.
	 */
	public static final String XML_FILE_EXTENSION 			= ".xml";
	/**
	 * The resource type used for the image lookups in getResourceImageSize and
	 * addAspectRatioToResourceName.
	 */
	public static final String RESOURCE_TYPE_DRAWABLE 		= "drawable";
	
	public static final float MAX_ANGLE			= 360;
}
