// Stand-in for the support library's ActionBarActivity: a FragmentActivity stand-in whose action
// bar is the framework's.
package android.support.v7.app;

import android.support.v4.app.ab;

public class e extends ab {

    /** The framework action bar, wrapped as the support library's type. */
    public a h() { return new a(getActionBar()); }
}
