package com.belvaria.vtwhitelabel.fragments;

import android.support.v4.app.Fragment;

import com.belvaria.vtwhitelabel.customUI.customDialogs.LoginDialog;

/**
 * Base page of the first-run slide show. The pages are the classes
 * com.belvaria.slideshow.SlideShowFragment1..N, which extend this one; a plain SlideShowFragment
 * is shown when a page class is missing. A page that opens the login dialog keeps it in
 * loginDialog, so the slide show can close it when it is dismissed.
 */
public class SlideShowFragment extends Fragment {

	/**
	 * Static because the pager adapter hands out new page instances (getItem), so the instance
	 * that is told to dismiss may not be the one that opened the dialog.
	 */
	protected static LoginDialog loginDialog;

	/**
	 * Empty by default, so pages can override it to react when they come on screen.
	 */
	public void onFragmentSelected() {
	}

	/**
	 * Closes the login dialog a page opened, together with its email dialogue, as the splash
	 * scene does with its own.
	 */
	public void dismissLoginDialogueIfOpen() {
		if (loginDialog != null) {
			loginDialog.hideEmailDialogue();
			loginDialog.resetLayoutStates();
			loginDialog.dismiss();
			loginDialog = null;
		}
	}
}
