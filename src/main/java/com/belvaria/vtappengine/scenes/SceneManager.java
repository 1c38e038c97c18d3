package com.belvaria.vtappengine.scenes;

import android.util.Log;

import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.fsm.EventListener;
import com.belvaria.vtappengine.objects.BaseDrawableObject;

import java.util.HashMap;
import java.util.Stack;

/**
 * Static holder for the registered scenes, the single active scene, the external event listener
 * and the touched object of the current frame.
 */
public class SceneManager
{
    // ------------------------------------------------------------------------
    //
    // Static Attributes
    //
    // ------------------------------------------------------------------------

    /**
     * The scenes, keyed by name.
     */
    private static HashMap<String, BaseScene> iScene = new HashMap<String, BaseScene>();

    /**
     * The active scene.
     */
    private static BaseScene iActiveScene = null;

    private static EventListener iListener;

    private static BaseDrawableObject nearestTouchedObject;

    public static float[] nearestObjectScreenTouchCoordinates = new float[2];

    public static Stack<Event> iEventBackStack = new Stack<Event>();

    /**
     * Written by deactivate and passed to the navigation listener on the next setActive. It starts
     * empty, so the first activation reports "".
     */
    private static String previousSceneName = "";

    /**
     * previousSceneName and navigatedToSceneListener are not cleared here, so they survive a
     * reset.
     */
    public static void reset()
    {
    	iScene.clear();
        iActiveScene = null;
        iListener = null;
        nearestTouchedObject = null;
        iEventBackStack.clear();
    }

    private SceneManager()
    {
    }

    // ------------------------------------------------------------------------
    //
    // Static Methods
    //
    // ------------------------------------------------------------------------

    /**
     * Adds the scene.
     * 
     * @param scene the scene
     */
    public static void addScene( BaseScene scene )
    {
        // A scene whose name already exists replaces the earlier one.
        iScene.put( scene.getName(), scene );
    }
    
    public static void setListener( EventListener aListener )
    {
    	iListener = aListener;
    }

    /**
     * Contains scene.
     * 
     * @param name the name
     * @return true, if successful
     */
    public static boolean containsScene( String name )
    {
        return iScene.containsKey( name );
    }

    /**
     * Makes the scene with the given name the active one and resets it.
     * 
     * @param name the name
     */
    public static void setActive( String name )
    {
        // An unknown name leaves no active scene. The previously active scene is not cleaned up
        // here, and previousSceneName changes only in deactivate, so call deactivate first.
        iActiveScene = iScene.get(name);
        if (iActiveScene != null)
        {
            iActiveScene.reset();
            if (navigatedToSceneListener != null)
                navigatedToSceneListener.onNavigatedToScene(iActiveScene, previousSceneName);
        }
    }

    public static void deactivate()
    {
        if (iActiveScene != null)
        {
            iActiveScene.cleanUp();
            previousSceneName = iActiveScene.getName();
        }
        iActiveScene = null;
    }

    public static void tick()
    {
        if( iActiveScene != null )
        {
            iActiveScene.tick();
        }
    }

    /**
     * Renders the active scene and passes the nearest touched object, if any, to it.
     */
    public static void render()
    {
    	try {
            if( iActiveScene != null )
            {
                iActiveScene.render();
                // The touch is delivered after the frame renders and then cleared, so each touch
                // reaches the scene at most once. With no active scene it is kept until one
                // exists.
                if (nearestTouchedObject != null) iActiveScene.objectTouched(nearestTouchedObject);
				nearestTouchedObject = null;
            }
    	} catch( NullPointerException npe ) {
    		npe.printStackTrace();
    	}
    }
    
    /**
     * Notify listeners.
     *
     * Forwards the event to the registered listener, if any.
     *
     * @param aEvent the event
     */
    public static void notifyListeners( Event aEvent )
    {
        Log.d("SceneManager", "NOTIFY LISTENERS " + iEventBackStack.size());
    	
    	if( iListener != null )
    		iListener.notifyEvent( aEvent );
    }
    
    public static void notifyEvent (Event aEvent)
    {
        // Goes to the active scene, whereas notifyListeners goes to the external listener.
        if (iActiveScene != null) iActiveScene.notifyEvent(aEvent);
    }

    public static final String getCurrentSceneName()
    {
        // Returns "<NONE>", never null, when no scene is active.
        return (iActiveScene != null) ? iActiveScene.getName() : "<NONE>";
    }

    /**
     * Notify surface changed.
     * 
     * @param width the width
     * @param height the height
     */
    public static void notifySurfaceChanged( int width, int height )
    {
        if( iActiveScene != null )
            iActiveScene.notifySurfaceChanged( width, height );
    }

    public static BaseScene getCurrentScene()
    {
        return iActiveScene;
    }

    public static void handleTouch(BaseDrawableObject o) {
    	// Ignores the object named "scene_background" and objects with alpha below 0.1. Among the
    	// rest, the smallest touch-point z at index 2 wins: 0.2 replaces 0.5, and a tie keeps the
    	// first. getTouchPoint must return at least three elements.
    	if (!o.getName().equals("scene_background") && !(o.getiAlpha() < .1f)) {
			if (nearestTouchedObject == null) {
				nearestTouchedObject = o;
			} else if (o.getTouchPoint()[2] < nearestTouchedObject.getTouchPoint()[2]) {
				nearestTouchedObject = o;
			} 
    	} 
    }

    private static NavigatedToSceneListener navigatedToSceneListener;

    /**
     * Listener that will be called upon a scene becoming
     * active
     *
     */
    public interface NavigatedToSceneListener
    {
        /**
         * Is called when a scene is set to active
         *
         * @param newScene the scene that became active
         * @param previousSceneName the name of the previously active scene
         */
        void onNavigatedToScene(BaseScene newScene, String previousSceneName);
    }

    /**
     * Sets an OnNavigatedToScene listener
     *
     * @param listener the listener
     */
    public static void setOnNavigatedToSceneListener(NavigatedToSceneListener listener)
    {
        navigatedToSceneListener = listener;
    }
    public static void removeOnNavigatedToSceneListener()
    {
        navigatedToSceneListener = null;
    }
}
