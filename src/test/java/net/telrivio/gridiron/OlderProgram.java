package net.telrivio.gridiron;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.scenes.WhiteLabelScene;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.IOException;

import server.Server;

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

    static VtDefaultActivity start() throws IOException {
        Server.start(Server.PORT);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
        return Robolectric.buildActivity(VtDefaultActivity.class).setup().get();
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
