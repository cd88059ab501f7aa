/*
 * Loads a MBridge splash ad into a caller-supplied container. It shows the ad right after loading,
 * or waits for an explicit show call when GlobalConstants.IS_LOADSHOW_SPLIT is set. The
 * constructor stores its arguments, reads the timeout and combined zone id from chooseBean, and
 * calls loadSplash. loadSplash builds the handler, registers load and show listeners, and
 * preloads. The clicked flag is shared across show callbacks so that a click and the dismiss after
 * it do not both send onAdDismiss, and show resets the flag. destroy, pause and resume forward the
 * host's lifecycle to the handler. Load failures and a missing container end in notifyError.
 */
package com.bravonor.adsdk.mediation;

import android.app.Activity;
import android.view.ViewGroup;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.ActivityState;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdReporter;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;

public class SplashAdLoader {

    public KjSplashAdListener listener;
    public BaseAgainAssignAdsListener againAssignListener;
    public MBSplashHandler splashHandler;
    public LocalChooseBean chooseBean;
    public ViewGroup adContainer;
    public Activity activity;
    /**
     * Read from chooseBean at construction time and passed unchanged to setLoadTimeOut.
     */
    public int splashOverTime; //开屏广告超时时间
    public String unionZoneId; //混合id
    /**
     * Set by a click and cleared on every show. While it is set, onDismiss does not send
     * onAdDismiss a second time.
     */
    public boolean clicked;
    public String[] zoneIds;

    public SplashAdLoader(Activity activity,
                          ViewGroup adContainer,
                          KjSplashAdListener listener,
                          BaseAgainAssignAdsListener againAssignListener,
                          LocalChooseBean chooseBean) {
        // If any argument is null, the constructor returns before loading, and every field stays
        // null or zero.
        if (activity == null || adContainer == null || listener == null || againAssignListener == null || chooseBean == null) {
            return;
        }
        this.activity = activity;
        this.adContainer = adContainer;
        this.listener = listener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;

        unionZoneId = this.chooseBean.getUnionZoneId();
        splashOverTime = this.chooseBean.getSplashOverTime();
        loadSplash();
    }

    public final void loadSplash() {
        // Expects two ids joined by ';'. For example, "a;b" uses "a" and "b", while a lone "a"
        // returns here without creating a handler or reporting an error.
        zoneIds = unionZoneId.split(";");
        if (zoneIds.length < 2) {
            return;
        }
        // Leaves only the first id in the bean, so later reports carry that id.
        chooseBean.setUnionZoneId(zoneIds[0]);
        splashHandler = new MBSplashHandler(zoneIds[0],
                zoneIds[1], true, 5);

        // The timeout has to be set before preLoad runs at the end of this method.
        splashHandler.setLoadTimeOut(splashOverTime);
        //Splash ad load listener
        splashHandler.setSplashLoadListener(new MBSplashLoadListener() {

            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds, int reqType) {
                // If the activity is gone, the loaded event is dropped and nothing is shown. The
                // check also notifies ActivityState.
                if (isActivityDestroyed()) {
                    return;
                }
                getListener().onADLoaded();
                // When load and show are not split, the ad is shown right away. Otherwise the
                // caller must call show after onADLoaded.
                if (!GlobalConstants.IS_LOADSHOW_SPLIT) {
                    show();
                }
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String errorMsg, int reqType) {
                // Moves failure handling onto the UI thread. An empty code is used if the handler
                // is no longer available.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyError(errorMsg, getSplashHandler() != null ? getSplashHandler().getRequestId() : "");
                    }
                });
            }

            @Override
            public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean b) {
            }
        });
        //Ad show status listener
        splashHandler.setSplashShowListener(new MBSplashShowListener() {
            @Override
            public void onShowSuccessed(MBridgeIds mBridgeIds) {
                /*
                 Ad frame show success
                */
                getListener().onAdShow();
                getListener().onADExposure();
                // One successful show produces two reports, first EXPOSURE and then SHOW.
                AdReporter.reportEvent(getActivity(), getChooseBean(), AdEventType.EXPOSURE);
                AdReporter.reportEvent(getActivity(), getChooseBean(), AdEventType.SHOW);

            }

            @Override
            public void onDismiss(MBridgeIds mBridgeIds, int dismissType) {
                // After a click, onAdClicked has already sent onAdDismiss, so it is skipped here
                // to avoid a duplicate.
                if (!isClicked()) {
                    getListener().onAdDismiss();
                }
            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                /*
                Monitor displays ad clicks
                */
                setClicked(true);
                getListener().onAdClick();
                // A click is treated as the end of the splash, so dismiss is signalled right after
                // the click callback, before the click is reported.
                getListener().onAdDismiss();
                AdReporter.reportEvent(getActivity(), getChooseBean(), AdEventType.CLICK);

            }

            @Override
            public void onAdTick(MBridgeIds mBridgeIds, long millisUntilFinished) {

                /*
                Countdown
                */
            }

            @Override
            public void onShowFailed(MBridgeIds mBridgeIds, String errorMsg) {
                /*
                 Ad frame show failure
                 errorMsg:reason.
                */
            }

            @Override
            public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {
                /*
                 ZoomOut begin palying
                */
            }

            @Override
            public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {
                /*
                 ZoomOut finish palying
                */
            }
        });
        //Preload ad data
        splashHandler.preLoad();
    }


    /**
     * 销毁
     */
    public void destroy() {
        if (splashHandler != null) {
            splashHandler.onDestroy();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (splashHandler != null) {
            splashHandler.onPause();
        }
    }

    /**
     * 重启
     */
    public void resume() {
        if (splashHandler != null) {
            splashHandler.onResume();
        }
    }

    /**
     * show 开屏广告
     */
    public void show() {
        // Returns silently when the activity is null, destroyed or finishing.
        if (isActivityDestroyed()) return;
        if (adContainer == null) {
            // The message passed here is a fixed Chinese string saying the splash container
            // viewGroup is empty, and the code is empty.
            notifyError("开屏广告容器viewGroup为空", "");
            return;
        }
        if (splashHandler != null) {
            // If preload never created a handler, nothing is shown, but clicked is still reset
            // below.
            splashHandler.show(adContainer);
        }
        // Resetting the flag after each show request means a later dismiss is reported unless a
        // click happens in between.
        clicked = false;
    }

    public final boolean isActivityDestroyed() {
        // Returns false only for a live activity that is not finishing. In every other case,
        // ActivityState.onActivityGone runs on each call before true is returned.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            return false;
        }
        ActivityState.onActivityGone();
        return true;
    }

    public final void notifyError(String excpMsg, String excpCode) {
        // Without a chooseBean, neither the failure details nor handleFailure are reached, so
        // nothing is reported.
        if (chooseBean != null) {
            chooseBean.setExcpMsg(excpMsg);
            chooseBean.setExcpCode(excpCode);
            AdReporter.handleFailure(activity, chooseBean, listener, againAssignListener);
        }
    }

    private MBSplashHandler getSplashHandler() {
        return splashHandler;
    }

    private KjSplashAdListener getListener() {
        return listener;
    }

    private Activity getActivity() {
        return activity;
    }

    private LocalChooseBean getChooseBean() {
        return chooseBean;
    }

    private boolean isClicked() {
        return clicked;
    }

    private void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
