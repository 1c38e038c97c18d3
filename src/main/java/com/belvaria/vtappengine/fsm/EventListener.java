package com.belvaria.vtappengine.fsm;

// -------------------------------------------------------------------------
/**
 * EventListener interface is to be implemented by all classes which need to
 * receive event notifications.
 * 
 */
public interface EventListener {
	/**
	 * State, StateMachine and GenericTask implement this. Events are relayed from task to state to
	 * machine.
	 */
	public abstract void notifyEvent(Event event);
}
