// Stand-in of the Flutter engine (a host program no registry serves): routes method calls by channel name.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one platform handler and one Dart handler per channel name. The Dart side calls the
 * platform with dartCall; what the platform invokes reaches the Dart handler of that channel.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    void send(String channel, MethodCall call) {
        MethodChannel.MethodCallHandler handler = dartHandlers.get(channel);
        if (handler != null) {
            handler.onMethodCall(call, new MethodChannel.Result() {
                @Override
                public void success(Object result) { }

                @Override
                public void notImplemented() { }
            });
        }
    }

    /** The Dart side's handler for what the platform invokes on a channel. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** A call from Dart; false when no platform handler serves the channel. */
    public boolean dartCall(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = platformHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(new MethodCall(method, arguments), result);
        return true;
    }
}
