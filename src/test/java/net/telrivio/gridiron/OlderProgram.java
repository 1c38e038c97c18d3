package net.telrivio.gridiron;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SpinnerDialogMainActivity;
import com.belvaria.vtwhitelabel.http.GetAssets;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;
import com.belvaria.vtwhitelabel.model.Model;
import com.belvaria.vtwhitelabel.scenes.WhiteLabelScene;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import server.Server;
import testsupport.Host;

/**
 * The older program as its start runs it (start.StartOlderProgram): the server stand-in, a host
 * with OpenGL ES 2.0, VtDefaultActivity launched under com.belvaria.vtwhitelabel.VtApp (each test
 * class sets it with @Config). The scene definitions that would make a scene current are engine
 * scenes, which the tree lacks: {@link #showScene} makes a plain scene current as the state
 * machine's entry does (SceneManager.addScene, setActive), so that the top bar works.
 */
final class OlderProgram {

    private OlderProgram() {
    }

    static ActivityController<VtDefaultActivity> controller;

    static VtDefaultActivity start() throws IOException {
        // The program ends its process when its activity goes (MainActivity.onDestroy); each test
        // starts as a new one, without the spinner dialog bound to an earlier test's activity and
        // with the preferences editor of its own Application.
        ReflectionHelpers.setStaticField(SpinnerDialogMainActivity.class, "singleton", null);
        EngineGlobals.iApplicationContext = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(SharedPrefsHelper.class, "editor", SharedPrefsHelper.getSharedPreferences().edit());
        Server.start(Server.PORT);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
        controller = Robolectric.buildActivity(VtDefaultActivity.class).setup();
        return controller.get();
    }

    /**
     * Loads the pack models and collections and registers a guest customer, as the splash scene
     * does (Model's requests; registerUser with MainActivityHelper.loginGuest's details once the
     * login dialog's guest choice reaches SplashScene.registerUser); the splash itself is an
     * engine scene.
     */
    static void signInAsGuest() {
        Loads loads = new Loads();
        Model.loadPackModelAssets(GetAssets.EAssetType.EPackModel, loads);
        Model.loadAssets(GetAssets.EAssetType.ECollection, loads);
        SharedPrefsHelper.setSocialNetworkType("guest");
        Model.registerUser(loads, 0L, null, null, "", null, 0, SharedPrefsHelper.getGuestUserIdDisplay(), null);
        loads.await(3);
    }

    static Scene showScene(String name) {
        Scene scene = new Scene(name);
        SceneManager.addScene(scene);
        SceneManager.setActive(name);
        return scene;
    }

    /** Opens the top bar's menu and taps the item, as the user does. */
    static void tapMenuItem(VtDefaultActivity activity, int itemId) {
        activity.findViewById(R.id.top_bar_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = menu.getMenu().findItem(itemId);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    static Intent nextStarted(VtDefaultActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A Model listener counting the loads that succeeded. */
    static final class Loads implements Model.ModelListener {
        private final AtomicInteger done = new AtomicInteger();
        private volatile String failure;

        @Override
        public void notifyLoadSuccess(String uuid) {
            done.incrementAndGet();
        }

        @Override
        public void notifyLoadFailure(String uuid, int code, String message) {
            failure = message;
        }

        @Override
        public void notifyImagePreloadComplete(String uuid) {
        }

        void await(int loads) {
            if (!Host.waitFor(() -> done.get() >= loads || failure != null, 10000) || failure != null) {
                throw new AssertionError("not loaded: " + failure);
            }
        }
    }

    /** A scene with nothing drawn; it remembers whether it was taken out. */
    static class Scene extends WhiteLabelScene {
        boolean out;

        Scene(String name) {
            super(name);
        }

        @Override
        protected void doOut() {
            out = true;
        }

        @Override
        public void render() {
        }
    }
}
