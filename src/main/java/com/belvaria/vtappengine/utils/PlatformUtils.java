/*
 * Drives the full-screen native container that sits over the engine's scenes: it fades the
 * container in or out using animation resources, swaps the single view it holds, and loads cached
 * PNG files into image views. Each fade is started on the UI thread through the root activity.
 * When the animation ends, a completion event is sent to SceneManager so scenes can react. Fade-in
 * makes the container visible before it starts, and fade-out hides it once finished. All state is
 * static and shared, mainly the container layout and root activity held in EngineGlobals.
 */
package com.belvaria.vtappengine.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import android.graphics.BitmapFactory;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.R;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.scenes.SceneManager;

import java.io.File;
import java.util.HashMap;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class PlatformUtils
{	
	public final static String TAG = PlatformUtils.class.getSimpleName();
	public final static String IMAGE_FILE_EXT = ".png";
	
	/**
	 * Last view handed to attachViewToNativeFullScreenContainer; it is assigned before the null
	 * check, so it can hold null.
	 */
	private static View iCurrentFullScreenView;
	
	private static int iNativeContainerAlphaPreSleep = 750;

	private PlatformUtils()
	{
	}
	

	public static void animateNativeContainerFullScreenIn()
	{
		// With no container set, nothing is animated and no completion event is ever sent.
		if(EngineGlobals.iNativeContainerFullScreenLayout != null)
		{
			final Animation fadeInAnimation = AnimationUtils.loadAnimation(EngineGlobals.iRootActivity, R.anim.native_container_fade_in);
			
			fadeInAnimation.setAnimationListener( new Animation.AnimationListener() 
			{
			    @Override public void onAnimationStart(Animation animation) 
			    {
			    }

			    @Override public void onAnimationRepeat(Animation animation) 
			    {
			    }

			    @Override public void onAnimationEnd(Animation animation) 
			    {
			    	fireNativeSceneContainerFadeInCompletedEvent();
			    }
			});

			
			// View changes must run on the UI thread, so the caller may be on another thread. The
			// container is made visible first so the fade has something to show.
			EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					EngineGlobals.iNativeContainerFullScreenLayout.setVisibility(View.VISIBLE);
					EngineGlobals.iNativeContainerFullScreenLayout.startAnimation(fadeInAnimation);
				}
			});
		}
	}
	
	public static void animateNativeContainerFullScreenOut()
	{
		if(EngineGlobals.iNativeContainerFullScreenLayout != null)
		{
			final Animation fadeOutAnimation = AnimationUtils.loadAnimation(EngineGlobals.iRootActivity, R.anim.native_container_fade_out);
			
			fadeOutAnimation.setAnimationListener( new Animation.AnimationListener() 
			{
				@Override public void onAnimationStart(Animation animation) 
				{
				}

				@Override public void onAnimationRepeat(Animation animation) 
				{
				}

				@Override public void onAnimationEnd(Animation animation) 
				{
					// Hidden only after the fade ends, so the fade stays on screen while it plays.
					// The event comes next, so listeners see the container already gone.
					EngineGlobals.iNativeContainerFullScreenLayout.setVisibility(View.GONE);
					
					fireNativeSceneContainerFadeOutCompletedEvent();
				}
			});

			EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					EngineGlobals.iNativeContainerFullScreenLayout.startAnimation(fadeOutAnimation);
				}
			});
		}
	}
	
	public static void attachViewToNativeFullScreenContainer(PlatformView thePlatformView)
	{
		if(thePlatformView == null)
		{
			Log.d(TAG, "PLATFORM VIEW NULL");
		}
		else
		{
			iCurrentFullScreenView = thePlatformView.getView();
			
			if(iCurrentFullScreenView == null)
			{
				Log.d(TAG, "VIEW NULL");
			}
			else
			{
				// Removes earlier children so the container holds only this one view.
				EngineGlobals.iNativeContainerFullScreenLayout.removeAllViews();
				EngineGlobals.iNativeContainerFullScreenLayout.addView(iCurrentFullScreenView);
			}
		}
	}
	
	public static void setImageViewFromCachedFile(String theImageName, ImageView theImageView)
	{
		// For example, "card" resolves to <external storage>/belvaria/cache/card.png.
		String fileLoc = Environment.getExternalStorageDirectory() + File.separator + "belvaria/cache" + File.separator + theImageName + PlatformUtils.IMAGE_FILE_EXT;
		
		File imgFile = new  File(fileLoc);
		
		// A missing file only logs, and the image view keeps whatever it showed before.
		if(imgFile.exists())
		{
		    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

		    theImageView.setImageBitmap(myBitmap);
		}
		else
		{
			Log.d(TAG, "FILE DOES NOT EXIST");
		}
	}
	
	public static void fireNativeSceneContainerFadeInCompletedEvent() 
	{
	    // Both completion events carry zero coordinates, stored as the string "0" under the X and
	    // Y keys.
	    HashMap<String, Object> aArgs = new HashMap<String, Object>();
	    aArgs.put("EVENT_ARG_X_1", String.valueOf(0));
	    aArgs.put("EVENT_ARG_Y_1", String.valueOf(0));

	    SceneManager.notifyEvent(new Event(Event.EEvent.ENativeSceneContainerFadeInComplete, aArgs));
	}
	
	public static void fireNativeSceneContainerFadeOutCompletedEvent() 
	{
	    HashMap<String, Object> aArgs = new HashMap<String, Object>();
	    aArgs.put("EVENT_ARG_X_1", String.valueOf(0));
	    aArgs.put("EVENT_ARG_Y_1", String.valueOf(0));

	    SceneManager.notifyEvent(new Event(Event.EEvent.ENativeSceneContainerFadeOutComplete, aArgs));
	}
}
