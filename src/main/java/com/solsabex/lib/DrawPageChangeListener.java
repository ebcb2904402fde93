/*
 * Keeps the draw game's two leaderboard pages current as the user moves through its pager.
 */
package com.solsabex.lib;

import androidx.viewpager.widget.ViewPager;

class DrawPageChangeListener implements ViewPager.OnPageChangeListener {
    final DrawGameFragment fragment;

    DrawPageChangeListener(DrawGameFragment drawGameFragment) {
        fragment = drawGameFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // onPageScrolled is called repeatedly during a drag, so past a quarter-page offset both
        // leaderboards may refresh many times in one swipe.
        if (positionOffset > 0.25) {
            // make sure leaderboard pages are fresh
            fragment.leaderboard.refresh();
            fragment.friendsLeaderboard.refresh();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Index 1 refreshes only the main leaderboard and index 2 only the friends one; any other
        // index refreshes nothing.
        if (position == 1) { // leaderboard page
            fragment.leaderboard.refresh();
        }

        if (position == 2) { /// friends page
            fragment.friendsLeaderboard.refresh();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
