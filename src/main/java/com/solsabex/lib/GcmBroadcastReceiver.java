package com.solsabex.lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Receives push messages and hands them to GcmIntentService, holding a wake lock until the
 * service calls GcmBroadcastReceiver.a(intent).
 */
public class GcmBroadcastReceiver extends android.support.v4.content.WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        a(context, intent.setComponent(comp));
        setResultCode(Activity.RESULT_OK);
    }
}
