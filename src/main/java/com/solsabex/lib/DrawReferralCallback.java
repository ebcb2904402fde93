package com.solsabex.lib;

class DrawReferralCallback extends com.a.a.a.f {
    final DrawShareListener shareListener;

    DrawReferralCallback(DrawShareListener drawShareListener) {
        shareListener = drawShareListener;
    }

    @Override
    public void a(String response) {
        // Prepares the next share once the referral post has completed.
        shareListener.fragment.prepareShare();
    }
}
