package com.solsabex.lib;

import android.view.View;

class LeaderboardRefreshListener implements View.OnClickListener {
    final LeaderboardView view;
    LeaderboardRefreshListener(LeaderboardView view) {
        this.view = view;
    }
    @Override
    public void onClick(View view) {
        // A click only calls addFriend on the leaderboard view.
        this.view.addFriend();
    }
}
