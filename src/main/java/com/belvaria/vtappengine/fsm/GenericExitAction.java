package com.belvaria.vtappengine.fsm;

import com.belvaria.vtappengine.fsm.Event.EEvent;
import com.belvaria.vtappengine.scenes.SceneManager;

// -------------------------------------------------------------------------
/**
 * GenericExitAction is a special class of action that implements the exit
 * action for a scene. This is code common to all scene exit actions: it
 * deactivates the current scene and reports that the exit action is complete.
 * 
 */
public class GenericExitAction extends BaseAction {
	@Override
	public void run() {
		// Deactivates whichever scene is active, not a named one, then reports completion so the
		// machine can enter the next state.
		SceneManager.deactivate();
		Event event = new Event(EEvent.EExitActionComplete, null);
		if (iListener != null) {
			iListener.notifyEvent(event);
		}
	}
}
