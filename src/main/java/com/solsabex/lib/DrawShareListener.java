package com.solsabex.lib;

import android.content.Intent;
import android.support.v7.widget.ShareActionProvider;

/**
 * Records the draw's shareToken as a referral when a share target is chosen.
 */
class DrawShareListener implements android.support.v7.widget.ai {
    final DrawGameFragment fragment;

    DrawShareListener(DrawGameFragment drawGameFragment) {
        fragment = drawGameFragment;
    }

    @Override
    public boolean a(ShareActionProvider shareActionProvider, Intent intent) {
        fragment.api.post(MainActivity.secureBaseUrl + "/game/pick-draw/referral/" + fragment.shareToken,
                null,
                new DrawReferralCallback(this));
        return false;
    }
}
