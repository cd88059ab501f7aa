// Stand-in of the JD ad SDK (com.jd.ad.sdk), which no registry serves: plain behaviour so the project's loaders run.
package com.jd.ad.sdk.imp;

import android.app.Activity;
import android.view.View;

import com.jd.ad.sdk.work.JadPlacementParams;

import standin.ads.PlaceholderAd;

// Common load path of JadBanner, JadInterstitial and JadSplash.
public abstract class JadAd {

    protected final Activity activity;
    protected final JadPlacementParams params;
    protected final JadListener listener;
    protected View adView;
    protected boolean destroyed;

    protected JadAd(Activity activity, JadPlacementParams params, JadListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        PlaceholderAd.MAIN.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (params == null || PlaceholderAd.isBlank(params.getPlacementId())) {
                listener.onAdLoadFailed(1, "empty placement id");
                return;
            }
            listener.onAdLoadSuccess();
            adView = render(PlaceholderAd.view(activity, "JD", 0xFFE1251B, this::onShown, listener::onAdClicked));
            listener.onAdRenderSuccess(adView);
        });
    }

    // Runs on the placeholder's first attach to a window.
    protected void onShown() {
        listener.onAdExposure();
    }

    // Wraps the placeholder into the view handed to onAdRenderSuccess.
    protected View render(View placeholder) {
        return placeholder;
    }
}
