package com.ixtezo.mobo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ixtezo.mobo.server.RestServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, not a test: the REST server stand-in, then the manifest's launcher
 * activity under Robolectric (its host), following the screens it hands on to; prints the texts of
 * the screen it shows. Run by ./start.
 */
public class Launch {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        RestServer server = RestServer.start(TestSupport.PORT);
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The run inside Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        @Test
        @SuppressWarnings("unchecked")
        public void launch() throws Exception {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            Activity shown = null;
            while (intent != null) {
                Class<? extends Activity> type = intent.getComponent() != null
                        ? (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName())
                        : (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
                shown = Robolectric.buildActivity(type, intent).setup().get();
                intent = shown.isFinishing() ? shadowOf(shown).getNextStartedActivity() : null;
            }
            System.out.println("== " + shown.getClass().getSimpleName() + " ==");
            System.out.print(TestSupport.texts(shown.getWindow().getDecorView()));
        }
    }
}
