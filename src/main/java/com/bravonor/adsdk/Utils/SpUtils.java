package com.bravonor.adsdk.Utils;

import android.content.Context;

public class SpUtils {
    /** The SDK's saved value under key, 0 when none is saved. */
    public static int getInt(Context context, String key) {
        return context.getSharedPreferences("bravonor_adsdk", Context.MODE_PRIVATE).getInt(key, 0);
    }
}
