/*
 * Loads an interstitial from the Jad SDK on construction, and shows it only when the caller calls
 * showAd. The constructor copies its arguments, takes the placement id from chooseBean and calls
 * loadAd. loadAd registers a listener that turns SDK events into
 * KjInterstitialFullScreenVideoADListener calls. Render success is reported as load completion,
 * and exposure and click are also reported through AdReporter. Any load or render failure goes to
 * reportError, which stores the error on chooseBean before reporting it. destroy releases the SDK
 * object and clears the field, so later showAd calls do nothing.
 */
package com.bravonor.adsdk.jad;

import android.app.Activity;
import android.view.View;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.interstitial.JadInterstitial;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.Utils.ReportType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdReporter;

public class JadInterstitialAd {

    public Activity activity;
    public LocalChooseBean chooseBean;
    public KjInterstitialFullScreenVideoADListener interstitialListener;
    public BaseAgainAssignAdsListener againListener;
    public String zoneId;
    public JadInterstitial interstitial;

    /**
     * Any null argument makes the constructor return without storing fields or starting a load.
     */
    public JadInterstitialAd(Activity activity, KjInterstitialFullScreenVideoADListener interstitialListener, BaseAgainAssignAdsListener againListener, LocalChooseBean chooseBean) {
        if (activity == null || interstitialListener == null || againListener == null || chooseBean == null) {
            return;
        }
        this.activity = activity;
        this.interstitialListener = interstitialListener;
        this.againListener = againListener;
        this.chooseBean = chooseBean;
        this.zoneId = chooseBean.getUnionZoneId();
        loadAd();
    }

    public final void loadAd() {
        // The requested size is a fixed 320 by 240, not derived from the screen as in the banner.
        JadPlacementParams params = new JadPlacementParams.Builder()
                .setPlacementId(zoneId)
                .setSupportDeepLink(true)
                .setSize(320, 240)
                .setCloseHide(true)//设置广告该点关闭后消失
                .build();

        interstitial = new JadInterstitial(activity, params, new JadListener() {
            @Override
            public void onAdLoadSuccess() {

            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                reportError(message, code + "");

            }

            @Override
            public void onAdRenderSuccess(View view) {
                // Load completion is signalled only after rendering succeeds, so the caller is
                // never told the ad is ready while it could still fail to render.
                interstitialListener.onAdLoadComplete();
            }

            @Override
            public void onAdRenderFailed(int code, String message) {
                reportError(message, code + "");
            }

            @Override
            public void onAdExposure() {
                interstitialListener.onAdShow();

                AdReporter.report(activity, chooseBean, ReportType.EXPOSURE);
            }

            @Override
            public void onAdClicked() {
                interstitialListener.onAdClick();

                AdReporter.report(activity, chooseBean, ReportType.CLICK);
            }

            @Override
            public void onAdDismissed() {
                interstitialListener.onAdDismiss();
            }
        });
        interstitial.loadAd();
    }

    /**
     * Does nothing before loadAd has created the SDK object, or after destroy has cleared it.
     */
    public void showAd() {
        if (interstitial != null) {
            interstitial.showInterstitialAd(activity);
        }
    }

    public void destroy() {
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
    }

    public final void reportError(String message, String code) {
        this.chooseBean.setExcpMsg(message);
        this.chooseBean.setExcpCode(code);
        AdReporter.reportFailure(this.activity, this.chooseBean, interstitialListener, this.againListener);
    }
}
