package com.syvevan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program, run under Robolectric (not a test: surefire doesn't pick this name up). Starts the
 * stand-in server and the app from the manifest's launcher, prints each screen reached and saves a
 * screenshot of each under target/screens/. README: mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

    private int screens;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Server: " + StubServer.shared().baseUrl());
        System.out.println("Application: " + app.getClass().getName());
        Activity splash = ProgramStartTest.launch(app);
        reached(splash);
        ProgramStartTest.grantAsked(splash);
        Intent next = shadowOf(app).getNextStartedActivity();
        reached(ProgramStartTest.openMain(app, next));
    }

    /** Lets the screen take the server's replies for a moment, then prints it and saves its picture. */
    private void reached(Activity activity) throws IOException, InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screens.dir", "target/screens"), ++screens + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + screens + ": " + activity.getClass().getName() + " -> " + file);
    }
}
