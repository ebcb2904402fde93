/*
 * Renders the started app frame by frame into an offscreen bitmap so the drawer's animation runs,
 * then prints the title and the on-screen texts and writes the last frame as a PNG. Native
 * graphics mode and the fixed w400dp-h760dp screen give the decor view a real size and real
 * pixels.
 */
package com.solsabex.lib;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.solsabex.solsabex.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here (not part of the test run):
 * mvn -q test -Dtest=StartApp -Dscreen=news
 * Opens the drawer entry named by -Dscreen (default: what the app opens on), prints the texts on
 * screen and saves the screen as target/screen-NAME.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "");
        MainActivity activity = start(null);
        if (screen.length() > 0) {
            openDrawerEntry(activity, screen);
        }
        View root = activity.getWindow().getDecorView();
        // Width and height come from the laid-out decor view; a zero size would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The drawer's animation moves on when the window draws.
        for (int frame = 0; frame < 60; frame++) {
            // 60 frames of 16 ms come close to one second of animation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(new Canvas(bitmap));
        }
        settle();
        System.out.println("Title: " + activity.getActionBar().getTitle());
        View drawer = activity.findViewById(R.id.left_drawer);
        for (View part : new View[] {drawer, activity.findViewById(R.id.content_frame),
                activity.findViewById(R.id.content_frame_2)}) {
            // The drawer's texts are printed only while some of it is on screen, as a closed
            // drawer stays in the view tree; a null content_frame_2 is skipped.
            if (part != null && (part != drawer || drawer.getGlobalVisibleRect(new Rect()))) {
                for (String text : texts(part)) {
                    System.out.println(text);
                }
            }
        }
        // Redrawn after settle() so the saved image shows content that came in late.
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + (screen.length() > 0 ? screen : "start") + ".png");
        // The target folder must already exist, or opening the file throws.
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
