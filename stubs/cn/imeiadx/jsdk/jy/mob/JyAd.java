// Stand-in of the JyAd SDK (cn.imeiadx.jsdk.jy.mob), which no registry serves: plain behaviour so the project's loaders run.
package cn.imeiadx.jsdk.jy.mob;

import android.app.Activity;
import android.view.ViewGroup;

import standin.ads.PlaceholderAd;

public class JyAd {

    private JyAd() {
    }

    // Builds the ad view and starts the load; exposure is this SDK's "ready" signal.
    public static JyAdView initNormalAdView(Activity activity, String id, int width, int height,
                                            JyAdListener2 listener, boolean flag) {
        JyAdView view = new JyAdView(activity, listener);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        PlaceholderAd.MAIN.post(() -> {
            if (PlaceholderAd.isBlank(id)) {
                listener.onNoAD("empty ad id");
                return;
            }
            listener.onADReceive();
            listener.onADExposure();
        });
        return view;
    }
}
