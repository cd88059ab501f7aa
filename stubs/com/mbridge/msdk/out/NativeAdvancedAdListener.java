// Stand-in of the Mintegral ad SDK (com.mbridge.msdk.out), which no registry serves: plain behaviour so the project's loaders run.
package com.mbridge.msdk.out;

public interface NativeAdvancedAdListener {

    void onLoadFailed(MBridgeIds ids, String errorMsg);

    void onLoadSuccessed(MBridgeIds ids);

    void onLogImpression(MBridgeIds ids);

    void onClick(MBridgeIds ids);

    void onLeaveApp(MBridgeIds ids);

    void showFullScreen(MBridgeIds ids);

    void closeFullScreen(MBridgeIds ids);

    void onClose(MBridgeIds ids);
}
