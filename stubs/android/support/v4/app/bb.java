// Stand-in for the support library's fragment base that PreferenceListFragment extends; it adds
// nothing to the Fragment stand-in.
package android.support.v4.app;

public class bb extends Fragment {
}
