package com.solsabex.lib;

class ReferralCallback extends com.a.a.a.f {
    final ShareTargetListener shareListener;

    ReferralCallback(ShareTargetListener shareTargetListener) {
        shareListener = shareTargetListener;
    }

    @Override
    public void a(String response) {
        // Replace the id just used so the next share gets its own.
        shareListener.fragment.shareChallenge();
    }
}
