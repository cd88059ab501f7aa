/*
 * Wraps the ad SDK's full-screen interstitial so that Dart can load, show and release it by id.
 * load creates a fresh native ad bound to the manager's current activity and starts loading it.
 * The listener turns SDK callbacks into manager events that carry this ad's id, so the ad must be
 * tracked before they fire. show does nothing until load has created the native ad, and release
 * destroys that ad.
 */
package com.pridetra.bravonor_flutter_sdk;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.Tools.KjInterstitialFullScreenVideoAd;
import com.bravonor.adsdk.bean.DrawSlot;

public class FlutterInterstitialAd extends FlutterAd.FlutterOverlayAd implements FlutterDestroyableAd {
    /**
     * Null until load runs; each load replaces it with a new instance.
     */
    public  KjInterstitialFullScreenVideoAd interstitialAd;


    /**
     * This initializer runs before the constructor body, which is fine because the callbacks only
     * read manager when the SDK fires them, after construction.
     */
    public KjInterstitialFullScreenVideoADListener screenADListener = new KjInterstitialFullScreenVideoADListener() {
        @Override
        public void onAdShow() {
            Log.d("Bravonor.InterstitialAd","load state onshow");
            manager.onAdExpose(FlutterInterstitialAd.this);
        }

        @Override
        public void onAdLoadComplete() {
            Log.d("Bravonor.InterstitialAd","load state onAdLoadComplete");
            manager.onAdReceive(FlutterInterstitialAd.this);
        }

        @Override
        public void onAdDismiss() {
            Log.d("Bravonor.InterstitialAd","load state  ondismiss");
            manager.onAdClose(FlutterInterstitialAd.this);
        }

        @Override
        public void onAdClick() {
            Log.d("Bravonor.InterstitialAd","load state onclick");
            manager.onAdClick(FlutterInterstitialAd.this);
        }

        @Override
        public void onFailed(String s) {
            // The error text is only logged; Dart receives just the adId and the event name.
            Log.d("Bravonor.InterstitialAd","load state onfailed ,插屏错误：" + s);
            manager.onAdFailed(FlutterInterstitialAd.this);
        }

        @Override
        public void onVideoComplete() {
            // Video completion is only logged; Dart gets no event for it.
            Log.d("ADstate", "onVideoComplete");
        }

    };
    @NonNull
    public final AdInstanceManager manager;
    @NonNull
    public final String adPosId;

    private FlutterInterstitialAd(@NonNull AdInstanceManager manager, @NonNull String adPosId){
        this.manager = manager;
        this.adPosId = adPosId;
    }

    @Override
    public void load() {
        // Load interstitial ad
        DrawSlot drawSlot = new DrawSlot.Builder().setAdZoneId(adPosId).build();
        Log.d("Bravonor.InterstitialAd","load adposId = " + adPosId);
        // Binds to the activity that is current at load time, so a later setActivity does not
        // affect an ad that is already loaded.
        interstitialAd = new KjInterstitialFullScreenVideoAd(manager.activity, drawSlot, screenADListener);
        interstitialAd.loadInterstitialAd();
    }


    @Override
    public void show() {
        // A show that comes before any load only logs a warning.
        if (interstitialAd == null) {
            Log.w("Bravonor.InterstitialAd","FlutterInterstitialAd is null ");
            return;
        }
        interstitialAd.showInterstitialAd();
    }


    @Override
    public void release() {
         // Covers a release that comes before any load.
         if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    // Builder
    public static class Builder {

        @Nullable
        public AdInstanceManager manager = null;
        @Nullable
        public String adPosId = null;

        public Builder setManager(@NonNull AdInstanceManager adInstanceManager) {
            this.manager = adInstanceManager;
            return this;
        }
        public Builder setAdPosId(@NonNull String adPosId) {
            this.adPosId = adPosId;
            return this;
        }


        public FlutterInterstitialAd build() {
            // Both fields are required: a missing posId argument from Dart reaches this point as
            // null and throws IllegalStateException inside onMethodCall.
            if (manager == null) {
                throw new IllegalStateException("AdInstanceManager cannot not be null.");
            }
            if (adPosId == null) {
                throw new IllegalStateException("adPosId cannot not be null.");
            }

            return new FlutterInterstitialAd(manager, adPosId);
        }
    }
}
