/*
 * On each chosen share target, posts a referral for the current challenge id to the secure base
 * URL with no parameters, then returns false. The id is renewed only when ReferralCallback sees
 * the post succeed.
 */
package com.solsabex.lib;

import android.content.Intent;
import android.widget.ShareActionProvider;

class ShareTargetListener implements ShareActionProvider.OnShareTargetSelectedListener {
    final EventChallengeFragment fragment;

    ShareTargetListener(EventChallengeFragment eventChallengeFragment) {
        fragment = eventChallengeFragment;
    }

    @Override
    public boolean onShareTargetSelected(ShareActionProvider shareActionProvider, Intent intent) {
        fragment.apiClient.post(MainActivity.secureBaseUrl + "/game/pick-draw/referral/" + fragment.challengeId, null,
                new ReferralCallback(this));
        return false;
    }
}
