/*
 * Handles a successful friend delete request by showing a short toast in the leaderboard view's
 * context, then refetching that view with fetch(true).
 */
package com.solsabex.lib;

import android.widget.Toast;

import com.solsabex.solsabex.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

class FriendDeleteCallback extends AsyncHttpResponseHandler {
    final FriendLongClickListener parent;

    FriendDeleteCallback(FriendLongClickListener parent) {
        this.parent = parent;
    }
    @Override
    public void onSuccess(String response) {
        Toast.makeText(parent.view.getContext(), R.string.friend_deleted, Toast.LENGTH_SHORT).show();
        parent.view.fetch(true);
    }
}
