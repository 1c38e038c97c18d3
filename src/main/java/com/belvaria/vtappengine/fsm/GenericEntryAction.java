package com.belvaria.vtappengine.fsm;

import android.util.Log;

import com.belvaria.vtappengine.fsm.Event.EEvent;
import com.belvaria.vtappengine.scenes.BaseScene;
import com.belvaria.vtappengine.scenes.SceneManager;

// -------------------------------------------------------------------------
/**
 * GenericEntryAction is a special class of action that implements the entry
 * action for a scene. This is code common to all scene entry actions and can be
 * implemented using a generic class where the scene is given by name as
 * variables instead of a unique class per scene.
 * 
 */
public class GenericEntryAction extends BaseAction {

	public static final String TAG = GenericEntryAction.class.getSimpleName();

	private String iSceneName;
	private String iSceneClass;

	public GenericEntryAction(String sceneName, String sceneClass) {
		iSceneName = sceneName;
		iSceneClass = sceneClass;
	}

	@Override
	public void run() {
		Class<?> cl = null;
		try {
			// A scene is created only the first time its name is seen. Later entries into the
			// state reuse it.
			if (SceneManager.containsScene(iSceneName) == false) {
				// The class must be a BaseScene subclass in this fixed package with a public
				// no-argument constructor.
				cl = Class.forName("com.belvaria.vtwhitelabel.scenes." + iSceneClass);
				BaseScene scene = (BaseScene) cl.newInstance();
				SceneManager.addScene(scene);
			}
		} catch (Exception e) {
			Log.d(TAG, "Error in scene " + iSceneClass + "\t" + e.getMessage());
			e.printStackTrace();
			// No EEntryActionComplete is sent on failure, so the State never runs its task.
			return;
		}

		Event event = new Event(EEvent.EEntryActionComplete, null);
		if (iListener != null) {
			iListener.notifyEvent(event);
		}
	}
}
