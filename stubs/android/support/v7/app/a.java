// Stand-in for the support library's ActionBar, a wrapper of the framework android.app.ActionBar.
package android.support.v7.app;

import android.app.ActionBar;

public class a {
    final ActionBar bar;

    a(ActionBar bar) { this.bar = bar; }

    public void a(boolean showHomeAsUp) { bar.setDisplayHomeAsUpEnabled(showHomeAsUp); }

    public void b(boolean enabled) { bar.setHomeButtonEnabled(enabled); }

    public void a(CharSequence title) { bar.setTitle(title); }

    public void a(int titleRes) { bar.setTitle(titleRes); }
}
