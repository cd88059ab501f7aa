// Stand-in of the Flutter engine (a host program no registry serves): the activity that hosts an engine.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

/**
 * Makes an engine for the activity, lets the app configure it, then attaches the engine's plugins
 * to the activity until it is destroyed.
 */
public class FlutterFragmentActivity extends Activity {
    private FlutterEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new FlutterEngine();
        configureFlutterEngine(engine);
        engine.getPlugins().attachToActivity(this);
    }

    /** The default registers the app's plugins, as the real embedding does. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
    }

    @Override
    protected void onDestroy() {
        engine.getPlugins().detachFromActivity();
        super.onDestroy();
    }
}
