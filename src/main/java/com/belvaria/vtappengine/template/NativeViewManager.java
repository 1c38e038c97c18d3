/*
 * Keeps one process-wide static map from module name to PlatformView. addView both registers and
 * removes entries, and getView returns null for names that are unregistered or fail checkString.
 */
package com.belvaria.vtappengine.template;

import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtappengine.utils.PlatformView;

import java.util.HashMap;

public class NativeViewManager
	{
	private static HashMap<String, PlatformView> iNativeViews = new HashMap<String, PlatformView>();

	private NativeViewManager()
		{
		}

	public static void addView(String aModuleName, PlatformView aView)
		{
		// A second add under a name already present removes the entry instead of replacing it. A
		// null view also removes the entry.
		if (!MiscUtils.checkString(aModuleName) || aView == null || iNativeViews.containsKey(aModuleName))
			{
			// Note - if null is passed in, then this removes the view
			iNativeViews.remove(aModuleName);
			}
		else
			{
			iNativeViews.put(aModuleName, aView);
			}
		}

	public static PlatformView getView(String aModuleName)
		{
		PlatformView rv = null;
		if (MiscUtils.checkString(aModuleName) && iNativeViews.containsKey(aModuleName))
			{
			rv = iNativeViews.get(aModuleName);
			}
		return rv;
		}

	public static boolean containsView(String aModuleName)
		{
		return iNativeViews.containsKey(aModuleName);
		}
	}
