/*
 * Click listener bound to one LeaderboardView at construction; the clicked view passed to onClick
 * is ignored.
 */
package com.solsabex.lib;

import android.view.View;

class AddFriendClickListener implements View.OnClickListener {
    final LeaderboardView view;
    AddFriendClickListener(LeaderboardView view) {
        this.view = view;
    }
    @Override
    public void onClick(View view) {
        // A click only calls addFriend on the leaderboard view.
        this.view.addFriend();
    }
}
