package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;
import com.belvaria.vtwhitelabel.tutorials.TutorialPacks.BuildABidTutorial;
import com.belvaria.vtwhitelabel.tutorials.TutorialPacks.ChallengesTutorial;
import com.belvaria.vtwhitelabel.tutorials.TutorialPacks.HomeHubTutorial;
import com.belvaria.vtwhitelabel.tutorials.TutorialPacks.MyBidsTutorial;
import com.belvaria.vtwhitelabel.tutorials.TutorialPacks.MyListingsAcceptBidTutorial;
import com.belvaria.vtwhitelabel.tutorials.TutorialPacks.MyListingsTutorial;
import com.belvaria.vtwhitelabel.tutorials.TutorialPacks.OpenPackTutorial;
import com.belvaria.vtwhitelabel.tutorials.TutorialPacks.RewardsTutorial;
import com.belvaria.vtwhitelabel.tutorials.TutorialPacks.TradeHubTutorial;
import com.belvaria.vtwhitelabel.tutorials.TutorialPacks.ViewListingTutorial;
import com.belvaria.vtwhitelabel.tutorials.TutorialPacks.ViewListingUITutorial;
import com.belvaria.vtwhitelabel.tutorials.TutorialStates;
import com.belvaria.vtwhitelabel.tutorials.TutorialThread;

/**
 * Handles the surface view that house all of the tutorial waiting screens.
 * Builds the surface view, handles touch events, and controls the tutorials.
 */
public class TutorialView extends SurfaceView implements SurfaceHolder.Callback
{
	
	//Tag for logging
	public static final String TAG = TutorialView.class.getSimpleName();
	
	//Default ID to denote that no tutorial has been selected. ONLY IF NO OTHER VIEWS OR TUTORIALS ARE SELECTABLE.
	public static final int NO_TUTORIAL = -1;
	/**
	 * Each ID is a key for initStates and for the persisted finished flag. An ID with no case in
	 * initStates needs its TutorialStates passed to the four-argument constructor.
	 */
	public static final int HOME_HUB_1 = 0;
	public static final int OPEN_PACK = 1;
	public static final int TRADING_HUB = 2;
	public static final int TRADE = 3;
	public static final int MY_BIDS = 4;
	public static final int VIEW_LISTING = 5;
	public static final int CHALLENGES = 6;
	public static final int REWARDS = 7;
	public static final int MY_LISTINGS = 8;
	public static final int MY_LISTINGS_ACCEPT_BID = 9;
	public static final int VIEW_LISTING_UI = 10;
	public static final int TRADES_BUILD_A_BID = 11;
	public static final int OPEN_PACK_SCENE = 12;
	
	/**
	 * Total available tutorials that may be added and referenced via this ID.
	 */
	public static final int[] TUTORIALS = new int[] {
		HOME_HUB_1, OPEN_PACK, TRADING_HUB, TRADE, MY_BIDS, VIEW_LISTING, CHALLENGES, REWARDS, MY_LISTINGS, MY_LISTINGS_ACCEPT_BID, VIEW_LISTING_UI, TRADES_BUILD_A_BID, OPEN_PACK_SCENE
	};
	
	/**
	 * Allows only the tutorial thread to draw to the surface, then enables user interaction.
	 */
	private boolean allowUserInteraction = false;
	
	/**
	 * Holds the current tutorial ID that is selected on the current view.
	 */
	private int tutorialSelector = -1;
	
	/**
	 * Denotes if tutorial belongs to a native UI layout setup or dynamic layout setup.
	 */
	private boolean isViewInNativeLayout = true;
	
	/**
	 * The main thread that draws and animates the surface view.
	 */
	private TutorialThread tutorialThread;
	/**
	 * Taken once in init. The same holder is passed to every TutorialThread this view creates.
	 */
	private SurfaceHolder holder;
	
	/**
	 * Denotes if the tutorial has finished from starting and ending of previous tutorial
	 * or whether a tutorial has ever been defined.
	 */
	private boolean finished = false;
	
	/**
	 * Initial states of the tutorial.
	 */
	private TutorialStates tutorialStates;
	
	/**
	 * Constructor for instancing a new SurfaceView tutorial
	 * @param context Activity context that this view is being inflated within.
	 * @param tutorialSelector The ID of the tutorial packs for association.
	 */
	public TutorialView(Context context, int tutorialSelector, boolean isViewInNativeLayout)
	{
		// Fields are set before init, so tutorialSelector is ready by the time surfaceChanged
		// calls initStates.
		super(context);
		this.tutorialSelector = tutorialSelector;
		this.isViewInNativeLayout = isViewInNativeLayout;
		
		init();
	}

	/**
	 * A supplied TutorialStates is used as given, and initStates skips its switch.
	 */
	public TutorialView(Context context, int tutorialSelector, boolean isViewInNativeLayout, TutorialStates tutorialStates)
	{
		super(context);
		this.tutorialSelector = tutorialSelector;
		this.isViewInNativeLayout = isViewInNativeLayout;
		this.tutorialStates = tutorialStates;
		
		init();
	}
	
	//Constructor, for a surface view with attributes.
	public TutorialView(Context context, AttributeSet attrs)
	{
		// Layout-inflated views keep tutorialSelector at -1 and tutorialStates null, so initStates
		// matches no case.
		super(context, attrs);
		init();
	}

	//Constructor, for a surface view with attributes and a default style.
	public TutorialView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	//Called upon first creation of the surface. Must start the thread in here/
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{	
		//Build the tutorial thread and start the drawing.
		initTutorialThread();
		// Thread objects cannot be restarted. After surfaceDestroyed nulls the thread,
		// initTutorialThread builds a fresh one before start.
		tutorialThread.setRunning(true);
		tutorialThread.start();

		allowUserInteraction = false;
		VTLog.d(TAG, "Created");
	}

	//Called when the views change states, rotated, resumed, etc. Do tutorial state creation here.
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		VTLog.d(TAG, "changed\t" + width + "\tHeight\t" + height);
		// Runs on every size change, but the states are built only once, from the first width and
		// height. Later changes only hand the current state to the thread again.
		initStates(width, height);
	}
	
	//Called when the view is destroyed. Terminate the thread upon view destruction.
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0)
	{
		VTLog.d(TAG, "Destroyed");
		// Blocks until the drawing thread has ended.
		shutdownThread();
	}
	
	//Basically initiator.
	private void init()
	{
		holder = getHolder();
		holder.addCallback(this);
		
		initTutorialThread();
		
		finished = false;
	}
	
	private void initTutorialThread()
	{
		// Keeps init and surfaceCreated from making two threads. Only a null thread is replaced.
		if(tutorialThread != null) return;
		
		tutorialThread = new TutorialThread(holder);
	}
	
	private void initStates(int width, int height)
	{
		if(tutorialStates == null) 
		{
			switch (tutorialSelector)
			{
			case HOME_HUB_1: tutorialStates = new HomeHubTutorial(width, height);
				break;
			case OPEN_PACK: tutorialStates = new OpenPackTutorial(width, height);
				break;
			case TRADING_HUB: tutorialStates = new TradeHubTutorial(width, height);
				break;
			case MY_BIDS: tutorialStates = new MyBidsTutorial(width, height);
				break;
			case REWARDS: tutorialStates = new RewardsTutorial(width, height);
				break;
			case VIEW_LISTING: tutorialStates = new ViewListingTutorial(width, height);
				break;
			case CHALLENGES: tutorialStates = new ChallengesTutorial(width, height);
				break;
			case MY_LISTINGS: tutorialStates = new MyListingsTutorial(width, height);
				break;
			case MY_LISTINGS_ACCEPT_BID: tutorialStates = new MyListingsAcceptBidTutorial(width, height);
				break;
			case VIEW_LISTING_UI: tutorialStates = new ViewListingUITutorial(width, height);
				break;
			case TRADES_BUILD_A_BID: tutorialStates = new BuildABidTutorial(width, height);
				break;
			}
		}
		
		if(tutorialThread != null && tutorialStates != null) tutorialThread.setNextState(tutorialStates.getCurrentState());
	}
	
	private void shutdownThread()
	{
		try
		{
			if(tutorialThread != null) 
			{
				// Clear the pause flag before stopping, so the thread is not left paused while
				// join waits on it.
				tutorialThread.pauseThread(false);
				tutorialThread.setRunning(false);
				tutorialThread.join();
				// If join throws, this is skipped and the old thread stays referenced.
				tutorialThread = null;
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//Handles all of the touches for the surface view.
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only the finger lift acts. The method always returns true, so this view consumes every
		// touch.
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			int x = (int) event.getX();
			int y = (int) event.getY();

			if(tutorialThread != null && tutorialThread.skipTextTouched(x, y)) 
			{
				// Closing the tutorial touches the view hierarchy, so it is posted to the UI
				// thread.
				EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
				{
					
					@Override
					public void run()
					{
						tutorialThread.setRunning(false);
						((VtApp)EngineGlobals.iRootActivity.getApplication()).closeTutorial();		
					}
				});
				
				return true;
			}
			
			// Blank states ignore circle presses.
			if(tutorialThread != null && !tutorialStates.getCurrentState().isBlankState() && tutorialThread.circlePressed(x, y))
			{
				// The state's action runs before advancing.
				tutorialStates.executeAction();
				moveToNextState();
			}
		}
		
		if(allowUserInteraction)
		{}
		
		return true;
	}
	
	private void moveToNextState()
	{
		// A true result means the last state has passed and the tutorial is complete.
		if(tutorialStates.nextState())
		{
			// The thread is stopped before the view is removed.
			shutdownThread();
			allowUserInteraction = true;
			
			if(isViewInNativeLayout) 
			{
				((VtApp) EngineGlobals.iRootActivity.getApplication()).removeTutorialView();
			}
			else
			{
				// In dynamic layouts the parent must be a RelativeLayout, or this cast throws.
				RelativeLayout parent = (RelativeLayout) this.getParent();
				((VtApp) EngineGlobals.iRootActivity.getApplication()).removeTutorialView(parent);
			}

			// The finished flag is stored before the event fires, so listeners already see it
			// saved.
			SharedPrefsHelper.setTutorialFinished(tutorialSelector);
	
			finished = true;
			
			Event.fireTutorialFinishedEvent(tutorialSelector);
		}
		else 
		{
			// Only the running flag is toggled around the state swap. start() is not called again.
			tutorialThread.setRunning(false);
			tutorialThread.setNextState(tutorialStates.getCurrentState());
			tutorialThread.setRunning(true);
		}
	}
	
	/**
	 * Sets the position of the circle that will be drawn to the screen in specific areas.
	 * @param xPercent The x percentage point ON the canvas width to draw the circle.
	 * @param yPercent The y percentage point ON the canvas height to draw the circle.
	 * @param invert If the x, y positions need to be inverted because index starts at zero to mimic index of touch event.
	 * @param offsetX The X offset pixel point from center of the XY points.
	 * @param offsetY The Y offset pixel point from center of the XY points.
	 * @param absoluteXY If the XY points provided are referring to pixel points. Boolean.
	 */
	public void setCirclePosition(float xPercent, float yPercent, boolean invert, float offsetX, float offsetY, boolean absoluteXY)
	{
		// This is a no-op before surfaceChanged builds the states, after shutdown, or once
		// finished.
		if(tutorialStates == null || tutorialThread == null || tutorialStates.isTutorialFinished()) return;
		
		tutorialStates.getCurrentState().initCircle(xPercent, yPercent, invert, tutorialThread.getCanvasWidth(), tutorialThread.getCanvasHeight(), offsetX, offsetY, absoluteXY);
	}
	
	public void pauseThread()
	{
		if(tutorialThread != null) tutorialThread.pauseThread(true);
	}
	
	public void resumeThread()
	{
		if(tutorialThread != null) tutorialThread.pauseThread(false);
	}
	
	public void resetThread()
	{
		if(tutorialThread != null && tutorialThread.isAlive())
		{
			// The replacement thread is built but not started here. Only surfaceCreated starts it.
			shutdownThread();
			initTutorialThread();
		}
	}
	
	public void removeBlankState()
	{
		// Advances only when the current state is blank. Unlike a circle press, no action runs.
		if(tutorialStates == null || !tutorialStates.isBlankState()) return; 
		else moveToNextState();
	}
	
	public boolean isFinished()
	{
		// Set only when the last state completes. init resets it.
		return finished;
	}
	
	public int getCurrentTutorialId()
	{
		return tutorialSelector;
	}
	
}
