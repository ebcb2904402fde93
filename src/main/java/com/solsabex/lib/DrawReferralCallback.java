/*
 * After the referral POST for a shared draw succeeds, asks the draw game fragment, reached through
 * the share listener, to prepare its share again.
 */
package com.solsabex.lib;

import com.loopj.android.http.AsyncHttpResponseHandler;

class DrawReferralCallback extends AsyncHttpResponseHandler {
    final DrawShareListener shareListener;

    DrawReferralCallback(DrawShareListener drawShareListener) {
        shareListener = drawShareListener;
    }

    @Override
    public void onSuccess(String response) {
        shareListener.fragment.prepareShare();
    }
}
