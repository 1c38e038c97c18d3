/*
 * Ten-frame progress indicator. getTextureId loads all frames and shows the first. advanceProgress
 * steps to the next frame on each call and reports when the frames run out, and resetProgress
 * returns to frame 0. getTextureId has to run before either of these, because both read the frame
 * array.
 */
package com.belvaria.vtwhitelabel.objects;

import android.util.Log;

import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.opengl.GLTools;
import com.belvaria.vtappengine.scenes.BaseLayoutParameters;
import com.belvaria.vtwhitelabel.R;

public class SplashProgressObject extends BaseDrawableObject {

	private int iProgressTextureIds[];
	/**
	 * This holds the index of the frame shown, not a percentage; it stays between 0 and 9 while
	 * frames remain.
	 */
	private int iPercentProgress = 0;
	
	public SplashProgressObject(BaseLayoutParameters layoutParameters) {
		super("splash_progress", layoutParameters);
	}

	@Override
	protected void getTextureId() {
		iProgressTextureIds = new int[10];
		iProgressTextureIds[0] = GLTools.loadTextureFromResource(R.drawable.splash_loading_fill_progress_part1, 128, 128);
		// Frame 0 is shown from the start, before any call to advanceProgress.
		iFrontTextureId = iProgressTextureIds[0];
		iProgressTextureIds[1] = GLTools.loadTextureFromResource(R.drawable.splash_loading_fill_progress_part2, 128, 128);
		iProgressTextureIds[2] = GLTools.loadTextureFromResource(R.drawable.splash_loading_fill_progress_part3, 128, 128);
		iProgressTextureIds[3] = GLTools.loadTextureFromResource(R.drawable.splash_loading_fill_progress_part4, 128, 128);
		iProgressTextureIds[4] = GLTools.loadTextureFromResource(R.drawable.splash_loading_fill_progress_part5, 128, 128);
		iProgressTextureIds[5] = GLTools.loadTextureFromResource(R.drawable.splash_loading_fill_progress_part6, 128, 128);
		iProgressTextureIds[6] = GLTools.loadTextureFromResource(R.drawable.splash_loading_fill_progress_part7, 128, 128);
		iProgressTextureIds[7] = GLTools.loadTextureFromResource(R.drawable.splash_loading_fill_progress_part8, 128, 128);
		iProgressTextureIds[8] = GLTools.loadTextureFromResource(R.drawable.splash_loading_fill_progress_part9, 128, 128);
		iProgressTextureIds[9] = GLTools.loadTextureFromResource(R.drawable.splash_loading_fill_progress_part10, 128, 128);

	}
	
	public void resetProgress()
	{
		iPercentProgress = 0;
		// The reset restores the frame-0 texture as well as the counter.
		iFrontTextureId = iProgressTextureIds[iPercentProgress];
	}
	
	public boolean advanceProgress()
	{		
		// The index is incremented before the check. The ninth call shows frame 9, and the tenth
		// returns true while frame 9 stays on screen. Later calls keep returning true.
		iPercentProgress ++;
		
		// check if reached end of progress
		if(iPercentProgress < iProgressTextureIds.length)
		{
			// update percentage
			iFrontTextureId = iProgressTextureIds[iPercentProgress];
			Log.d("Scene", " progress " + iProgressTextureIds[iPercentProgress]);
			return false;
		}
		else
		{
			// signal progress finished
			return true;
		}		
	}
}
