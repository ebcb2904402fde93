package com.solsabex.lib;

/**
 * Set on the outer event pager.
 */
class EventPageChangeListener implements android.support.v4.view.cs {

    final EventChallengeFragment fragment;

    EventPageChangeListener(EventChallengeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(int i, float v, int i2) {

    }

    @Override
    public void a(int i) {
        // Page 1 is the leaderboard tab in EventChallengeFragment.
        if (i == 1) {
            fragment.refreshLeaderboard();
        }
    }

    @Override
    public void b(int i) {

    }
}
