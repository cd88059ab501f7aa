/*
 * Requests a full-width banner from the Jad SDK as soon as the object is constructed, and passes
 * the SDK's callbacks on to a BannerAdListener. The constructor stores its arguments, takes the
 * placement id from the LocalChooseBean and calls loadBanner, which builds the placement params
 * and starts the load. When rendering succeeds, the ad view goes to the listener. Exposure and
 * click are both forwarded and reported through AdReporter. Load or render failures go through
 * reportError, and destroy releases the banner once the caller is done with it.
 */
package com.bravonor.adsdk.jad;

import android.app.Activity;
import android.view.View;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.banner.JadBanner;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.bravonor.adsdk.Interface.BannerAdListener;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Utils.ReportType;
import com.bravonor.adsdk.Utils.ScreenUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdReporter;

public class JadBannerAd {

    public Activity activity;
    public LocalChooseBean chooseBean;
    public BannerAdListener bannerListener;
    public BaseAgainAssignAdsListener againListener;
    public String zoneId;

    public JadBanner bannerView;

    /**
     * If any argument is null, the constructor returns before storing anything or loading, so
     * every field stays null.
     */
    public JadBannerAd(Activity activity, BannerAdListener bannerListener, BaseAgainAssignAdsListener againListener, LocalChooseBean chooseBean) {
        if (activity == null || bannerListener == null || againListener == null || chooseBean == null) {
            return;
        }
        this.activity = activity;
        this.bannerListener = bannerListener;
        this.againListener = againListener;
        this.chooseBean = chooseBean;
        this.zoneId = chooseBean.getUnionZoneId();
        loadBanner();
    }

    public final void loadBanner() {
        float screenWidth = ScreenUtils.getScreenWidth(activity);
        // For example, a 1080-pixel-wide screen gives a banner about 190.8 pixels high.
        float bannerHeight = (float) (screenWidth / 5.66);//按5.66的宽高比计算高度
        JadPlacementParams params = new JadPlacementParams.Builder()
                .setPlacementId(zoneId)
                .setSupportDeepLink(true)
                .setSize(screenWidth, bannerHeight)
                .setCloseHide(true)//设置广告该点关闭后消失
                .build();
        bannerView = new JadBanner(activity, params, new JadListener() {
            @Override
            public void onAdLoadSuccess() {

            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                JadBannerAd.this.reportError(message, code + "");

            }

            @Override
            public void onAdRenderSuccess(View view) {
                // The view is passed to the listener before onAdReady, so the listener already
                // holds it when it is told the ad is ready.
                bannerListener.AdView(view);
                bannerListener.onAdReady();
            }

            @Override
            public void onAdRenderFailed(int code, String message) {
                JadBannerAd.this.reportError(message, code + "");
            }

            @Override
            public void onAdExposure() {
                bannerListener.onAdShow();
                AdReporter.report(activity, chooseBean, ReportType.EXPOSURE);
            }

            @Override
            public void onAdClicked() {
                bannerListener.onAdClick();
                AdReporter.report(activity, chooseBean, ReportType.CLICK);
            }

            @Override
            public void onAdDismissed() {
                bannerListener.onAdClose();
            }
        });
        bannerView.loadAd();
    }

    public final void reportError(String message, String code) {
        // The message and code are written onto chooseBean first, so the bean handed to
        // reportFailure together with both listeners carries this failure's details.
        chooseBean.setExcpMsg(message);
        chooseBean.setExcpCode(code);
        AdReporter.reportFailure(activity, chooseBean, bannerListener, againListener);
    }

    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }
}
