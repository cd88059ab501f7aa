package com.pridetra.bravonor_flutter_sdk;

/** An ad that holds resources until it is released. */
public interface FlutterDestroyableAd {
    void release();
}
