package com.pridetra.bravonor_flutter_sdk;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Makes the "BravoNorAdView" platform view for the ad that Dart names by its ad id. The ads
 * tracked now all show over the app, so the view is a plain one.
 */
public class BravonorAdViewFactory extends PlatformViewFactory {
    public final AdInstanceManager manager;

    public BravonorAdViewFactory(AdInstanceManager manager) {
        this.manager = manager;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        Log.i("Bravonor.AdViewFactory", "create view " + viewId + " for ad " + args);
        final View view = new FrameLayout(context);
        return new PlatformView() {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public void dispose() {
            }
        };
    }
}
