package com.solsabex.lib;

import android.widget.Toast;

import com.solsabex.solsabex.R;

class FriendDeleteCallback extends com.a.a.a.f {
    final FriendLongClickListener parent;

    FriendDeleteCallback(FriendLongClickListener parent) {
        this.parent = parent;
    }
    /**
     * A response shows a confirmation toast and then calls fetch(true) on the leaderboard.
     */
    @Override
    public void a(String response) {
        Toast.makeText(parent.view.getContext(), R.string.friend_deleted, Toast.LENGTH_SHORT).show();
        parent.view.fetch(true);
    }
}
