// Stand-in of the Flutter engine (a host program no registry serves): makes platform views.
package io.flutter.plugin.platform;

import android.content.Context;

public abstract class PlatformViewFactory {
    public abstract PlatformView create(Context context, int viewId, Object args);
}
