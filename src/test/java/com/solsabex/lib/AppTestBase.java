/*
 * Shared Robolectric base for the app tests. One ScoresService is started lazily, kept in a static
 * field for every subclass, and reached through JVM proxy properties. Tests launch MainActivity
 * with start and follow each action that issues requests with settle or settleUntil. The helpers
 * find, texts and openDrawerEntry inspect and drive the UI, and two shadow classes change
 * back-press and package-monitor handling.
 */
package com.solsabex.lib;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.solsabex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import scores.ScoresService;

/**
 * Starts the stand-in scores service once per test JVM and points the app's HTTP client at it
 * through the JVM's proxy settings; helpers start MainActivity and wait for its requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so it outlives each test class: every subclass run in the same JVM talks to the same
     * service and its data.
     */
    static ScoresService service;

    @BeforeClass
    public static void startService() throws Exception {
        // The null check makes the @BeforeClass of later subclasses reuse the first service
        // instead of starting another.
        if (service == null) {
            service = ScoresService.start(0);
            // System properties are JVM-wide and never reset here, so they stay in force for every
            // later test; the port is read back from the service rather than fixed.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(service.port()));
        }
    }

    protected ActivityController<MainActivity> controller;

    /** Starts MainActivity as the launcher intent does and lets its first requests finish. */
    protected MainActivity start(Intent intent) {
        // setup() drives the activity through create, start, resume and becoming visible; a null
        // intent becomes a plain ACTION_MAIN intent.
        controller = Robolectric.buildActivity(MainActivity.class,
                intent == null ? new Intent(Intent.ACTION_MAIN) : intent).setup();
        settle();
        return controller.get();
    }

    /**
     * Runs the main looper until the background requests have delivered their results: no
     * request thread has been running for a few turns in a row (ten seconds at most).
     */
    protected static void settle() {
        // Each turn idles the main looper and then sleeps 20 ms. The loop ends after five quiet
        // turns in a row or after 500 turns, so 500 × 20 ms caps the sleeping at ten seconds.
        for (int quiet = 0, turn = 0; quiet < 5 && turn < 500; turn++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A running request resets the count, so results it posts get five more idles. For
            // example, a request still running at turn 3 leaves turns 4 to 8 quiet, and the loop
            // ends after turn 8.
            quiet = requestRunning() ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once and skips the final idle below.
                return;
            }
        }
        // One last idle runs callbacks posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean requestRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Request threads are recognised only by the name http-request; threads with any other
            // name are not waited for.
            if (thread.isAlive() && thread.getName().equals("http-request")) return true;
        }
        return false;
    }

    /** Settles until the condition holds, as the app's requests follow one another. */
    static void settleUntil(BooleanSupplier done) {
        // At most 20 settles. The condition is checked before each one, and if it never holds the
        // method simply returns without failing.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) settle();
    }

    /** Taps the drawer entry with the given label ("news", "shop", ...). */
    protected static void openDrawerEntry(MainActivity activity, String label) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            // Only DrawerMenuItem entries are matched, by exact label; any other item in the
            // drawer is skipped.
            if (item instanceof DrawerMenuItem && ((DrawerMenuItem) item).label.equals(label)) {
                // Position and id are both i; the settle that follows waits for the requests of
                // the screen the tap opens.
                drawer.performItemClick(drawer, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + label);
    }

    /** The first shown view of the type under root, root included. */
    static <T extends View> T find(View root, Class<T> type) {
        // An invisible or gone view ends the search for its whole subtree, and root itself counts
        // only when it is visible.
        if (root.getVisibility() != View.VISIBLE) return null;
        // Depth-first in child order, so the first match is the earliest one in layout order.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the shown TextViews under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty TextViews are skipped; Buttons are TextViews too, so their labels are collected as
        // well.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Robolectric's Activity shadow only finishes on back; the framework pops the fragment back stack first. */
    @Implements(Activity.class)
    public static class ShadowBackStackActivity extends ShadowActivity {
        @Implementation
        protected void onBackPressed() {
            // @Direct sends the call to the real Activity method and bypasses this shadow, so it
            // cannot recurse into itself.
            reflector(DirectActivity.class, realActivity).onBackPressed();
        }
    }

    @ForType(Activity.class)
    interface DirectActivity {
        @Direct
        void onBackPressed();
    }

    /** The share provider's package monitor asks Robolectric's package manager for a call it lacks. */
    @Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
    public static class ShadowPackageMonitor {
        /**
         * The empty body makes registration do nothing, so the monitor never reaches the package
         * manager.
         */
        @Implementation
        protected void register(Context context, UserHandle user, Handler handler) {
        }
    }
}
