// Stand-in of the JD ad SDK (com.jd.ad.sdk), which no registry serves: plain behaviour so the project's loaders run.
package com.jd.ad.sdk.imp.splash;

import android.app.Activity;

import com.jd.ad.sdk.imp.JadAd;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

import standin.ads.PlaceholderAd;

public class JadSplash extends JadAd {

    public JadSplash(Activity activity, JadPlacementParams params, JadListener listener) {
        super(activity, params, listener);
    }

    // Dismisses once, the skip time after the first attach.
    @Override
    protected void onShown() {
        super.onShown();
        PlaceholderAd.MAIN.postDelayed(listener::onAdDismissed, params.getSkipTime() * 1000L);
    }
}
