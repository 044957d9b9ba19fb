/*
 * Runs under Robolectric with native graphics, so the real drawing code paints pixels. The main
 * looper is advanced by hand to run the welcome screen's delayed work. The test then waits on text
 * that arrives later. It finally renders the activity's decor view into a bitmap at a fixed size.
 */
package com.lanvaria.makeupsafe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanvaria.makeupsafe.activity.MainMenuNewActivity;
import com.lanvaria.makeupsafe.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertTrue;

/**
 * A1, and the start command: the launcher opens the main tabs after two seconds, and the home tab fills
 * from the server. Saves the screen as target/screen.png and prints its texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {
    @Test
    public void launcherOpensHomeTabFilledFromServer() throws Exception {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        // Running the looper 2000 ms ahead runs the welcome screen's delayed posts; without it the
        // welcome activity is not finishing.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(welcome.isFinishing());
        Activity main = next(welcome);
        assertTrue(main instanceof MainMenuNewActivity);
        // The text arrives asynchronously, so the test polls instead of checking once.
        waitFor(() -> screenText(main).contains("面霜"));

        View root = main.getWindow().getDecorView();
        // The measure and layout sizes match the 480 by 800 bitmap, so the drawing covers it
        // exactly.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder is missing.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
        System.out.println("Texts on the screen: " + screenText(main));
    }
}
