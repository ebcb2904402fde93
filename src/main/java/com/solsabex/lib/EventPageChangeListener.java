/*
 * Refreshes the event challenge's main leaderboard when the outer pager selects page 1, the
 * leaderboard tab; other pages and scroll events do nothing.
 */
package com.solsabex.lib;

import androidx.viewpager.widget.ViewPager;

class EventPageChangeListener implements ViewPager.OnPageChangeListener {

    final EventChallengeFragment fragment;

    EventPageChangeListener(EventChallengeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 1) {
            fragment.refreshLeaderboard();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
