// Stand-in of the Mintegral ad SDK (com.mbridge.msdk.out), which no registry serves: plain behaviour so the project's loaders run.
package com.mbridge.msdk.out;

import android.app.Activity;

import standin.ads.PlaceholderAd;

public class MBRewardVideoHandler {

    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private String requestId;
    private boolean loaded;

    public MBRewardVideoHandler(Activity activity, String placementId, String unitId) {
        // activity is not read: the stand-in shows nothing on screen
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void playVideoMute(int muteState) {
        // the placeholder plays no sound
    }

    public void setRewardPlus(boolean rewardPlus) {
        // every completed play is rewarded the same
    }

    public String getRequestId() {
        return requestId;
    }

    public void load() {
        requestId = PlaceholderAd.requestId();
        loaded = false;
        PlaceholderAd.MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (PlaceholderAd.isBlank(ids.getPlacementId()) || PlaceholderAd.isBlank(ids.getUnitId())) {
                listener.onVideoLoadFail(ids, "empty id");
                return;
            }
            loaded = true;
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        });
    }

    // Plays through at once; a loaded ad is used up by one show.
    public void show() {
        if (listener == null) {
            return;
        }
        if (!loaded) {
            listener.onShowFail(ids, "not loaded");
            return;
        }
        loaded = false;
        listener.onAdShow(ids);
        listener.onVideoComplete(ids);
        listener.onAdClose(ids, new RewardInfo());
    }
}
