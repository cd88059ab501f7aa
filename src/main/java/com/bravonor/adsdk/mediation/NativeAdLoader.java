/*
 * Wraps a MBridge native advanced ad, and the constructor starts loading as soon as its arguments
 * are stored. loadAd splits the combined zone id, builds and sizes the handler, and registers a
 * listener that drives everything after that. On a successful load, the handler's view group is
 * wrapped in a NativeModelData and appended to adList, and the whole list is passed to the
 * listener. Impressions and clicks are forwarded and reported only once that container is set.
 * Load failures go through notifyError, which stores the message and request id on chooseBean
 * before AdReporter.handleFailure runs. The anonymous listener reads this shared state through the
 * private getters.
 */
package com.bravonor.adsdk.mediation;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.NativeModelListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.NativeModelData;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdReporter;
import com.mbridge.msdk.out.MBMultiStateEnum;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.NativeAdvancedAdListener;

import java.util.ArrayList;
import java.util.UUID;

/**
 * mediation NativeAdLoader调用接口
 */
public class NativeAdLoader {

    public MBNativeAdvancedHandler nativeHandler;
    public ViewGroup adContainer;
    public NativeModelListener listener;
    public BaseAgainAssignAdsListener againAssignListener;
    public Context context;
    public LocalChooseBean chooseBean;
    /**
     * Holds two ids joined by ';'. For example, "a;b" passes "a" as the first and "b" as the
     * second handler argument.
     */
    public String unionZoneId; //混合id

    /**
     * Grows by one entry per successful load and is never cleared here, so reqSuccess receives
     * every entry this instance has collected.
     */
    public ArrayList<NativeModelData> adList = new ArrayList<>();

    /**
     * Regenerated as a 32-character hex string with the dashes removed on each successful load. It
     * is copied into chooseBean just before show and click reports so they carry it.
     */
    public String uuid;//视图id
    public String[] zoneIds;

    public NativeAdLoader(Context context, NativeModelListener listener,
                          BaseAgainAssignAdsListener againAssignListener,
                          LocalChooseBean chooseBean) {
        // If any argument is null, the constructor returns before loading, and every field except
        // adList stays null.
        if (context == null || listener == null || againAssignListener == null || chooseBean == null) {
            return;
        }
        this.context = context;
        this.listener = listener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        this.unionZoneId = this.chooseBean.getUnionZoneId();
        loadAd();
    }

    public final void loadAd() {
        // A value with fewer than two parts, such as "a", makes loadAd return without creating a
        // handler and without reporting any error.
        zoneIds = unionZoneId.split(";");
        if (zoneIds.length < 2) {
            return;
        }
        // Overwrites the bean's combined id with just the first part, so later reports built from
        // chooseBean carry that id. The unionZoneId field keeps the full string.
        chooseBean.setUnionZoneId(zoneIds[0]);

        // The context is cast to Activity, so the constructor needs an Activity or this cast
        // throws ClassCastException.
        nativeHandler = new MBNativeAdvancedHandler((Activity) context, zoneIds[0], zoneIds[1]);
        // Uses the width from GlobalConstants and a fixed height of 320.
        nativeHandler.setNativeViewSize(GlobalConstants.Width, 320);

        // Set the video mute state
        nativeHandler.setPlayMuteState(1);
        nativeHandler.setCloseButtonState(MBMultiStateEnum.positive);

        nativeHandler.autoLoopPlay(1);
        nativeHandler.setAdListener(new NativeAdvancedAdListener() {
            @Override
            public void onLoadFailed(MBridgeIds ids, String errorMsg) {//加载失败
                // The handler's request id is stored as the exception code.
                notifyError(errorMsg, getNativeHandler().getRequestId());
            }

            @Override
            public void onLoadSuccessed(MBridgeIds ids) {//加载成功
                // Setting the container here is what unblocks the impression and click callbacks
                // below, which return early while it is null.
                adContainer = getNativeHandler().getAdViewGroup();
                NativeModelData nativeModelData = new NativeModelData(getContext(), getAdContainer(), getNativeHandler(), getChooseBean());
                uuid = UUID.randomUUID().toString().replaceAll("-", "");
                getAdList().add(nativeModelData);
                getListener().reqSuccess(getAdList());
            }

            @Override
            public void onLogImpression(MBridgeIds ids) {//展示

                //如果广告父布局viewGroup为null，后面错误代码一律不处理。
                if (getAdContainer() == null)
                    return;

                getListener().onAdShow(getAdContainer());
                getChooseBean().setNativeUuid(getUuid());
                AdReporter.reportEvent(getContext(), getChooseBean(), AdEventType.SHOW);
            }

            @Override
            public void onClick(MBridgeIds ids) {//点击

                //如果广告父布局viewGroup为null，后面错误代码一律不处理。
                if (getAdContainer() == null)
                    return;

                getListener().onAdClick(getAdContainer());
                getChooseBean().setNativeUuid(getUuid());
                AdReporter.reportEvent(getContext(), getChooseBean(), AdEventType.CLICK);
            }

            @Override
            public void onLeaveApp(MBridgeIds ids) {

            }

            @Override
            public void showFullScreen(MBridgeIds ids) {

            }

            @Override
            public void closeFullScreen(MBridgeIds ids) {

            }

            @Override
            public void onClose(MBridgeIds ids) {//关闭
                // Reads the field directly, so the listener receives whatever container is set,
                // which may be null.
                getListener().onAdClose(adContainer);
            }
        });

        nativeHandler.load();
    }

    /**
     * Records the failure on chooseBean when one exists, then always hands off to
     * AdReporter.handleFailure with the stored context and listeners.
     */
    public final void notifyError(String excpMsg, String excpCode) {
        if (chooseBean != null) {
            chooseBean.setExcpMsg(excpMsg);
            chooseBean.setExcpCode(excpCode);
        }
        AdReporter.handleFailure(context, chooseBean, listener, againAssignListener);
    }

    private MBNativeAdvancedHandler getNativeHandler() {
        return nativeHandler;
    }

    private ViewGroup getAdContainer() {
        return adContainer;
    }

    private NativeModelListener getListener() {
        return listener;
    }

    private Context getContext() {
        return context;
    }

    private LocalChooseBean getChooseBean() {
        return chooseBean;
    }

    private String getUuid() {
        return uuid;
    }

    private ArrayList<NativeModelData> getAdList() {
        return adList;
    }
}
