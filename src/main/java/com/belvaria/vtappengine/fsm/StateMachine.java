/*
 * Holds the states of one machine parsed from its XML element and tracks the current one. A state
 * change takes two steps: gotoState records the target and asks the current state to exit. The
 * next event this machine receives, normally the relayed EExitActionComplete, makes the target
 * current and starts it. Other events pass to the current state.
 */
package com.belvaria.vtappengine.fsm;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.belvaria.vtappengine.utils.MiscUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

// -------------------------------------------------------------------------
/**
 * StateMachine is the main class that encapsulates a complete FSM. Each state
 * machine is instantiated from data in the FSM definition XML.
 * 
 */
public class StateMachine implements EventListener {
	private static final String TAG = StateMachine.class.getSimpleName();

	private String iName;
	private boolean iInit = false;
	private HashMap<String, State> iState = new HashMap<String, State>();
	private State iCurrentState = null;

	/**
	 * Holds the target of a pending change; while it is set, any event received completes the
	 * change, not only EExitActionComplete.
	 */
	private String iNextState;

	/**
	 * Constructor
	 */
	public StateMachine(String name, XmlResourceParser parser) {
		iName = name;
		iInit = parser.getAttributeBooleanValue(null, "init", false);
		try {
			// stop on the machine's end tag without reading past it; the manager
			// continues parsing from there
			int eventType = parser.next();
			while (true) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					String stateName = parser.getAttributeValue(null, "name");
					if (MiscUtils.checkString(stateName)) {
						// State's constructor leaves the parser on its own end tag, so the child
						// elements of a State are not mistaken for states here.
						State state = new State(name, stateName, parser);
						if (state != null && iState.containsKey(stateName) == false) {
							iState.put(stateName, state);
						}
					}
					break;
				}
				case XmlPullParser.END_DOCUMENT: {
					return;
				}
				case XmlPullParser.END_TAG: {
					if (parser.getName().equalsIgnoreCase("StateMachine")) {
						return;
					}
					break;
				}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			System.out.println("SAM: EXCEPTION PARSING XML FOR STATE MACHINE: " + e.toString());
		}
	}

	public void reset() {}

	public final String getName() {
		return this.iName;
	}

	public void dump() {
		System.out.println("SAM: STATE MACHINE: " + iName + " INIT=" + iInit + "==>");
		for (State s : iState.values()) {
			s.dump();
		}
		System.out.println("SAM: <== STATE MACHINE");
	}

	public boolean isInit() {
		return iInit;
	}

	private State findInitState() {
		// HashMap order is unspecified, so with several init states, which one starts is not
		// defined.
		for (State s : iState.values()) {
			if (s.isInit()) {
				return s;
			}
		}
		return null;
	}

	public void start() {
		if (iCurrentState == null) {
			iCurrentState = findInitState();
		}

		if (iCurrentState != null) {
			iCurrentState.start();
		}
	}

	public void gotoState(String name) {
		Log.d(TAG, "SAM: GOING TO STATE " + name);
		iNextState = name;
		if (iCurrentState != null) {
			iCurrentState.doExit(this);
		}
	}

	@Override
	public void notifyEvent(Event event) {
		Log.d(TAG, "SAM: STATE MACHINE GOT EVENT: " + event.getEEvent());
		if (iNextState != null) {
			// An unknown name leaves iCurrentState null, so later events are dropped until start
			// picks the init state again.
			iCurrentState = iState.get(iNextState);
			iNextState = null;
			if (iCurrentState != null) {
				iCurrentState.start();
			}
		} else if (iCurrentState != null) {
			iCurrentState.notifyEvent(event);
		}
	}
}
