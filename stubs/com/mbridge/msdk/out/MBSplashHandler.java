// Stand-in of the Mintegral ad SDK (com.mbridge.msdk.out), which no registry serves: plain behaviour so the project's loaders run.
package com.mbridge.msdk.out;

import android.view.View;
import android.view.ViewGroup;

import standin.ads.PlaceholderAd;

/**
 * Preload only checks the ids; show mounts the placeholder and ticks once per second on the main
 * thread, reporting the remaining milliseconds, then dismisses with type 1 when the count reaches
 * zero or type 2 on a click. Pausing drops the pending tick and resuming restarts it after a
 * second, so paused time does not count down.
 */
public class MBSplashHandler {

    private static final int DISMISS_COUNTDOWN = 1;
    private static final int DISMISS_CLICK = 2;

    private final MBridgeIds ids;
    private final int countdownSeconds;
    private final Runnable tick = this::tick;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private String requestId;
    private View adView;
    private int secondsLeft;
    private boolean showing;

    public MBSplashHandler(String placementId, String unitId, boolean canSkip, int countdownSeconds) {
        // canSkip is not read: the placeholder has no skip control
        this.ids = new MBridgeIds(placementId, unitId);
        this.countdownSeconds = countdownSeconds;
    }

    public void setLoadTimeOut(long timeout) {
        // answers come at once, so no timeout applies
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        this.loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        this.showListener = listener;
    }

    public String getRequestId() {
        return requestId;
    }

    public void preLoad() {
        requestId = PlaceholderAd.requestId();
        PlaceholderAd.MAIN.post(() -> {
            if (loadListener == null) {
                return;
            }
            if (PlaceholderAd.isBlank(ids.getPlacementId()) || PlaceholderAd.isBlank(ids.getUnitId())) {
                loadListener.onLoadFailed(ids, "empty id", 1);
            } else {
                loadListener.onLoadSuccessed(ids, 1);
            }
        });
    }

    // Mounts the placeholder and counts down; a new show replaces a running one.
    public void show(ViewGroup container) {
        stop();
        adView = PlaceholderAd.view(container.getContext(), "Mintegral", 0xFF00A870, null, this::onClick);
        container.addView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        secondsLeft = countdownSeconds;
        if (showListener != null) {
            showListener.onShowSuccessed(ids);
        }
        tick();
    }

    public void onPause() {
        PlaceholderAd.MAIN.removeCallbacks(tick);
    }

    public void onResume() {
        if (showing) {
            PlaceholderAd.MAIN.removeCallbacks(tick);
            PlaceholderAd.MAIN.postDelayed(tick, 1000);
        }
    }

    public void onDestroy() {
        stop();
    }

    private void tick() {
        if (!showing) {
            return;
        }
        if (secondsLeft <= 0) {
            end(DISMISS_COUNTDOWN);
            return;
        }
        if (showListener != null) {
            showListener.onAdTick(ids, secondsLeft * 1000L);
        }
        secondsLeft--;
        PlaceholderAd.MAIN.postDelayed(tick, 1000);
    }

    // A click leaves the app, so it also ends the show.
    private void onClick() {
        if (!showing) {
            return;
        }
        if (showListener != null) {
            showListener.onAdClicked(ids);
        }
        end(DISMISS_CLICK);
    }

    private void end(int type) {
        if (!showing) {
            return;
        }
        stop();
        if (showListener != null) {
            showListener.onDismiss(ids, type);
        }
    }

    // Ends the show silently: no more ticks, view removed.
    private void stop() {
        showing = false;
        PlaceholderAd.MAIN.removeCallbacks(tick);
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
