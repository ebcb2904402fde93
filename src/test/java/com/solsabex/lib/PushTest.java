/*
 * Robolectric tests of push messages. A broadcast with the receive action must make the app start
 * GcmIntentService, whose onHandleIntent the test runs directly before reading the notifications
 * NotificationManager holds. One test checks the notification's title and text, and that setting
 * push_notify to false suppresses it. The other stores a login token, sends a plain push and then
 * a pick-draw push, and starts MainActivity from the notification's content intent.
 */
package com.solsabex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.solsabex.solsabex.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Push messages reach the receiver, the service and the notification. */
@Config(shadows = {AppTestBase.ShadowBackStackActivity.class, AppTestBase.ShadowPackageMonitor.class},
        instrumentedPackages = "com.google.android.gms")
public class PushTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Sends the push broadcast and runs the service the receiver starts; returns what is notified. */
    private List<Notification> push(Intent message) {
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE"));
        // Idling the main looper delivers the broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // The service is created through Robolectric and its handler is called in the test thread,
        // so the work finishes before the notifications are read.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        // The list holds every notification not yet cancelled, which is why the first test cancels
        // them all before the second push.
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void pushMessageIsNotifiedUnlessSwitchedOff() {
        List<Notification> shown = push(new Intent().putExtra("msg", "Final starts at 3pm"));
        assertEquals(1, shown.size());
        assertEquals("AcmeScores", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("Final starts at 3pm", shadowOf(shown.get(0)).getContentText());

        notifications.cancelAll();
        // commit() stores the switch synchronously, so the next push reads it and notifies
        // nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("push_notify", false).commit();
        assertEquals(0, push(new Intent().putExtra("msg", "Rain delay")).size());
    }

    @Test
    public void pickDrawPushAfterAnotherOpensTheGameEntry() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("login_token", "google:push" + System.nanoTime()).commit();
        push(new Intent().putExtra("msg", "Final starts at 3pm"));
        List<Notification> shown = push(new Intent().putExtra("msg", "New draw").putExtra("pick-draw", "1"));
        // After two pushes only one notification is held, and it shows the pick-draw text.
        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.pick_the_draw_notification, "New draw"),
                shadowOf(shown.get(0)).getContentText());

        // The notification's PendingIntent keeps the intent it wraps, and MainActivity is started
        // with that intent.
        MainActivity activity = start(shadowOf(shown.get(0).contentIntent).getSavedIntent());
        ListView events = (ListView) activity.findViewById(R.id.event_list);
        // Waits until the challenge list has loaded at least one event before the fragment and
        // title are checked.
        settleUntil(() -> events.getAdapter().getCount() > 0);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof EventChallengeFragment);
        assertEquals(app.getString(R.string.pick_the_draw), activity.getActionBar().getTitle());
        assertTrue(events.getAdapter().getCount() > 0);
    }
}
