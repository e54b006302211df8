/*
 * Entry point: starts CtServer on the port from the port system property, 8765 by default, and
 * sets ctblasts.server to its URL. It then runs the nested Launcher test with JUnitCore. Launcher
 * opens MainActivity, waits until its window shows some text, prints every text and renders the
 * decor view into target/launcher.png. The exit code is 0 only if that test passed, and failure
 * traces go to stderr.
 */
package com.dravebex.ctb.paintpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.server.CtServer;

/**
 * The start command: starts the backend replacement, points the app at it, opens the launcher
 * under Robolectric (the app's host here), prints the texts its screen shows and writes
 * target/launcher.png.
 */
public class LauncherStart {

    public static void main(String[] args) throws Exception {
        CtServer server = CtServer.start(Integer.getInteger("port", 8765));
        // Set before the test runs, so the app started inside Robolectric is pointed at this
        // server.
        System.setProperty("ctblasts.server", server.getUrl());
        System.out.println("backend replacement at " + server.getUrl());
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The server is stopped whatever the result; the exit code then reports success or
        // failure.
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launcher {

        @Test
        public void open() throws Exception {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestSupport.waitFor(() -> !TestSupport.texts(activity.getWindow().getDecorView()).isEmpty());
            // The pause and idle let loads that finish after the first text appears settle before
            // the texts are printed and the picture is taken.
            Thread.sleep(500);
            TestSupport.idle();
            View decor = activity.getWindow().getDecorView();
            for (String text : TestSupport.texts(decor)) {
                System.out.println(text);
            }
            // The bitmap takes the decor's laid-out size; native graphics mode is what makes draw
            // produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The target directory must already exist, since FileOutputStream does not create
            // directories.
            try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/launcher.png");
        }
    }
}
