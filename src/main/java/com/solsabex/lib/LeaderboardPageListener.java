/*
 * Refreshes whichever board the nested leaderboard pager selects. It looks the board up in the
 * same page list the adapter was built from, so selecting index 3 refreshes the fourth page, the
 * friends board in EventChallengeFragment.
 */
package com.solsabex.lib;

import com.rallaren.utils.ViewTabPage;

import java.util.ArrayList;
import androidx.viewpager.widget.ViewPager;

class LeaderboardPageListener implements ViewPager.OnPageChangeListener {

    final EventChallengeFragment fragment;
    final ArrayList pages;

    LeaderboardPageListener(EventChallengeFragment eventChallengeFragment, ArrayList pages) {
        fragment = eventChallengeFragment;
        this.pages = pages;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every page in `pages` must wrap a LeaderboardView, and `position` must be valid, or
        // this throws.
        LeaderboardView lb = (LeaderboardView) ((ViewTabPage) pages.get(position)).getView();
        lb.refresh();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
