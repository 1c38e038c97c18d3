package com.belvaria.vtappengine.fsm;

import com.belvaria.vtappengine.scenes.SceneManager;

// -------------------------------------------------------------------------
/**
 * GenericTask is a special class of task that activates the scene of a state
 * and forwards the scene's events to the state. The scene is given by name
 * instead of a unique class per scene.
 * 
 */
public class GenericTask extends BaseTask implements EventListener {
	/**
	 * State passes its own name, so the scene name equals the state name.
	 */
	private String iSceneName;

	public GenericTask(String sceneName) {
		iSceneName = sceneName;
	}

	@Override
	public void run() {
		// From here on, scene events reach this task, which relays them to the owning State.
		SceneManager.setListener(this);
		SceneManager.setActive(iSceneName);
	}

	@Override
	public void notifyEvent(Event event) {
		// iListener must be set before scene events arrive, or this throws NullPointerException.
		iListener.notifyEvent(event);
	}
}
