/*
 * Builds on TestApp: start brings MainActivity up, a depth-first walk gathers the decor view's
 * visible texts, and the same view tree is drawn into an ARGB bitmap saved as PNG under the
 * working directory.
 */
package com.talsazo.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Not a test: starts the app under Robolectric as Android would (the Application and the launcher
 * of the manifest, with the stand-ins the start needs, see TestApp.start), lets it settle, prints
 * what the screen shows and saves a screenshot to target/screenshots/main.png.
 * Run with: mvn -B test -Pstart (the normal test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class AppLauncher {

    @Test
    public void startApp() throws Exception {
        MainActivity main = TestApp.start();
        TestApp.waitFor(() -> true, 0);
        View root = main.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen " + main.getClass().getSimpleName() + " shows:" + texts);
        // The bitmap takes the laid-out size of the decor view; with the w400dp-h800dp-mdpi
        // qualifier one dp is one pixel, so the picture is about 400 by 800 pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/screenshots/main.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A hidden or gone view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Subclasses such as Button and EditText count as TextView, so button labels and field
        // contents are listed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}
