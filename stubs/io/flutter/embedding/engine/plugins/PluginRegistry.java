// Stand-in of the Flutter engine (a host program no registry serves): an engine's plugins.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.ArrayList;
import java.util.List;

/** Adding a plugin attaches it to the engine; the host attaches and detaches the activity. */
public class PluginRegistry {
    private final FlutterEngine engine;
    private final List<FlutterPlugin> plugins = new ArrayList<>();

    public PluginRegistry(FlutterEngine engine) {
        this.engine = engine;
    }

    public void add(FlutterPlugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(
                engine.getDartExecutor().getBinaryMessenger(), engine.getPlatformViewRegistry()));
    }

    public void attachToActivity(Activity activity) {
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(new ActivityPluginBinding(activity));
            }
        }
    }

    public void detachFromActivity() {
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
    }
}
