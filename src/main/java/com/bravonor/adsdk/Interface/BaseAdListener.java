package com.bravonor.adsdk.Interface;

/** Told when an ad could not be had from any source. */
public interface BaseAdListener {
    void onFailed(String msg);
}
