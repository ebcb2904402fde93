// Plain stand-in for Play services (sign-in and push): registration gives an id made from the
// sender id, and the message type comes from the intent's "message_type" extra.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final AtomicInteger counter = new AtomicInteger();

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        // Made locally from the first sender id and a counter; real registration asks the GCM
        // servers.
        return "reg-" + senderIds[0] + "-" + counter.incrementAndGet();
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
