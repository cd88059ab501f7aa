package com.bravonor.adsdk.Utils;

/** Events of the mediation loaders that are reported to the ad server. */
public enum AdEventType {
    SHOW, EXPOSURE, CLICK
}
