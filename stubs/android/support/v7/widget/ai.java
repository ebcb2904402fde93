// Stand-in for the support library's ShareActionProvider.OnShareTargetSelectedListener.
package android.support.v7.widget;

import android.content.Intent;

public interface ai {
    boolean a(ShareActionProvider source, Intent intent);
}
