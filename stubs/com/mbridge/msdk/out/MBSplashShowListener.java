// Stand-in of the Mintegral ad SDK (com.mbridge.msdk.out), which no registry serves: plain behaviour so the project's loaders run.
package com.mbridge.msdk.out;

public interface MBSplashShowListener {

    void onShowSuccessed(MBridgeIds ids);

    void onDismiss(MBridgeIds ids, int type);

    void onAdClicked(MBridgeIds ids);

    void onAdTick(MBridgeIds ids, long millisUntilFinished);

    void onShowFailed(MBridgeIds ids, String errorMsg);

    void onZoomOutPlayStart(MBridgeIds ids);

    void onZoomOutPlayFinish(MBridgeIds ids);
}
