/*
 * Forwards each click on the main menu list to the activity's selectMenuItem, passing the clicked
 * row's position.
 */
package com.solsabex.lib;

import android.view.View;
import android.widget.AdapterView;

class MainMenuItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    MainMenuItemClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.selectMenuItem(position);
    }
}
