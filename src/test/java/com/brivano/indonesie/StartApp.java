/*
 * Runs MainActivity for start.seconds seconds, advancing the main looper by 100 ms while also
 * sleeping 100 ms of real time, so that background replies can arrive. Then it prints every
 * visible non-empty text in a depth-first walk of the decor view and draws that view into a PNG.
 * Native graphics mode makes the drawing produce real pixels.
 */
package com.brivano.indonesie;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start command (not a CI test): mvn -q test -Dtest=StartApp -Dstart.seconds=20
 * runs MainActivity against the backend stand-in for that many seconds, prints the texts on
 * screen and writes target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        MainActivity activity = startMain();
        // Ten 100 ms steps per second: the default of 20 gives 200 steps.
        for (long i = Long.getLong("start.seconds", 20) * 10; i > 0; i--) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    private static void print(View v) {
        // A view that is not visible is skipped along with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
