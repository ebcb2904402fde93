package com.solsabex.lib;

import android.view.View;

import org.json.JSONObject;

/**
 * Clears loading on both outcomes. On failure the spinner stays visible and the info view stays
 * hidden.
 */
class PlayerLoadCallback extends com.a.a.a.i {
    final PlayerFragment playerFragment;

    public PlayerLoadCallback(PlayerFragment enclosing){
        playerFragment = enclosing;
    }

    @Override
    public void a(Throwable throwable) {
        playerFragment.loading = false;
        return;
    }

    @Override
    public void a(JSONObject response){
        playerFragment.loading = false;
        playerFragment.progressBar.setVisibility(View.GONE);
        playerFragment.infoView.setVisibility(View.VISIBLE);
        playerFragment.showPlayer(response);
    }

}
