/*
 * Keeps the action bar title in step with the navigation drawer: opening shows the app name and
 * closing restores the activity's current title. Opening also records "drawer_known" as true in
 * the default shared preferences, written synchronously by commit.
 */
package com.solsabex.lib;

import android.app.Activity;
import android.preference.PreferenceManager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import android.view.View;

import com.solsabex.solsabex.R;

class DrawerToggleListener extends ActionBarDrawerToggle {
    final MainActivity activity;
    DrawerToggleListener(MainActivity activity, Activity act, DrawerLayout dl, int rId, int rIdOpen, int rIdClose){
        super(act, dl, rId, rIdOpen, rIdClose);
        this.activity = activity;
    }
    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("drawer_known", true).commit();
        activity.actionBar.setTitle(R.string.app_name);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Only delegates to the base toggle.
        super.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        activity.actionBar.setTitle(activity.currentTitle);
    }
}
