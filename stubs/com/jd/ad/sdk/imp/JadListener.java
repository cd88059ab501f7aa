// Stand-in of the JD ad SDK (com.jd.ad.sdk), which no registry serves: plain behaviour so the project's loaders run.
package com.jd.ad.sdk.imp;

import android.view.View;

public interface JadListener {

    void onAdLoadSuccess();

    void onAdLoadFailed(int code, String message);

    void onAdRenderSuccess(View view);

    void onAdRenderFailed(int code, String message);

    void onAdExposure();

    void onAdClicked();

    void onAdDismissed();
}
