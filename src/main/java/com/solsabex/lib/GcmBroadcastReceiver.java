/*
 * Routes every received broadcast explicitly to GcmIntentService in this app's package. The
 * service is started as a wakeful service, so the device stays awake while the message is handled.
 */
package com.solsabex.lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Receives push messages and hands them to GcmIntentService, holding a wake lock until the
 * service calls GcmBroadcastReceiver.completeWakefulIntent(intent).
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        startWakefulService(context, intent.setComponent(comp));
        // RESULT_OK marks an ordered broadcast as handled for any later receivers.
        setResultCode(Activity.RESULT_OK);
    }
}
