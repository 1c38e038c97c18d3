/*
 * Represents one state of a machine, built from a State element of the FSM XML, and drives its
 * life cycle through the events it receives as an EventListener. start runs the entry action, and
 * the action's EEntryActionComplete makes the state run its task, which by default is a
 * GenericTask that forwards scene events here. Other events are looked up as transitions, and a
 * match makes FSMManager.gotoState ask the machine to leave. doExit runs the exit action and
 * relays its EExitActionComplete to the machine that asked, which then starts the next state.
 */
package com.belvaria.vtappengine.fsm;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event.EEvent;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtappengine.utils.MiscUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

// -------------------------------------------------------------------------
/**
 * State is a class that encapsulates an actual state of an FSM. Each state is
 * read from the FSM definition XML and holds an entry action, an exit action
 * and a task, and registers the transitions declared inside it. When no scene
 * class, exit action or task is given, the generic implementations are used.
 * 
 */
public class State implements EventListener {
	/**
	 * Holds the machine waiting on this state's exit; doExit sets it, and it is cleared once
	 * EExitActionComplete has been relayed.
	 */
	private EventListener iListener;
	private final String TAG = State.class.getSimpleName();
	private boolean iInit = false;
	private String iName;
	private String iPush;
	private boolean iPop;
	private BaseAction iEntryAction;
	private BaseAction iExitAction;
	private BaseTask iTask;

	public State(String machineName, String name, XmlResourceParser parser) {
		iName = name;
		iInit = parser.getAttributeBooleanValue(null, "init", false);
		String entryActionName = parser.getAttributeValue(null, "entry");
		String sceneClassName = parser.getAttributeValue(null, "sceneClass");
		String exitActionName = parser.getAttributeValue(null, "exit");
		String taskName = parser.getAttributeValue(null, "task");
		iPush = parser.getAttributeValue(null, "push");
		iPop = parser.getAttributeBooleanValue(null, "pop", false);

		try {
			// A sceneClass attribute wins over entry: when both are present, the entry attribute
			// is ignored and a GenericEntryAction creates the scene.
			if (sceneClassName != null) {
				iEntryAction = new GenericEntryAction(iName, sceneClassName);
				iEntryAction.setListener(this);
			} else if (entryActionName != null) {
				// Custom classes are loaded by name under the app package; for example,
				// entry="Intro" loads EngineGlobals.iPackageName + ".actions.Intro". The class
				// needs an accessible no-argument constructor and must extend BaseAction, or the
				// catch below skips the rest of this state.
				iEntryAction = (BaseAction) Class.forName(EngineGlobals.iPackageName + ".actions." + entryActionName).newInstance();
				iEntryAction.setListener(this);
			} else {
				// With neither attribute, iEntryAction stays null and start goes straight to the
				// task.
				Log.e(TAG, "FSM ERROR: NO ENTRY ACTION AND NO SCENE CLASS NAME");
			}

			if (exitActionName != null) {
				iExitAction = (BaseAction) Class.forName(EngineGlobals.iPackageName + ".actions." + exitActionName).newInstance();
				iExitAction.setListener(this);
			} else {
				iExitAction = new GenericExitAction();
				iExitAction.setListener(this);
			}

			if (taskName != null) {
				iTask = (BaseTask) Class.forName(EngineGlobals.iPackageName + ".tasks." + taskName).newInstance();
				iTask.setListener(this);
			} else {
				iTask = new GenericTask(this.iName);
				iTask.setListener(this);
			}

			// stop on the state's end tag without reading past it; the state machine
			// continues parsing from there
			int eventType = parser.next();
			while (true) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					String transitionName = parser.getAttributeValue(null, "name");
					if (MiscUtils.checkString(transitionName)) {
						// Each named child tag becomes a transition of this state, but it is
						// registered in the manager's shared map under its own name, so a later
						// lookup from any state can find it.
						Transition trans = new Transition(iName, transitionName, parser);
						FSMManager.getInstance().addTransition(trans, transitionName);
					}
					break;
				}
				case XmlPullParser.END_DOCUMENT: {
					return;
				}
				case XmlPullParser.END_TAG: {
					if (parser.getName().equalsIgnoreCase("State")) {
						return;
					}
					break;
				}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.d(TAG, "EXCEPTION PARSING XML FOR STATE: " + e.toString());
			// Leaves the parser on this state's end tag, so the StateMachine loop resumes at the
			// next sibling instead of taking the remaining named children for states.
			skipToStateEnd(parser);
		}
	}

	private void skipToStateEnd(XmlResourceParser parser) {
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT
					&& !(eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("State"))) {
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.d(TAG, "EXCEPTION SKIPPING XML FOR STATE: " + e.toString());
		}
	}

	public final String getName() {
		return this.iName;
	}

	public void dump() {
		Log.d(TAG, "STATE: " + iName + " INIT=" + iInit + "==>");
		HashMap<String, Transition> transitions = FSMManager.getInstance().getiTransition();
		// This lists the manager's whole transition map, not only this state's transitions.
		for (Transition t : transitions.values()) {
			t.dump();
		}
		Log.d(TAG, "<== STATE");
	}

	public boolean isInit() {
		return iInit;
	}

	public void start() {
		// When an entry action exists, the task starts only on EEntryActionComplete, so an entry
		// action that never reports completion leaves the task unstarted.
		if (iEntryAction != null) {
			iEntryAction.run();
		} else if (iTask != null) {
			iTask.run();
		} else if (iPush != null) {
			FSMManager.getInstance().pushStateMachine(iPush);
		}
	}

	@Override
	public void notifyEvent(Event event) {
		EEvent eEvent = event.getEEvent();

		switch (eEvent) {
		case EEntryActionComplete: {
			if (iTask != null) {
				iTask.run();
			}
			break;
		}
		case EExitActionComplete: {
			if (iListener != null) {
				iListener.notifyEvent(event);
			}
			// Cleared so that a later exit completion is not relayed to a machine that has already
			// moved on.
			iListener = null;
			break;
		}
		case ETaskComplete: {
			break;
		}
		default: {
			if (event.getEEvent().getName().startsWith("go_to")) {
				Log.d(TAG, "GOT EVENT-> " + event.getEEvent().getName());
				// Names starting with go_to, such as go_to_shop, are recorded here before the
				// transition lookup, whether or not a transition matches.
				SceneManager.iEventBackStack.push(event);
			}

			// initiate transition to the next state if there is a transition on this
			// event; otherwise leave the scene alone and return
			String nextState = findNextState(eEvent);
			if (nextState != null) {
				FSMManager.getInstance().gotoState(nextState);
			} else {
				Log.d(TAG, "NO NEXT STATE: " + iName + " " + nextState);
			}
			break;
		}
		}
	}

	private final String findNextState(EEvent event) {
		String nextState = null;
		HashMap<String, Transition> transitions = FSMManager.getInstance().getiTransition();
		for (Transition t : transitions.values()) {
			// The first match in HashMap order wins, and because the map is shared, a transition
			// of that name declared under any state matches, not only one of this state's.
			if (t.getName().equals(event.getName())) {
				nextState = t.getNextState();
				break;
			}
		}
		return nextState;
	}

	public void doExit(EventListener listener) {
		if (iExitAction != null) {
			iListener = listener;
			iExitAction.run();
		} else {
			// Without an exit action, completion is reported at once, so the machine switches
			// state before doExit returns.
			listener.notifyEvent(new Event(EEvent.EExitActionComplete, null));
		}
	}

	public final String getPush() {
		return iPush;
	}

	public boolean isPop() {
		return iPop;
	}
}
