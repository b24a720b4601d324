package com.calrizo.webshell;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: MainActivity under Robolectric as the host, after the host's part (platform stand-in, permissions).
 * Prints what the screen shows and writes it to target/screen.png. Run it with: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppHarness.launch().get();
        Dialog dialog = AppHarness.topDialog();
        View top = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        File png = new File(System.getProperty("basedir", "."), "target/screen.png");
        png.getParentFile().mkdirs();
        AppHarness.writePng(top, png);
        System.out.println("Platform stand-in: " + System.getProperty("yx425.server"));
        System.out.println("Screen (" + (dialog != null ? dialog.getClass().getSimpleName() : "MainActivity") + "):");
        System.out.print(AppHarness.texts(top));
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
