/*
 * Finds the launcher activity through the package manager instead of naming it, draws its window
 * into a PNG file, then follows the start button's intent into a round and checks that the first
 * question loaded.
 */
package com.ralnodor.clublineupquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The start: launches the app as Android's launcher would, saves the screen to target/start.png,
// and taps the button that opens the 60-second round.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void launcherButtonOpensTheRound() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER entry declared in the manifest; without one, launch would be
        // null and the next line would throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = main.getWindow().getDecorView();
        // The decor view was measured and laid out by setup(); native graphics mode makes draw
        // produce real pixels, and a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if no target folder exists there,
        // FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        main.findViewById(R.id.start).performClick();
        Intent round = shadowOf(main).getNextStartedActivity();
        assertEquals(Mode60sec_activity.class.getName(), round.getComponent().getClassName());
        // Robolectric only records the started intent, so the round is built from it here to check
        // that the first question really loads.
        Mode60sec_activity activity = Robolectric.buildActivity(Mode60sec_activity.class, round).setup().get();
        assertNotNull(activity.logo.getDrawable());
        assertEquals("1", activity.lvl_txt.getText().toString());
    }
}
