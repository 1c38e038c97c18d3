package com.belvaria.vtappengine.fsm.actions;

import com.belvaria.vtappengine.fsm.BaseAction;
import com.belvaria.vtappengine.fsm.Event;

/**
 * An FSM entry action (State loads it by name from EngineGlobals.iPackageName + ".actions.") for
 * states whose scene the test has already added to SceneManager: it only reports completion, so
 * the state goes on to its task, which shows the scene.
 */
public class EnterScene extends BaseAction {

    @Override
    public void run() {
        iListener.notifyEvent(new Event(Event.EEvent.EEntryActionComplete, null));
    }
}
