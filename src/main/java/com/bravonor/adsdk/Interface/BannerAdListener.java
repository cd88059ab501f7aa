/*
 * Banner callbacks, expected in this order: view, ready, show, click, close.
 */
package com.bravonor.adsdk.Interface;

import android.view.View;

public interface BannerAdListener extends BaseAdListener {
    void AdView(View view);

    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
