// Stand-in of the Mintegral ad SDK (com.mbridge.msdk.out), which no registry serves: plain behaviour so the project's loaders run.
package com.mbridge.msdk.out;

public interface MBSplashLoadListener {

    void onLoadSuccessed(MBridgeIds ids, int reqType);

    void onLoadFailed(MBridgeIds ids, String errorMsg, int reqType);

    void isSupportZoomOut(MBridgeIds ids, boolean support);
}
