/*
 * Interstitial callbacks: loaded, shown, clicked, dismissed, and the video played through.
 */
package com.bravonor.adsdk.Interface;

public interface KjInterstitialFullScreenVideoADListener extends BaseAdListener {
    void onAdLoadComplete();

    void onAdShow();

    void onAdClick();

    void onAdDismiss();

    void onVideoComplete();
}
