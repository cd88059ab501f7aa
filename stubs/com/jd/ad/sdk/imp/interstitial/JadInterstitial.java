// Stand-in of the JD ad SDK (com.jd.ad.sdk), which no registry serves: plain behaviour so the project's loaders run.
package com.jd.ad.sdk.imp.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.jd.ad.sdk.imp.JadAd;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadInterstitial extends JadAd {

    private Dialog dialog;

    public JadInterstitial(Activity activity, JadPlacementParams params, JadListener listener) {
        super(activity, params, listener);
    }

    // Shows the rendered placeholder in a dialog; does nothing before a render or while showing.
    public void showInterstitialAd(Activity activity) {
        if (destroyed || adView == null || activity == null || (dialog != null && dialog.isShowing())) {
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        dialog = new Dialog(activity);
        dialog.setContentView(adView);
        dialog.setOnDismissListener(d -> listener.onAdDismissed());
        dialog.show();
    }

    public void destroy() {
        destroyed = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
