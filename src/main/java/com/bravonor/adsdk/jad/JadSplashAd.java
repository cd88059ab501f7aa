/*
 * Loads a Jad splash ad into a full-size container and attaches it to a view supplied by the
 * caller. The constructor reads the placement id and the tolerance time from chooseBean, then
 * starts loadAd. When rendering succeeds, the ad view is kept in splashAdView and the listener is
 * told it loaded. If GlobalConstants.IS_LOADSHOW_SPLIT is false, showAd follows at once; otherwise
 * the caller must call showAd, which does nothing until a view has been rendered. Failures clear
 * the parent view and go through reportError, and rendering or showing stops once the activity is
 * finishing or destroyed.
 */
package com.bravonor.adsdk.jad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.splash.JadSplash;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.ReportType;
import com.bravonor.adsdk.Utils.SpUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdReporter;

public class JadSplashAd {

    public Activity activity;
    public ViewGroup parentView;
    public RelativeLayout splashContainer;
    public BaseAgainAssignAdsListener againListener;
    public LocalChooseBean chooseBean;
    public KjSplashAdListener splashListener;
    public View splashAdView;
    public String zoneId;
    public int overTime;

    public JadSplash splashView;


    /**
     * Returns without storing anything or loading when any argument is null.
     */
    public JadSplashAd(Activity activity, ViewGroup parentView, KjSplashAdListener splashListener, BaseAgainAssignAdsListener againListener, LocalChooseBean chooseBean) {
        if (activity == null || parentView == null || splashListener == null || againListener == null || chooseBean == null) {
            return;
        }
        this.activity = activity;
        this.parentView = parentView;
        this.splashListener = splashListener;
        this.againListener = againListener;
        this.chooseBean = chooseBean;
        this.zoneId = chooseBean.getUnionZoneId();
        // overTime is passed to the SDK as the request's tolerate time.
        this.overTime = this.chooseBean.getSplashOverTime();
        loadAd();

    }

    public final void loadAd() {
        splashContainer = new RelativeLayout(activity);
        splashContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A stored value of 0 is treated as unset and replaced by 5, so a skip time of 0 can never
        // reach the SDK.
        int skipTime = SpUtils.getInt(activity.getApplicationContext(), "skipTime");
        if (skipTime == 0){
            skipTime = 5;
        }
        JadPlacementParams params = new JadPlacementParams.Builder()
                .setPlacementId(zoneId)
                .setSize(800, 1200)
                .setSupportDeepLink(true)
                .setTolerateTime(overTime)
                .setSkipTime(skipTime)
                .build();

        splashView = new JadSplash(activity, params, new JadListener() {
            @Override
            public void onAdLoadSuccess() {

            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                // The parent is emptied before the failure is reported, so no content stays in it.
                if (parentView != null) {
                    parentView.removeAllViews();
                }
                reportError(message, code + "");
            }

            @Override
            public void onAdRenderSuccess(final View view) {
                // A render that arrives after the activity has finished or been destroyed is
                // dropped, so the listener never hears of it and showAd has no view to add.
                if (isActivityGone()) {
                    return;
                }
                if (view == null) {
                    return;
                }
                splashAdView = view;
                if (splashListener != null) {
                    splashListener.onADLoaded();
                }

                if (!GlobalConstants.IS_LOADSHOW_SPLIT){
                    showAd();
                }
            }

            @Override
            public void onAdRenderFailed(int code, String message) {
                if (parentView != null) {
                    parentView.removeAllViews();
                }
                reportError(message, code + "");
            }

            @Override
            public void onAdExposure() {
                splashListener.onADExposure();
                AdReporter.report(activity, chooseBean, ReportType.EXPOSURE);

            }

            @Override
            public void onAdClicked() {
                splashListener.onAdClick();
                // A click also reports dismissal, so the listener sees the splash end as soon as
                // it is clicked.
                splashListener.onAdDismiss();

                AdReporter.report(activity, chooseBean, ReportType.CLICK);
            }

            @Override
            public void onAdDismissed() {
                splashListener.onAdDismiss();
            }
        });
        splashView.loadAd();
    }

    public void showAd() {
        if (splashAdView == null) {
            return;
        }
        if (isActivityGone()) {
            return;
        }
        // 将view添加到广告展示容器中
        if (splashAdView.getParent() != null) {
            ((ViewGroup) splashAdView.getParent()).removeAllViews();
        }
        // Clearing the parent also removes splashContainer left from an earlier call, so re-adding
        // it below does not fail because the view already has a parent.
        parentView.removeAllViews();
        splashContainer.addView(splashAdView);
        parentView.addView(splashContainer);
        splashListener.onAdShow();
        // SHOW is reported here, when the view is attached; EXPOSURE is reported separately, when
        // the SDK signals exposure.
        AdReporter.report(activity, chooseBean, ReportType.SHOW);
    }

    public final boolean isActivityGone() {
        return activity == null || activity.isDestroyed() || activity.isFinishing();
    }

    /**
     * A null chooseBean skips the whole report, since the error details are stored on it.
     */
    public final void reportError(String message, String code) {
        if (chooseBean != null) {
            chooseBean.setExcpMsg(message);
            chooseBean.setExcpCode(code);
            AdReporter.reportFailure(activity, chooseBean, splashListener, againListener);
        }
    }
}
