package com.pridetra.bravonor_flutter_sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The page after the splash: takes the user back to the app's main page and finishes.
 */
public class NextActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent main = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (main != null) {
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(main);
        }
        finish();
    }
}
