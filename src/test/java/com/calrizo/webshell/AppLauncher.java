package com.calrizo.webshell;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
        View app = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(app.getWidth(), app.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        app.draw(canvas);
        View top = app;
        if (dialog != null) {
            // the top window over the app, centred on a dimmed screen as a dialog shows
            top = dialog.getWindow().getDecorView();
            canvas.drawColor(0x80000000);
            canvas.translate((app.getWidth() - top.getWidth()) / 2f, (app.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File png = new File(System.getProperty("basedir", "."), "target/screen.png");
        AppHarness.write(bitmap, Bitmap.CompressFormat.PNG, png);
        System.out.println("Platform stand-in: " + System.getProperty("yx425.server"));
        System.out.println("Screen (" + (top == app ? "the app" : "a dialog over the app") + "):");
        System.out.print(AppHarness.texts(top));
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
