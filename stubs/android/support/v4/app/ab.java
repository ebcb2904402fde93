// Stand-in for the support library's FragmentActivity, over android.app.Activity.
package android.support.v4.app;

import android.app.Activity;

public class ab extends Activity {

    /** The fragment manager, wrapped as the support library's type. */
    public ag g() { return new ag(getFragmentManager()); }
}
