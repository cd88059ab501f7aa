package com.bravonor.adsdk.Utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.view.roundView;

/**
 * The splash skip countdown: the skip button shows the seconds left; at zero, or when it is
 * tapped, the countdown ends and the splash is dismissed. One countdown runs at a time.
 */
public class SplashTimerUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable tick;

    public static void startSkipCountdown(int seconds, KjSplashAdListener listener, Activity activity, roundView roundView) {
        cancelSkipCountdown();
        tick = new Runnable() {
            int left = seconds;

            @Override
            public void run() {
                if (left <= 0) {
                    end(listener);
                    return;
                }
                roundView.setText("Skip " + left--);
                handler.postDelayed(this, 1000);
            }
        };
        roundView.setOnClickListener(v -> end(listener));
        tick.run();
    }

    /** Stops the countdown without dismissing the splash. */
    public static void cancelSkipCountdown() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }

    // A countdown that has ended or was cancelled dismisses nothing more.
    private static void end(KjSplashAdListener listener) {
        if (tick == null) {
            return;
        }
        cancelSkipCountdown();
        listener.onAdDismiss();
    }
}
