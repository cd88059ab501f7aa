// Stand-in of the Flutter engine (a host program no registry serves): a native view shown in Dart's UI.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
