/*
 * When a share target is chosen, posts a referral for the fragment's share token to the secure
 * base URL with no parameters. DrawReferralCallback handles the reply, and the method returns
 * false without touching the intent.
 */
package com.solsabex.lib;

import android.content.Intent;
import android.widget.ShareActionProvider;

class DrawShareListener implements ShareActionProvider.OnShareTargetSelectedListener {
    final DrawGameFragment fragment;

    DrawShareListener(DrawGameFragment drawGameFragment) {
        fragment = drawGameFragment;
    }

    @Override
    public boolean onShareTargetSelected(ShareActionProvider shareActionProvider, Intent intent) {
        fragment.api.post(MainActivity.secureBaseUrl + "/game/pick-draw/referral/" + fragment.shareToken,
                null,
                new DrawReferralCallback(this));
        return false;
    }
}
