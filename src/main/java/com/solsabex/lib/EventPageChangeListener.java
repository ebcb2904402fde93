package com.solsabex.lib;

import androidx.viewpager.widget.ViewPager;

/**
 * Set on the outer event pager.
 */
class EventPageChangeListener implements ViewPager.OnPageChangeListener {

    final EventChallengeFragment fragment;

    EventPageChangeListener(EventChallengeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // Page 1 is the leaderboard tab in EventChallengeFragment.
        if (i == 1) {
            fragment.refreshLeaderboard();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
