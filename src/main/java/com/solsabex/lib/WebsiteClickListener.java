/*
 * Click listener that reads the website field from PlayerFragment.player at click time, so it
 * follows whichever player the fragment has loaded.
 */
package com.solsabex.lib;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A click opens the shown player's "website" through an ACTION_VIEW intent. Nothing happens
 * before the player is loaded or when it has no website.
 */
class WebsiteClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    WebsiteClickListener(PlayerFragment playerFragment) {
        fragment = playerFragment;
    }

    @Override
    public void onClick(View view) {
        // optString gives an empty string for a missing key, so a null player and a player without
        // a website both end at length 0.
        String website = (fragment.player == null) ? "" : fragment.player.optString("website");
        if (website.length() > 0) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(website)));
        }
    }
}
