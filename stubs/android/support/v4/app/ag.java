// Stand-in for the support library's FragmentManager, a wrapper of android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class ag {
    final FragmentManager manager;

    ag(FragmentManager manager) { this.manager = manager; }

    public Fragment a(String tag) { return (Fragment) manager.findFragmentByTag(tag); }

    public Fragment a(int id) { return (Fragment) manager.findFragmentById(id); }

    public at a() { return new at(manager.beginTransaction()); }

    public boolean b(String name, int flags) { return manager.popBackStackImmediate(name, flags); }

    public void a(String name, int flags) { manager.popBackStack(name, flags); }

    public int c() { return manager.getBackStackEntryCount(); }
}
