/*
 * Shared setup and helpers for the Robolectric tests. Before each test a PromoServer on a free
 * loopback port answers from the promos table, the app's Globals URLs are pointed at it and
 * AsyncTasks run inline; after each test the server stops. Tests fill promos, launch a screen and
 * drive it through the static helpers.
 */
package com.welsatia.drumset;

import android.app.Activity;
import android.media.SoundPool;
import android.os.Looper;
import android.view.InputDevice;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Properties;

import promo.PromoServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app against the promo tool stand-in, which holds what each test writes in promos. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The server keeps this same object and reads it on every request, so a property set or
     * cleared mid-test changes the very next answer.
     */
    final Properties promos = new Properties();
    PromoServer server;

    @Before
    public void pointAppAtPromoTool() throws Exception {
        // Port 0 lets the system pick a free port; address() reports the one chosen.
        server = new PromoServer(promos, 0);
        Start.pointAppAt(server.address());
        Globals.startCheck = true;
        // The app's requests run at once, so their answers are in when a screen has started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopPromoTool() {
        server.stop();
    }

    static <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The options menu as the window builds it before showing it. */
    static Menu openMenu(Activity screen) {
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        return menu;
    }

    /**
     * Idling the main looper after the choice lets any work the choice posted run before the test
     * checks its effects.
     */
    static MenuItem choose(Activity screen, int item) {
        MenuItem chosen = openMenu(screen).findItem(item);
        screen.onMenuItemSelected(0, chosen);
        shadowOf(Looper.getMainLooper()).idle();
        return chosen;
    }

    /** Sends a touch event whose pointers stand at the given x, y pairs. */
    static void touch(Activity screen, int action, float... xy) {
        // Values pair up as x, y per pointer, pointer i getting id i: 700, 100, 60, 400 puts
        // pointer 0 at (700,100) and pointer 1 at (60,400); an odd last value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, states, device and flags are 0 and both precisions 1; the action goes in
        // unchanged, so callers pack any pointer index into it.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    static int padCount(ViewGroup kit) {
        int pads = 0;
        for (int i = 0; i < kit.getChildCount(); i++) {
            pads += kit.getChildAt(i) instanceof ImageView ? 1 : 0;
        }
        return pads;
    }

    static boolean playedAny(SoundPool pool) throws IllegalAccessException {
        for (Field sample : R.raw.class.getFields()) {
            if (shadowOf(pool).wasResourcePlayed(sample.getInt(null))) {
                return true;
            }
        }
        return false;
    }

    /** The status that the action passed to System.exit, or -1 where it didn't call it. */
    static int exitStatus(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything so that nothing the action does, nor restoring the old
        // manager in finally, is refused; only checkExit differs, throwing ExitCalled in place of
        // ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            action.run();
            return -1;
        } catch (RuntimeException e) {
            // The ExitCalled may arrive wrapped in other exceptions, so the cause chain is walked;
            // an exception with none in its chain is rethrown unchanged.
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                if (cause instanceof ExitCalled) {
                    return ((ExitCalled) cause).status;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(before);
        }
    }

    static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }
}
