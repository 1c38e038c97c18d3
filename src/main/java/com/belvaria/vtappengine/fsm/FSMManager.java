/*
 * Holds every state machine parsed from one XML resource and a stack of active machines, and
 * routes start, state changes and events to the machine on top of that stack. setFsmResId must be
 * called before load, which fills the machine map. start then pushes the machine marked init if
 * the stack is empty. The instance also owns the one transition map that all states register into
 * and search.
 */
package com.belvaria.vtappengine.fsm;

import android.content.res.XmlResourceParser;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.utils.MiscUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Stack;

// -------------------------------------------------------------------------
/**
 * FSMManager is the class that manages all of the finite state machines (FSM's)
 * in the system. It instantiates the statemachines with the data from the XML
 * definition and starts and stops the appropriate state machine as well as
 * processes all events.
 * 
 */
public class FSMManager {
	private static final FSMManager iInstance = new FSMManager();

	private HashMap<String, StateMachine> iMachine = new HashMap<String, StateMachine>();
	private Stack<StateMachine> iStack = new Stack<StateMachine>();
	/**
	 * Shared by every state of every machine and keyed by transition name, so transitions with the
	 * same name anywhere in the XML share one entry, and the first one registered is kept.
	 */
	private HashMap<String, Transition> iTransition = new HashMap<String, Transition>();

	private int iFsmResId;

	/**
	 * Constructor
	 */
	private FSMManager() {}

	public static final FSMManager getInstance() {
		return iInstance;
	}

	public void setFsmResId(int id) {
		iFsmResId = id;
	}

	private void reset() {}

	public boolean load() {
		boolean retVal = true;
		reset();
		XmlResourceParser parser = EngineGlobals.iResources.getXml(iFsmResId);
		try {
			int eventType = parser.getEventType();
			boolean done = false;
			while (!done) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					final String tag = parser.getName();
					// The StateMachine constructor consumes everything up to its own end tag, so
					// the next() below moves past that tag and this loop never sees the State
					// tags.
					if (tag.equalsIgnoreCase("StateMachine")) {
						String name = parser.getAttributeValue(null, "name");
						if (MiscUtils.checkString(name)) {
							StateMachine machine = new StateMachine(name, parser);
							if (machine != null && iMachine.containsKey(name) == false) {
								iMachine.put(name, machine);
							}
						}
					}
					break;
				}
				case XmlPullParser.END_DOCUMENT: {
					done = true;
					break;
				}
				}
				eventType = parser.next();
			}
			parser.close();
		} catch (Exception e) {
			// On failure, load returns false, and any machines added before the failure stay in
			// the map.
			System.out.println("SAM: Exception parsing fsm.xml: " + e.toString());
			retVal = false;
		}
		return retVal;
	}

	public void dump() {
		System.out.println("SAM: FSM===>");
		for (StateMachine machine : iMachine.values()) {
			machine.dump();
		}
		System.out.println("SAM: <===FSM");
	}

	public void pushInitStateMachine() {
		StateMachine init = findInitStateMachine();
		if (init != null) {
			iStack.push(init);
		}
	}

	public void popStateMachine() {
		if (!iStack.isEmpty()) {
			iStack.pop();
		}
	}

	private StateMachine findInitStateMachine() {
		// HashMap order is unspecified, so if several machines are marked init, which one is
		// pushed is not defined.
		for (StateMachine m : iMachine.values()) {
			if (m.isInit()) {
				return m;
			}
		}
		return null;
	}

	public void start() {
		if (iStack.isEmpty()) {
			pushInitStateMachine();
		}
		// Needs an init machine either on the stack or found by findInitStateMachine; with
		// neither, peek on the empty stack throws EmptyStackException.
		iStack.peek().start();
	}

	public void gotoState(String name) {
		if (name.equals("%FINISH%")) {
			EngineGlobals.iRootActivity.finish();
		} else {
			if (!iStack.isEmpty()) {
				iStack.peek().gotoState(name);
			}
		}
	}

	public void notifyEvent(Event event) {
		if (!iStack.isEmpty()) {
			iStack.peek().notifyEvent(event);
		}
	}

	public void pushStateMachine(String name) {
		if (MiscUtils.checkString(name)) {
			StateMachine next = iMachine.get(name);
			if (next != null) {
				iStack.push(next);
			}
			// This also runs when the name is unknown and nothing was pushed, and then restarts
			// the current state of the machine already on top.
			start();
		}
	}

	public void addTransition(Transition transition, String ownerState) {
		if (transition != null && iTransition.containsKey(ownerState) == false) {
			iTransition.put(ownerState, transition);
		}
	}

	public HashMap<String, Transition> getiTransition() {
		return iTransition;
	}
}
