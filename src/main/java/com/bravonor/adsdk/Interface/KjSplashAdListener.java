/*
 * Splash callbacks; onAdDismiss also comes from the skip countdown, on a tap or when it reaches
 * zero.
 */
package com.bravonor.adsdk.Interface;

public interface KjSplashAdListener extends BaseAdListener {
    void onADLoaded();

    void onAdShow();

    void onADExposure();

    void onAdClick();

    void onAdDismiss();

    void onAdReWard(int i);
}
