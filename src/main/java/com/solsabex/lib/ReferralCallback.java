/*
 * After the challenge referral POST succeeds, rebuilds the share intent so the next share carries
 * a new challenge id.
 */
package com.solsabex.lib;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ReferralCallback extends AsyncHttpResponseHandler {
    final ShareTargetListener shareListener;

    ReferralCallback(ShareTargetListener shareTargetListener) {
        shareListener = shareTargetListener;
    }

    @Override
    public void onSuccess(String response) {
        shareListener.fragment.shareChallenge();
    }
}
