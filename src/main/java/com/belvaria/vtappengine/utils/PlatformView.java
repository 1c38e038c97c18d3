/*
 * Mutable holder for one view; getView returns null until setView is called.
 */
package com.belvaria.vtappengine.utils;

import android.view.View;

public class PlatformView 
{
	private View iView;

	public void setView(View theView)
	{
		iView = theView;
	}
	
	public View getView()
	{
		return iView;
	}
}
