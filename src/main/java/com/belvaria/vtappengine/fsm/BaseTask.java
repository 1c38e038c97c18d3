package com.belvaria.vtappengine.fsm;

// -------------------------------------------------------------------------
/**
 * BaseTask is the base class for tasks in the Finite State Machine (FSM). It is
 * the base class concept supporting the code that encapsulates an event's
 * side-effect. Tasks are run after the entry action of a state has completed.
 * This class is intended to be subclassed to provide the code required by the
 * task of a state.
 * 
 */
public abstract class BaseTask {
	/**
	 * Set by State to itself. Any event sent here is matched against transitions by name.
	 */
	protected EventListener iListener;

	public void setListener(EventListener listener) {
		iListener = listener;
	}

	/**
	 * The default does nothing. State ignores ETaskComplete, so only events that match a
	 * transition have an effect.
	 */
	public void run() {}
}
