/*
 * Runs the app once to be looked at rather than tested. After four seconds of real time it prints
 * the launcher screen's texts and those of each dialog still showing. It draws each showing dialog
 * centred over a darkened screenshot, and finally prints the latest toast.
 */
package com.telrorio.snsjfeedback;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): starts the stand-in server, points the app at it, opens the launcher
 * screen under Robolectric, the phone's stand-in, prints the texts that it shows and writes a
 * screenshot. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.startServer();
        Activity home = AppHost.launch().get();
        // Waits by wall-clock time while idling the looper, giving answers over the network time
        // to arrive.
        long until = System.currentTimeMillis() + 4000;
        AppHost.idleUntil(() -> System.currentTimeMillis() > until);

        View screen = home.getWindow().getDecorView();
        System.out.println("== " + home.getClass().getSimpleName());
        AppHost.texts(screen).forEach(text -> System.out.println("  " + text));
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        // Dialogs have their own windows, so drawing the decor view misses them; each one still
        // showing is drawn on top.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) {
                continue;
            }
            View window = dialog.getWindow().getDecorView();
            System.out.println("== dialog");
            AppHost.texts(window).forEach(text -> System.out.println("  " + text));
            // Dims everything drawn so far with black at alpha 120 of 255.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.save();
            // Centres the dialog on the shot; save and restore undo the shift before the next
            // dialog.
            canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The system property "screenshot" picks the file, with target/home.png as the default;
        // missing parent folders are created.
        File file = new File(System.getProperty("screenshot", "target/home.png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
        AppHost.stopServer();
    }
}
