// Stand-in of the Mintegral ad SDK (com.mbridge.msdk.out), which no registry serves: plain behaviour so the project's loaders run.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.ads.PlaceholderAd;

/**
 * Each load posts to the main thread and fails when either id is blank; otherwise it builds a
 * frame around the placeholder, adds a close button only when the close button state is positive,
 * and then reports success.
 */
public class MBNativeAdvancedHandler {

    private final Activity activity;
    private final MBridgeIds ids;
    private NativeAdvancedAdListener listener;
    private MBMultiStateEnum closeButtonState = MBMultiStateEnum.negative;
    private String requestId;
    private ViewGroup adViewGroup;

    public MBNativeAdvancedHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setNativeViewSize(int width, int height) {
        // the view group takes its size from the host's layout
    }

    public void setPlayMuteState(int state) {
        // the placeholder plays no sound
    }

    public void setCloseButtonState(MBMultiStateEnum state) {
        this.closeButtonState = state;
    }

    public void autoLoopPlay(int mode) {
        // the placeholder plays nothing
    }

    public void setAdListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    public String getRequestId() {
        return requestId;
    }

    // The view built by the last successful load, or null.
    public ViewGroup getAdViewGroup() {
        return adViewGroup;
    }

    public void load() {
        requestId = PlaceholderAd.requestId();
        PlaceholderAd.MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (PlaceholderAd.isBlank(ids.getPlacementId()) || PlaceholderAd.isBlank(ids.getUnitId())) {
                listener.onLoadFailed(ids, "empty id");
                return;
            }
            FrameLayout group = new FrameLayout(activity);
            group.addView(PlaceholderAd.view(activity, "Mintegral", 0xFF00A870,
                            () -> listener.onLogImpression(ids), () -> listener.onClick(ids)),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (closeButtonState == MBMultiStateEnum.positive) {
                group.addView(PlaceholderAd.closeButton(activity, () -> listener.onClose(ids)),
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            adViewGroup = group;
            listener.onLoadSuccessed(ids);
        });
    }
}
