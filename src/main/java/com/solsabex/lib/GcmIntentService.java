/*
 * Receives push-message intents on the IntentService worker thread. For plain data messages with
 * non-empty extras, it posts a notification that opens MainActivity. The preference "push_notify"
 * (default true) suppresses it when false. A "pick-draw" extra is forwarded into the launch
 * intent, where MainActivity's onCreate reads it to open its pick-draw menu entry. The wakeful
 * intent is completed at the end of each handled intent, whether or not a notification was posted.
 */
package com.solsabex.lib;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.solsabex.solsabex.R;
import androidx.core.app.NotificationCompat;

public class GcmIntentService extends IntentService {
    /**
     * A fixed id, so each new notification replaces the one already shown.
     */
    private static final int NOTIFICATION_ID = 1;

    private NotificationManager notificationManager;

    public GcmIntentService() {
        super("GCMIntentService");
    }

    private void showNotification(String msg, Bundle extras) {
        notificationManager = (NotificationManager)
                this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean notify = prefs.getBoolean("push_notify", true);
        if (notify) {
            Intent intent = new Intent(this, MainActivity.class);
            if (extras.containsKey("pick-draw")) {
                intent.putExtra("pick-draw", true);
                // The received text fills the format placeholder of the pick-the-draw string.
                msg = String.format(getString(R.string.pick_the_draw_notification), msg);
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
            // extras, so the pick-draw flag follows the latest message.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle("AcmeScores")
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg))
                            .setContentText(msg)
                            .setAutoCancel(true);

            mBuilder.setContentIntent(contentIntent);
            notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        Log.d("GCM", messageType);

        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                showNotification(extras.getString("msg"), extras);
            }
        }
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
