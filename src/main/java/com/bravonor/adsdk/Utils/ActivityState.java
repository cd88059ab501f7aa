package com.bravonor.adsdk.Utils;

import android.util.Log;

public class ActivityState {
    /** Notes that the activity an ad was meant for is gone. */
    public static void onActivityGone() {
        Log.i("Bravonor.ActivityState", "ad activity is gone");
    }
}
