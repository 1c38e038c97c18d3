/*
 * Checks scene changes driven by small state machines written as XML strings. A Resources subclass
 * hands the XML to FSMManager, whose getXml returns a pull parser over the string. TestScene
 * instances are registered in SceneManager, the machine is pushed, and scenes send events as a
 * real scene would. Assertions read SceneManager's current scene, whether the left scene was
 * cleaned up, and the top of iEventBackStack. Setup sets the package in which EnterScene, the
 * entry action named by the states, is found.
 */
package com.belvaria.vtappengine.fsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event.EEvent;
import com.belvaria.vtappengine.scenes.BaseScene;
import com.belvaria.vtappengine.scenes.SceneManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * How scenes lead from one to another: FSMManager loads the state machine XML (as it does from
 * R.xml.fsm), a state shows its scene, and an event a scene sends goes through the transition of
 * that name to the next state. FSMManager and SceneManager are process-wide, so each test uses
 * its own machine, state and scene names and transition names no other test declares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StateMachineTransitionsTest {

    @Before
    public void entryActionsFromThisPackage() {
        EngineGlobals.iPackageName = "com.belvaria.vtappengine.fsm";
    }

    @Test
    public void theInitStateShowsItsSceneAndAGoToEventLeadsThroughItsTransitionToTheNextScene() {
        TestScene hub = scene("t1_hub");
        TestScene shop = scene("t1_shop");
        // Each state's Transition name matches an event: go_to_shop is taken on EGoToShop, and
        // go_to_home_hub on EGoToHomeHub.
        loadFsm("<StateMachine name='t1'>"
                + "<State name='t1_hub' init='true' entry='EnterScene'>"
                + "<Transition name='go_to_shop' next_state='t1_shop'/></State>"
                + "<State name='t1_shop' entry='EnterScene'>"
                + "<Transition name='go_to_home_hub' next_state='t1_hub'/></State>"
                + "</StateMachine>");

        // Pushing the machine enters its init state, whose EnterScene action completes at once,
        // and the hub scene is shown.
        FSMManager.getInstance().pushStateMachine("t1");
        assertSame(hub, SceneManager.getCurrentScene());

        hub.leaveWith(EEvent.EGoToShop);
        // Leaving through a transition cleans up the scene that was left.
        assertTrue(hub.cleanedUp);
        assertSame(shop, SceneManager.getCurrentScene());
        assertEquals(EEvent.EGoToShop, SceneManager.iEventBackStack.peek().getEEvent());

        shop.leaveWith(EEvent.EGoToHomeHub);
        assertSame(hub, SceneManager.getCurrentScene());
    }

    @Test
    public void anEventWithoutATransitionKeepsTheSceneAndOnlyGoToEventsAreRemembered() {
        TestScene alerts = scene("t2_alerts");
        loadFsm("<StateMachine name='t2'><State name='t2_alerts' init='true' entry='EnterScene'/></StateMachine>");
        FSMManager.getInstance().pushStateMachine("t2");
        // The back stack is shared by every test, so its size is taken as a baseline rather than
        // assumed to be empty.
        int remembered = SceneManager.iEventBackStack.size();

        // EButtonPressed matches no transition; the scene stays and nothing is added to the back
        // stack.
        alerts.leaveWith(EEvent.EButtonPressed);
        assertSame(alerts, SceneManager.getCurrentScene());
        assertEquals(remembered, SceneManager.iEventBackStack.size());

        // EGoToFriends also has no transition here; the scene stays and is not cleaned up, yet the
        // event is still pushed on the back stack.
        alerts.leaveWith(EEvent.EGoToFriends);
        assertSame(alerts, SceneManager.getCurrentScene());
        assertFalse(alerts.cleanedUp);
        assertEquals(remembered + 1, SceneManager.iEventBackStack.size());
        assertEquals(EEvent.EGoToFriends, SceneManager.iEventBackStack.peek().getEEvent());
    }

    private static TestScene scene(String name) {
        TestScene scene = new TestScene(name);
        // Scenes are registered in the process-wide SceneManager, which is why every test uses its
        // own scene names.
        SceneManager.addScene(scene);
        return scene;
    }

    /** FSMManager reads the XML through EngineGlobals.iResources.getXml. */
    private static void loadFsm(final String machine) {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // Assets, metrics and configuration are the application's. Only getXml changes: it ignores
        // the id and wraps the machine in an FSM root.
        EngineGlobals.iResources = new Resources(resources.getAssets(), resources.getDisplayMetrics(),
                resources.getConfiguration()) {
            @Override
            public XmlResourceParser getXml(int id) {
                return parserOf("<FSM>" + machine + "</FSM>");
            }
        };
        // Any id works, since the overriding getXml ignores it.
        FSMManager.getInstance().setFsmResId(1);
        // load reports success with true; a parse failure would fail the test here.
        assertTrue(FSMManager.getInstance().load());
    }

    /** An XmlResourceParser over a string, as aapt's compiled XML would be read. */
    private static XmlResourceParser parserOf(String xml) {
        try {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            final AttributeSet attributes = Xml.asAttributeSet(parser);
            // The proxy implements XmlResourceParser. close does nothing, and any method declared
            // by a type the pull parser implements goes to the parser. Everything else, the
            // AttributeSet methods, goes to the attribute view over that same parser.
            return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
                    new Class<?>[] { XmlResourceParser.class }, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (method.getName().equals("close")) {
                                return null;
                            }
                            Object target = method.getDeclaringClass().isInstance(parser) ? parser : attributes;
                            try {
                                return method.invoke(target, args);
                            } catch (InvocationTargetException e) {
                                // The reflective wrapper is removed, so callers see the parser's
                                // own exception, such as an XmlPullParserException.
                                throw e.getCause();
                            }
                        }
                    });
        } catch (Exception e) {
            // Setup errors surface as a failed assertion rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    /** A scene as the FSM sees it: shown, cleaned up when left, and sending its events. */
    private static class TestScene extends BaseScene {

        /**
         * Set by cleanUp, when the FSM leaves this scene for another.
         */
        boolean cleanedUp;

        TestScene(String name) {
            super(name);
        }

        /** What a scene does to leave: hand its event to the state machine. */
        void leaveWith(EEvent event) {
            // The event, with a null payload, goes to SceneManager's listeners; the assertions
            // show that the state machine receives it there.
            SceneManager.notifyListeners(new Event(event, null));
        }

        @Override
        public void cleanUp() {
            cleanedUp = true;
        }

        /**
         * Drawing, ticking and lifecycle callbacks do nothing, since the tests only observe which
         * scene is current.
         */
        @Override
        protected void doOut() {
        }

        @Override
        public void tick() {
        }

        @Override
        public void render() {
        }

        @Override
        public void onBackPressed() {
        }

        @Override
        public int getSceneTitleResourceId() {
            return 0;
        }

        @Override
        public String getSceneTitleString() {
            // The scene's name doubles as its title; the resource id above is 0.
            return getName();
        }

        @Override
        public void onHomeButtonPressed() {
        }

        @Override
        public void setTopBarTitle(String title) {
        }

        @Override
        public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }
    }
}
