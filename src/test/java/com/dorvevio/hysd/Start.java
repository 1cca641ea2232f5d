/*
 * A Robolectric smoke test. It resolves the launcher activity from the manifest, builds it through
 * setup, and waits for its requests to settle. It then prints the backend's request log and the
 * visible texts, renders the window into a PNG beside the build output, and finally asserts that
 * the screen is still open, that it made requests and that it shows some text.
 */
package com.dorvevio.hysd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start: launches the app's launcher activity against the backend stand-in, lets the first
 * requests run, prints the texts on screen and writes the window to target/start.png.
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        Backend backend = TestSupport.backend();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = launcherIntent(context);
        // Loads the class named by the resolved component, so the test always follows the
        // manifest's launcher entry.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName(), true,
                Start.class.getClassLoader()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Allows more time than the default 20-second settle for the first requests.
        TestSupport.settle(30_000);

        System.out.println("== " + type.getSimpleName() + " after " + backend.requests().size() + " requests:");
        for (String request : backend.requests()) {
            System.out.println("   " + request);
        }
        System.out.println("== texts on screen:");
        List<String> texts = TestSupport.texts(activity);
        for (String text : texts) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        File png = new File(targetDir(), "start.png");
        writePng(activity.getWindow().getDecorView(), png);
        System.out.println("== screen: " + png.getAbsolutePath());

        assertFalse("the launcher activity finished", activity.isFinishing());
        assertFalse("no request reached the backend stand-in", backend.requests().isEmpty());
        assertTrue("no text on screen", !texts.isEmpty());
    }

    /** The activity the manifest marks MAIN/LAUNCHER. */
    private static Intent launcherIntent(Context context) {
        // When this returns null, the fallback queries for MAIN/LAUNCHER activities in the package
        // and takes the first match.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(query, 0);
            if (found.isEmpty()) {
                throw new AssertionError("the manifest declares no MAIN/LAUNCHER activity");
            }
            intent = query.setClassName(context, found.get(0).activityInfo.name);
        }
        return intent;
    }

    private static void writePng(View decor, File file) throws Exception {
        // Sized to the decor view after setup. The native graphics mode makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates the folder, since the build may not have made it yet.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The build folder: the parent of the test classes folder this class was loaded from. */
    private static File targetDir() throws Exception {
        URL url = Start.class.getResource("Start.class");
        if (url != null && "file".equals(url.getProtocol())) {
            // For a file URL such as …/test-classes/com/dorvevio/hysd/Start.class, the name splits
            // into 4 parts. Four parent steps go from the file to hysd, dorvevio, com and
            // test-classes, and the final parent is the build folder.
            File dir = new File(url.toURI());
            for (int i = 0; i < Start.class.getName().split("\\.").length; i++) {
                dir = dir.getParentFile();
            }
            return dir.getParentFile();
        }
        // Used when the class was not loaded from a file, for example from a jar; the path is
        // relative to the working directory.
        return new File("target");
    }
}
