package com.bravonor.adsdk.Utils;

/** Events of the JD and JyAd loaders that are reported to the ad server. */
public enum ReportType {
    SHOW, EXPOSURE, CLICK
}
