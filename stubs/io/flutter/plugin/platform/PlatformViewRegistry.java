// Stand-in of the Flutter engine (a host program no registry serves): platform view factories by name.
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        factories.put(viewTypeId, factory);
        return true;
    }

    /** The host making a view of a registered type, as Dart's platform view widget asks. */
    public PlatformView createView(Context context, String viewTypeId, int viewId, Object args) {
        return factories.get(viewTypeId).create(context, viewId, args);
    }
}
