package com.pridetra.bravonor_flutter_sdk;

/**
 * An ad that Dart asked for, tracked by AdInstanceManager under Dart's ad id.
 */
public abstract class FlutterAd {
    public abstract void load();

    /** An ad shown over the app's UI when Dart asks for it. */
    public abstract static class FlutterOverlayAd extends FlutterAd {
        public abstract void show();
    }
}
