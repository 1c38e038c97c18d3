package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import net.telrivio.gridiron.VtDefaultActivity;
import server.Server;

/**
 * The older program's start: as StartProgram, with com.belvaria.vtwhitelabel.VtApp as the
 * Application (the manifest's stays the newer app's) on a host that has OpenGL ES 2.0, and
 * net.telrivio.gridiron.VtDefaultActivity launched. It writes target/start/older-screen.txt and
 * .png. Run it with `mvn -B -Pstart test -Dstart.test=start.StartOlderProgram`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = com.belvaria.vtwhitelabel.VtApp.class)
public class StartOlderProgram {

    @Test
    public void start() throws Exception {
        Server.start(Server.PORT);
        try {
            ConfigurationInfo gles2 = new ConfigurationInfo();
            gles2.reqGlEsVersion = 0x20000;
            shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                    .setDeviceConfigurationInfo(gles2);
            Activity activity = Robolectric.buildActivity(VtDefaultActivity.class).setup().get();
            long end = System.currentTimeMillis() + Long.getLong("start.seconds", 8) * 1000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            StartProgram.write(activity, "older-screen");
        } finally {
            Server.stop();
        }
    }
}
