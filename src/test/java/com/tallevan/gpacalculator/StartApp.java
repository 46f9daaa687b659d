/*
 * Launches the app for the user named by the "user" system property and prints the toolbar title
 * and subtitle, the fragment shown and every visible TextView in it. It also reports whether a
 * tutorial target is showing, then renders the whole window into a PNG file.
 */
package com.tallevan.gpacalculator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.tutorial.taptarget.TapTargetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, the phone's stand-in (not a test; see README):
 * mvn -q test -Dtest=StartApp -Duser=NAME. Launches MainActivityNew from the manifest's launcher
 * intent with the "user" extra, prints what the screen shows and draws it into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // With no -Duser given, the user name is "Student".
        MainActivityNew activity = Launch.start(System.getProperty("user", "Student"));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        System.out.println("Title: " + toolbar.getTitle() + "\nSubtitle: " + toolbar.getSubtitle());
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        // Only views that are shown are printed, in tree order, so hidden modes of the form are
        // left out.
        for (TextView text : Launch.find(shown.getView(), TextView.class))
            if (text.isShown()) System.out.println("  " + text.getText());
        if (!Launch.find(activity.getWindow().getDecorView(), TapTargetView.class).isEmpty())
            System.out.println("Tutorial: tap target shown");

        View window = activity.getWindow().getDecorView();
        // The bitmap is the decor view's size, and the NATIVE graphics mode is what makes draw put
        // real pixels into it.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect. The path is relative to the
            // working directory, so the target folder must already exist there.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn: target/screen.png");
    }
}
