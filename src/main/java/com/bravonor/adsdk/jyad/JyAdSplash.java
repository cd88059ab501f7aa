/*
 * Shows a JyAd splash by placing the SDK's ad view, and optionally a countdown skip view, in a
 * container inside the caller's parent view. The constructor stores its arguments and calls
 * initAd, which builds the container and a JyAdListener2 and then creates the ad view through
 * JyAd.initNormalAdView. The SDK's exposure callback is what tells the listener the ad has loaded.
 * Clicks and closes cancel the skip countdown and dismiss the splash. A failure clears the parent
 * and reports through AdReporter on the UI thread.
 */
package com.bravonor.adsdk.jyad;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.imeiadx.jsdk.jy.mob.JyAd;
import cn.imeiadx.jsdk.jy.mob.JyAdListener2;
import cn.imeiadx.jsdk.jy.mob.JyAdView;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.ReportType;
import com.bravonor.adsdk.Utils.SplashTimerUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdReporter;
import com.bravonor.adsdk.view.roundView;

public class JyAdSplash {

    public ViewGroup parentView;
    public RelativeLayout container;
    public JyAdView adView;

    public Activity activity;
    public LocalChooseBean chooseBean;
    public KjSplashAdListener splashListener;
    public BaseAgainAssignAdsListener againListener;
    public roundView roundAdView;
    public String zoneId;

    /**
     * No argument is null-checked; chooseBean must be non-null because its zone id is read
     * straight away.
     */
    public JyAdSplash(Activity activity, ViewGroup parentView, roundView roundAdView,KjSplashAdListener splashListener, BaseAgainAssignAdsListener againListener, LocalChooseBean chooseBean) {
        this.activity = activity;
        this.parentView = parentView;
        this.roundAdView = roundAdView;
        this.splashListener = splashListener;
        this.againListener = againListener;
        this.chooseBean = chooseBean;
        this.zoneId = chooseBean.getUnionZoneId();
        initAd();
    }

    public final void initAd() {
        container = new RelativeLayout(activity);
        container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//把sdk返回的布局放入这个容器中

        JyAdListener2 interactionListener = new JyAdListener2() {
            @Override
            public void onADReceive() {
                //广告数据下载成功后调用
            }

            @Override
            public void onADExposure() {
                //广告展示时调用
                splashListener.onADLoaded();

                // When load and show are split, this callback only reports loading, and the view
                // is attached later when the caller calls showAd.
                if (!GlobalConstants.IS_LOADSHOW_SPLIT) {
                    showAd();
                }
            }

            @Override
            public void onADClicked() {
                //广告点击时调用
                splashListener.onAdClick();
                // A click counts as the end of the splash, so dismissal follows at once and the
                // skip countdown is cancelled.
                splashListener.onAdDismiss();
                SplashTimerUtils.cancelSkipCountdown();
                AdReporter.report(activity, chooseBean, ReportType.CLICK);
            }

            @Override
            public void onNoAD(String msg) {
                //当广告请求失败时调用
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This work runs on the UI thread because it removes views from
                        // parentView.
                        if (parentView != null) {
                            parentView.removeAllViews();
                        }
                        if (chooseBean != null) {
                            // Only the message is set; the error code on chooseBean is left as it
                            // was.
                            chooseBean.setExcpMsg(msg);
                            AdReporter.reportFailure(activity, chooseBean, splashListener, againListener);
                        }
                    }
                });
            }

            @Override
            public void onClosed() {
                //广告关闭时调用
                SplashTimerUtils.cancelSkipCountdown();
                splashListener.onAdDismiss();
            }
        };
        adView = JyAd.initNormalAdView(activity, zoneId, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, interactionListener, false);//初始化广告，参数分别为上下文、广告id、广告的宽、高、广告事件监听
        adView.setOpen(false);
    }

    public void showAd() {
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The size is read from parentView on the calling thread; before parentView has been laid
        // out, both values are 0.
        frameLayoutParams.width = parentView.getWidth();
        frameLayoutParams.height = parentView.getHeight();
        //底部对齐
        frameLayoutParams.gravity = Gravity.BOTTOM;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On a repeated showAd adView is still in container; it is detached before being
                // added again.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                container.addView(adView, frameLayoutParams);//adView为初始化返回的布局直接放入收容器即可
                parentView.removeAllViews();
                if (roundAdView != null) {
                    // A view can have only one parent; detaching it alone from its old one avoids
                    // IllegalStateException when the skip view is reused, and keeps that parent's
                    // other views.
                    if (roundAdView.getParent() != null) {
                        ((ViewGroup) roundAdView.getParent()).removeView(roundAdView);
                    }
                    container.addView(roundAdView);
                    // The countdown starts from a fixed 5, and only when a skip view was given;
                    // without one, no countdown is started here.
                    SplashTimerUtils.startSkipCountdown(5, splashListener, activity, roundAdView);
                }
                // Removing all views from the container's current parent lets the addView below
                // succeed, since a View that already has a parent cannot be added again.
                if (container.getParent() != null) {
                    ((ViewGroup) container.getParent()).removeAllViews();
                }
                parentView.addView(container);
            }
        });
        // These reports and listener calls run right after the runnable is handed to
        // runOnUiThread, so off the UI thread they can come before the view is actually attached.
        AdReporter.report(activity, chooseBean, ReportType.SHOW);

        AdReporter.report(activity, chooseBean, ReportType.EXPOSURE);
        splashListener.onAdShow();
        // The listener gets onADExposure here, after onAdShow, and not from the SDK's exposure
        // callback, which sends onADLoaded instead.
        splashListener.onADExposure();
    }
}
