// Stand-in for the support library's NotificationCompat.Builder, over android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class bv extends Notification.Builder {

    public bv(Context context) { super(context); }

    public bv a(int icon) { setSmallIcon(icon); return this; }

    public bv a(CharSequence title) { setContentTitle(title); return this; }

    public bv b(CharSequence text) { setContentText(text); return this; }

    public bv a(bu style) { setStyle(style); return this; }

    public bv a(boolean autoCancel) { setAutoCancel(autoCancel); return this; }

    public bv a(PendingIntent intent) { setContentIntent(intent); return this; }

    public Notification a() { return build(); }
}
