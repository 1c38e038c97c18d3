package com.belvaria.vtappengine.scenes;

import android.content.Intent;

import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.objects.BaseObject;

/**
 * The Class BaseScene.
 */
public abstract class BaseScene
{
	/** The signing out. */
	protected boolean signingOut;

	/** The i name. */
	protected String iName;

	/**
	 * Instantiates a new base scene.
	 * 
	 * @param name
	 *            the name
	 */
	public BaseScene(String name)
	{
		// The name is fixed here; getName is final so subclasses cannot report a different one.
		this.iName = name;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public final String getName()
	{
		return this.iName;
	}

	/**
	 * Sign out.
	 */
	public void signOut()
	{
		// The flag is set before doOut so the subclass, and anything it triggers, already sees
		// isSigningOut() as true.
		this.signingOut = true;
		this.doOut();
	}

	/**
	 * Checks if is signing out.
	 * 
	 * @return true, if is signing out
	 */
	public boolean isSigningOut()
	{
		return this.signingOut;
	}

	/**
	 * Reset.
	 */
	public void reset()
	{
		// Only clears the sign-out flag; call it before reusing a scene that was signed out, or
		// isSigningOut() stays true.
		this.signingOut = false;
	}

	// PROTECTED

	/**
	 * Do out.
	 */
	protected abstract void doOut();

	// PUBLIC ABSTRACT METHODS

	/**
	 * Tick.
	 */
	public abstract void tick();

	/**
	 * Render.
	 */
	public abstract void render();

	/**
	 * On back pressed.
	 */
	public abstract void onBackPressed();

	/**
	 * Subclasses must supply both a resource id and a string form of the title.
	 */
	public abstract int getSceneTitleResourceId();

	public abstract String getSceneTitleString();

	public abstract void onHomeButtonPressed();

	/**
	 * Sets the top bar title.
	 * 
	 * @param title
	 *            the new top bar title
	 */
	public abstract void setTopBarTitle(String title);

	/**
	 * On activity result.
	 * 
	 * @param aRequestCode
	 *            the request code
	 * @param aResultCode
	 *            the result code
	 * @param aData
	 *            the Intent data
	 */
	public abstract void onActivityResult(int aRequestCode, int aResultCode, Intent aData);

	/**
	 * On resume.
	 */
	public abstract void onResume();

	/**
	 * On pause.
	 */
	public abstract void onPause();

	// PUBLIC METHODS THAT CAN BE OVERRIDDEN

	/**
	 * Notify event.
	 * 
	 * @param aEvent
	 *            the event
	 */
	public void notifyEvent(Event aEvent)
	{
	}

	/**
	 * Clean up.
	 */
	public void cleanUp()
	{
	}

	/**
	 * Notify surface changed.
	 * 
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 */
	public void notifySurfaceChanged(int width, int height)
	{
	}

	/**
	 * Object touched.
	 * 
	 * @param object
	 *            the object
	 */
	public void objectTouched(BaseObject object)
	{
	}
}
