// Stand-in for the support library's Fragment, over android.app.Fragment. The framework calls the
// real lifecycle methods, which call the short hooks; each hook's default runs the framework's own.
package android.support.v4.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) { a(savedInstanceState); }
    public void a(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { a(menu, inflater); }
    public void a(Menu menu, MenuInflater inflater) { super.onCreateOptionsMenu(menu, inflater); }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { return a(item); }
    public boolean a(MenuItem item) { return super.onOptionsItemSelected(item); }

    @Override
    public void onStart() { e(); }
    public void e() { super.onStart(); }

    @Override
    public void onResume() { r(); }
    public void r() { super.onResume(); }

    @Override
    public void onPause() { s(); }
    public void s() { super.onPause(); }

    @Override
    public void onStop() { f(); }
    public void f() { super.onStop(); }

    @Override
    public void onDestroyView() { g(); }
    public void g() { super.onDestroyView(); }

    @Override
    public void onDestroy() { t(); }
    public void t() { super.onDestroy(); }

    @Override
    public void onSaveInstanceState(Bundle outState) { e(outState); }
    public void e(Bundle outState) { super.onSaveInstanceState(outState); }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { a(requestCode, resultCode, data); }
    public void a(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data); }

    public void g(Bundle args) { setArguments(args); }

    public Bundle i() { return getArguments(); }

    public ab j() { return (ab) getActivity(); }

    public void c(boolean hasMenu) { setHasOptionsMenu(hasMenu); }

    public void a(Intent intent) { startActivity(intent); }
}
