/*
 * Keeps the rankings tabs loaded as the user swipes and remembers the chosen tab.
 */
package com.solsabex.lib;

import androidx.viewpager.widget.ViewPager;

class RankingsPageChangeListener implements ViewPager.OnPageChangeListener {

    final RankingsFragment owner;

    RankingsPageChangeListener(RankingsFragment fragment) {
        owner = fragment;
    }

    public void onPageScrollStateChanged(int state) {
        
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Loads the next page early once it is more than a quarter in view. refresh does nothing
        // if that page already has rows or a request pending, so repeated scroll callbacks cost
        // little.
        if (positionOffset > 0.25) {
            ((RankingsTabPage) owner.pages.get(position+1)).refresh();
        }
    }

    public void onPageSelected(int position) {
        ((RankingsTabPage)owner.pages.get(position)).refresh();
        // RankingsFragment reads this back to reopen the same tab.
        owner.prefs.edit().putInt("rankings_page_last", position).commit();
    }
}
