package com.brivano.indonesie;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * The app as its users run it: the backend stand-in on 127.0.0.1:8642 in this JVM, the privacy host
 * reached through it as a proxy, Picasso's provider, and the stand-in's streams known to the
 * media player.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8642");
    }

    @Before
    public void hostSetup() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        for (String url : Backend.get().streamUrls()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 100));
        }
    }

    /** Runs the main looper until cond holds, failing after 15 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Switches the billing stand-in to paid or back: tests only. */
    public static void setStorePaid(boolean paid) {
        try {
            java.lang.reflect.Field f = billing.BillingStandIn.class.getDeclaredField("paid");
            f.setAccessible(true);
            f.setBoolean(null, paid);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** MainActivity created, started and resumed, as the launcher does. */
    public static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
