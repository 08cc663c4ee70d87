/*
 * Shared setup for the app's Robolectric tests: prepareDevice readies servers and device, waitFor
 * pumps the main looper while background work finishes, and nextStarted, open and openController
 * turn the app's start requests into running activities. startApp chains these the way a launch
 * does. Tests call prepareDevice before anything else and then drive screens through these
 * helpers.
 */
package ua.renlalix.suncitynew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import backend.StubServers;
import ua.renlalix.suncitynew.ui.activities.MainActivity;
import ua.renlalix.suncitynew.ui.activities.SplashScreen;

/**
 * The device part of a test: replacement servers behind the proxy setting, a device id, media
 * the player knows, and waiting for the app's background work.
 */
public final class AppTestSupport {

    /**
     * The id prepareDevice sets on the telephony service.
     */
    public static final String DEVICE_ID = "356938035643809";

    private AppTestSupport() {
    }

    public static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** Fresh servers and a device with an id and media info; call first in every test. */
    public static void prepareDevice() {
        StubServers.start();
        StubServers.reset();
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId(DEVICE_ID);
        // Every data source reports a 100 ms duration and no preparation delay, so any media the
        // app loads can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
    }

    /** Runs the main looper until the condition holds, letting background tasks finish. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 s. Each pass idles the main looper before testing the condition, so
        // the condition is checked at least once even past the deadline; a condition that holds on
        // the third pass returns after about 20 ms of sleep.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // The short sleep lets work on other threads progress between passes.
            Thread.sleep(10);
        }
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        // Each call removes the intent it returns, so the next call gives the following one.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Builds and shows the activity of the next started intent, which must be of the given class. */
    public static <T extends Activity> T open(Class<T> cls) {
        return openController(cls).get();
    }

    /** As open, with the controller, for a test that leaves the screen and comes back to it. */
    public static <T extends Activity> ActivityController<T> openController(Class<T> cls) {
        Intent intent = nextStarted();
        // A missing intent, or one for another class, fails with the intent shown in the message.
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        // setup brings the activity to the resumed state with the started intent as its own.
        return Robolectric.buildActivity(cls, intent).setup().visible();
    }

    /** The start as the launcher does it: splash screen, menu load, then the home screen. */
    public static MainActivity startApp() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), SplashScreen.class.getName());
        // The splash finishes itself once its work is done; waiting for that and then opening the
        // started MainActivity follows a launch.
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        return open(MainActivity.class);
    }
}
