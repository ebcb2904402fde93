// Stand-in for the support library's ShareActionProvider, over android.widget.ShareActionProvider.
package android.support.v7.widget;

import android.content.Context;
import android.content.Intent;

public class ShareActionProvider extends android.widget.ShareActionProvider {

    public ShareActionProvider(Context context) { super(context); }

    public void setOnShareTargetSelectedListener(final ai listener) {
        setOnShareTargetSelectedListener(new OnShareTargetSelectedListener() {
            @Override
            public boolean onShareTargetSelected(android.widget.ShareActionProvider source, Intent intent) {
                return listener.a(ShareActionProvider.this, intent);
            }
        });
    }
}
