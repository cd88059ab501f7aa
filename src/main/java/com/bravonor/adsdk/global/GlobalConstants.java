package com.bravonor.adsdk.global;

public class GlobalConstants {
    /** False: a splash that has loaded shows at once; true: the caller shows it. */
    public static final boolean IS_LOADSHOW_SPLIT = false;
    /** The screen width in pixels, set by AdCenter.init. */
    public static int Width;
}
