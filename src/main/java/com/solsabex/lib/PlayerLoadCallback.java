/*
 * Handles the reply to a player request: on success it swaps the progress bar for the info view
 * and passes the JSON to showPlayer.
 */
package com.solsabex.lib;

import android.view.View;

import org.json.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;

class PlayerLoadCallback extends JsonHttpResponseHandler {
    final PlayerFragment playerFragment;

    public PlayerLoadCallback(PlayerFragment enclosing){
        playerFragment = enclosing;
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Only the flag is cleared, so the progress bar stays and the next onStart can try again.
        playerFragment.loading = false;
        return;
    }

    @Override
    public void onSuccess(JSONObject response){
        playerFragment.loading = false;
        playerFragment.progressBar.setVisibility(View.GONE);
        playerFragment.infoView.setVisibility(View.VISIBLE);
        playerFragment.showPlayer(response);
    }

}
