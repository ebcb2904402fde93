// Stand-in for the support library's DialogFragment, over android.app.DialogFragment.
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {

    public void a() { dismiss(); }

    public void a(ag manager, String tag) { show(manager.manager, tag); }
}
