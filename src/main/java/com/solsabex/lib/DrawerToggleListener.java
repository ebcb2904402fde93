package com.solsabex.lib;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.solsabex.solsabex.R;

/**
 * Records that the drawer has been seen, and swaps the action bar title between the app name and
 * the current screen's title.
 */
class DrawerToggleListener extends android.support.v4.app.a {
    final MainActivity activity;
    DrawerToggleListener(MainActivity activity, Activity act, DrawerLayout dl, int rId, int rIdOpen, int rIdClose){
        super(act, dl, rId, rIdOpen, rIdClose);
        this.activity = activity;
    }
    @Override
    public void a(View drawerView) {
        super.a(drawerView);
        // drawer_known is stored as true every time this runs.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("drawer_known", true).commit();
        activity.actionBar.a(R.string.app_name);
    }

    @Override
    public void a(View drawerView, float slideOffset) {
        super.a(drawerView, slideOffset);
    }

    @Override
    public void b(View drawerView) {
        super.b(drawerView);
        // Restores the title of the current screen.
        activity.actionBar.a(activity.currentTitle);
    }
}
