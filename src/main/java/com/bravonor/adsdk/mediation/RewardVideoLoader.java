/*
 * Loads a MBridge reward video as soon as it is constructed, and lets the caller display it later
 * with showAd. loadAd splits the combined zone id and creates the handler. It registers a listener
 * that turns handler callbacks into RewardVideoADListener calls and show/click reports, then sets
 * the mute state from volumeOn and starts the load. A load failure goes through notifyError, which
 * stores the message and request id on chooseBean and passes control to AdReporter.handleFailure.
 */
package com.bravonor.adsdk.mediation;

import android.app.Activity;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.RewardVideoADListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdReporter;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

public class RewardVideoLoader {
    public Activity activity;
    public RewardVideoADListener listener;
    public BaseAgainAssignAdsListener againAssignListener;
    public MBRewardVideoHandler rewardHandler;
    public LocalChooseBean chooseBean;
    /**
     * Copied from chooseBean at construction time. loadAd maps true to playVideoMute(2) and false
     * to playVideoMute(1).
     */
    public boolean volumeOn; //true=开，false=关

    public String unionZoneId; //混合id
    public String[] zoneIds;

    public RewardVideoLoader(Activity act,
                             RewardVideoADListener listener,
                             BaseAgainAssignAdsListener againAssignListener,
                             LocalChooseBean chooseBean) {
        // If any argument is null, the constructor returns without loading, so rewardHandler stays
        // null and showAd does nothing.
        if (act == null || listener == null || againAssignListener == null || chooseBean == null) {
            return;
        }
        this.activity = act;
        this.listener = listener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        this.unionZoneId = this.chooseBean.getUnionZoneId();
        this.volumeOn = this.chooseBean.isVolumeOn();
        loadAd();
    }

    public final void loadAd() {
        // Expects two ids joined by ';'. For example, "a;b" passes "a" and "b" to the handler,
        // while a single id like "a" stops here without reporting an error.
        zoneIds = unionZoneId.split(";");
        if (zoneIds.length < 2) {
            return;
        }
        // Leaves only the first id in the bean, so later reports carry that id rather than the
        // combined string.
        chooseBean.setUnionZoneId(zoneIds[0]);
        //step1:Init the MBRewardVideoHandler
        this.rewardHandler = new MBRewardVideoHandler(activity, zoneIds[0], zoneIds[1]);
        //step2:Set up listeners
        this.rewardHandler.setRewardVideoListener(new RewardVideoListener() {

            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {

            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                getListener().videoADClick();
                AdReporter.reportEvent(getActivity(), getChooseBean(), AdEventType.CLICK);
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                // Video completion alone triggers videoRewardVerify. The RewardInfo delivered
                // later to onAdClose is not consulted.
                getListener().videoPlayComplete();
                getListener().videoRewardVerify();
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {//加载失败
                // The handler's request id is stored as the exception code.
                notifyError(errorMsg, getRewardHandler().getRequestId());
            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) { //加载成功
                // A single load-success callback fires both videoLoadSuccess and videoCached, one
                // right after the other.
                getListener().videoLoadSuccess();
                getListener().videoCached();
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                getListener().videoADShow();
                AdReporter.reportEvent(getActivity(), getChooseBean(), AdEventType.SHOW);
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                getListener().videoAdClose();
            }
        });

        //step3:Set whether the video ads mute (1 = mute, 2 = sound on)
        this.rewardHandler.playVideoMute(volumeOn ? 2 : 1);
        this.rewardHandler.setRewardPlus(true); //奖励加码
        this.rewardHandler.load();
    }

    /**
     * Does nothing when no handler was created, which happens after a null argument or a zone id
     * with fewer than two parts. It does not check whether loading has finished.
     */
    public void showAd() {
        if (rewardHandler != null) {
            rewardHandler.show();
        }
    }

    /**
     * Unlike the other loaders, this does not null-check chooseBean. It is called only from a
     * handler callback, and the handler exists only after chooseBean was set.
     */
    public final void notifyError(String excpMsg, String excpCode) {
        chooseBean.setExcpMsg(excpMsg);
        chooseBean.setExcpCode(excpCode);
        AdReporter.handleFailure(activity, chooseBean, listener, againAssignListener);
    }

    private RewardVideoADListener getListener() {
        return listener;
    }

    private MBRewardVideoHandler getRewardHandler() {
        return rewardHandler;
    }

    private Activity getActivity() {
        return activity;
    }

    private LocalChooseBean getChooseBean() {
        return chooseBean;
    }
}
