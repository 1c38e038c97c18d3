package com.belvaria.vtappengine.fsm;

// -------------------------------------------------------------------------
/**
 * BaseAction is the base class for actions in the Finite State Machine (FSM).
 * It is the base class concept supporting the code that encapsulates an event's
 * side-effect. Actions are executed upon entry into a state and upon exit from
 * a state. This class is intended to be subclassed to provide the code required
 * by the entry action and exit action of a state.
 * 
 */
public abstract class BaseAction {
	/**
	 * Set by State to itself, so completion events from the action reach the owning State.
	 */
	protected EventListener iListener;

	public void setListener(EventListener listener) {
		iListener = listener;
	}

	/**
	 * Must send EEntryActionComplete or EExitActionComplete to iListener when done. The owning
	 * State only moves on after that event.
	 */
	public abstract void run();
}
