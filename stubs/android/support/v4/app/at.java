// Stand-in for the support library's FragmentTransaction, a wrapper of
// android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class at {
    final FragmentTransaction transaction;

    at(FragmentTransaction transaction) { this.transaction = transaction; }

    public at a(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    public at b(int containerId, Fragment fragment, String tag) {
        transaction.replace(containerId, fragment, tag);
        return this;
    }

    public at a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public int a() { return transaction.commit(); }
}
