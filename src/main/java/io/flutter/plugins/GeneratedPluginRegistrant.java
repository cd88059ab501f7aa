package io.flutter.plugins;

import android.util.Log;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins with an engine, as Flutter's tooling generates it.
 */
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    try {
      flutterEngine.getPlugins().add(new com.pridetra.bravonor_flutter_sdk.BravonorFlutterSdkPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin bravonor_flutter_sdk, com.pridetra.bravonor_flutter_sdk.BravonorFlutterSdkPlugin", e);
    }
  }
}
