package com.solsabex.lib;

import androidx.viewpager.widget.ViewPager;

/**
 * Refreshes the leaderboard pages so they are current when shown.
 */
class DrawPageChangeListener implements ViewPager.OnPageChangeListener {
    final DrawGameFragment fragment;

    DrawPageChangeListener(DrawGameFragment drawGameFragment) {
        fragment = drawGameFragment;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        // Refreshes both boards once the float argument passes 0.25. This can fire many times
        // during a single swipe.
        if (v > 0.25) {
            // make sure leaderboard pages are fresh
            fragment.leaderboard.refresh();
            fragment.friendsLeaderboard.refresh();
        }
    }

    @Override
    public void onPageSelected(int i) {
        if (i == 1) { // leaderboard page
            fragment.leaderboard.refresh();
        }

        if (i == 2) { /// friends page
            fragment.friendsLeaderboard.refresh();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
