// Stand-in for the support library's NotificationCompat.BigTextStyle, over
// android.app.Notification.BigTextStyle.
package android.support.v4.app;

import android.app.Notification;

public class bu extends Notification.BigTextStyle {

    public bu a(CharSequence text) { bigText(text); return this; }
}
