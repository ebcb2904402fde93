package com.solsabex.lib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.solsabex.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import scores.ScoresService;

/**
 * Starts the stand-in scores service once per test JVM and points the app's HTTP client at it
 * through the JVM's proxy settings; helpers start MainActivity and wait for its requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static ScoresService service;

    @BeforeClass
    public static void startService() throws Exception {
        if (service == null) {
            service = ScoresService.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(service.port()));
        }
    }

    protected ActivityController<MainActivity> controller;

    /** Starts MainActivity as the launcher intent does and lets its first requests finish. */
    protected MainActivity start(Intent intent) {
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
        for (int quiet = 0, turn = 0; quiet < 5 && turn < 500; turn++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = requestRunning() ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean requestRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getName().equals("http-request")) return true;
        }
        return false;
    }

    /** Taps the drawer entry with the given label ("news", "shop", ...). */
    protected static void openDrawerEntry(MainActivity activity, String label) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof DrawerMenuItem && ((DrawerMenuItem) item).label.equals(label)) {
                drawer.performItemClick(drawer, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + label);
    }

    /** The texts of the shown TextViews under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
