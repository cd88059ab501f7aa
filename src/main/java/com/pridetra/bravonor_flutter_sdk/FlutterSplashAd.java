/*
 * Splash ad that hands all of its work to SplashAdSecondActivity. load launches that activity with
 * this ad's tracked id and its position id, show asks the activity's static native ad to display,
 * and release finishes the activity only when that activity belongs to this ad. load resolves its
 * id through the manager, so the ad must be tracked first; for an untracked ad adIdFor returns
 * null, which the int parameter cannot hold.
 */
package com.pridetra.bravonor_flutter_sdk;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FlutterSplashAd extends FlutterAd.FlutterOverlayAd implements FlutterDestroyableAd  {
    @NonNull
    public final AdInstanceManager manager;
    @NonNull
    public final String adPosId;

    private FlutterSplashAd(@NonNull AdInstanceManager manager, @NonNull String adPosId){
        this.manager = manager;
        this.adPosId = adPosId;
    }

    @Override
    public void load() {
        SplashAdSecondActivity.startActivity(manager.activity, manager, manager.adIdFor(this), adPosId);
    }

    @Override
    public void show() {
        // Acts on the native ad of the most recently created splash activity, because the activity
        // keeps a single static ad.
        SplashAdSecondActivity.showAd();
    }

    @Override
    public void release() {

        // Finishes the live splash activity, if it shows this ad, and clears the reference so a
        // second release does nothing.
        if (SplashAdSecondActivity.curSplashActivity != null
                && manager.adForId(((SplashAdSecondActivity) SplashAdSecondActivity.curSplashActivity).adId) == this) {
            Log.i("kaijiaplugin","Splash Ad Release");
            SplashAdSecondActivity.curSplashActivity.finish();
            SplashAdSecondActivity.curSplashActivity = null;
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


        public FlutterSplashAd build() {
            // Both fields are required, the same as in the interstitial builder; a missing one
            // throws IllegalStateException.
            if (manager == null) {
                throw new IllegalStateException("AdInstanceManager cannot not be null.");
            }
            if (adPosId == null) {
                throw new IllegalStateException("adPosId cannot not be null.");
            }

            return new FlutterSplashAd(manager, adPosId);
        }
    }
}
