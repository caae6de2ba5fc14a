/*
 * Runs as a JUnit test so that Robolectric supplies the Android runtime, and native graphics mode
 * lets drawing the decor view produce real pixels. The backend is stopped in a finally block, so
 * it is freed even when the launch or the file write fails.
 */
package com.dortator.pandastory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import backend.BackendServer;

import com.dortator.pandastory.mvp.main.MainActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README's start command, not one of the tests): starts the backend stand-in, launches
 * the app's launcher activity, writes what it shows to target/screen.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = AppHost.startBackend();
        try {
            MainActivity activity = AppHost.launch(MainActivity.class, null);
            View screen = activity.getWindow().getDecorView();
            // More than 20 visible texts is taken as a loaded home screen. If waitFor gives up
            // after 30 s, its false is ignored and the picture is taken anyway.
            AppHost.waitFor(() -> {
                List<String> texts = new ArrayList<>();
                AppHost.visibleTexts(screen, texts);
                return texts.size() > 20;
            });
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The texts are collected again here, so the printed list matches the screen as it was
            // drawn.
            List<String> texts = new ArrayList<>();
            AppHost.visibleTexts(screen, texts);
            System.out.println("screen: target/screen.png");
            System.out.println("texts on screen: " + texts);
        } finally {
            server.stop();
        }
    }
}
