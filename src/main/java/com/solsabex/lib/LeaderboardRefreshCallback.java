/*
 * Refetches the leaderboard through fetch(true) whenever a friend is added.
 */
package com.solsabex.lib;

class LeaderboardRefreshCallback implements OnFriendAddedListener {
    final LeaderboardView view;
    LeaderboardRefreshCallback(LeaderboardView view) {
        this.view = view;
    }

    @Override
    public void onFriendAdded() {
        this.view.fetch(true);
    }
}
