// Stand-in for the support library's ActionBarDrawerToggle, over the framework ActionBar: while
// enabled it shows the drawer image as the home indicator and opens or closes the drawer on the
// home item; it is the DrawerLayout's listener.
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

public class a implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final int drawerImageRes;
    private final int openDescRes;
    private final int closeDescRes;
    private boolean enabled = true;

    public a(Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDescRes, int closeDescRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.drawerImageRes = drawerImageRes;
        this.openDescRes = openDescRes;
        this.closeDescRes = closeDescRes;
    }

    /** Puts the indicator that matches the enabled flag and the drawer state on the action bar. */
    public void a() {
        ActionBar bar = activity.getActionBar();
        if (enabled) {
            bar.setHomeAsUpIndicator(drawerImageRes);
            bar.setHomeActionContentDescription(
                    drawerLayout.isDrawerOpen(Gravity.START) ? closeDescRes : openDescRes);
        } else {
            bar.setHomeAsUpIndicator((Drawable) null);
            bar.setHomeActionContentDescription(0);
        }
    }

    public void a(boolean enable) {
        enabled = enable;
        a();
    }

    public boolean b() { return enabled; }

    /** The home item toggles the drawer while the indicator is enabled. */
    public boolean a(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home && enabled) {
            if (drawerLayout.isDrawerVisible(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
            return true;
        }
        return false;
    }

    public void a(Configuration newConfig) { a(); }

    /** Drawer opened. */
    public void a(View drawerView) { a(); }

    /** Drawer closed. */
    public void b(View drawerView) { a(); }

    /** Drawer slid. */
    public void a(View drawerView, float slideOffset) { }

    @Override public void onDrawerOpened(View drawerView) { a(drawerView); }
    @Override public void onDrawerClosed(View drawerView) { b(drawerView); }
    @Override public void onDrawerSlide(View drawerView, float slideOffset) { a(drawerView, slideOffset); }
    @Override public void onDrawerStateChanged(int newState) { }
}
