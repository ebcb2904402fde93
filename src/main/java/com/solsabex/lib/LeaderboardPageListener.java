package com.solsabex.lib;

import com.rallaren.utils.ViewTabPage;

import java.util.ArrayList;
import androidx.viewpager.widget.ViewPager;

/**
 * Refreshes whichever leaderboard tab becomes current.
 */
class LeaderboardPageListener implements ViewPager.OnPageChangeListener {

    final EventChallengeFragment fragment;
    final ArrayList pages;

    LeaderboardPageListener(EventChallengeFragment eventChallengeFragment, ArrayList pages) {
        fragment = eventChallengeFragment;
        this.pages = pages;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // Every page in `pages` must wrap a LeaderboardView, and `i` must be a valid index, or
        // this throws.
        LeaderboardView lb = (LeaderboardView) ((ViewTabPage) pages.get(i)).getView();
        lb.refresh();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
