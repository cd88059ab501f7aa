// Stand-in of the native tunnel library (a device-level VPN engine behind JNI) that no registry serves:
// it keeps the running state and owns the TUN descriptor from start until stop, and logs each call.
package com.libaox.bridge;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

public class NativeBridge {
    private static final String TAG = "NativeBridge";
    private static ParcelFileDescriptor tun;

    public void startManager(Context context, AssetManager assets) {
        Log.i(TAG, "startManager");
    }

    public void stopManager() {
        Log.i(TAG, "stopManager");
    }

    public int startTunnel(VpnService service, AssetManager assets, int fd) {
        Log.i(TAG, "startTunnel fd=" + fd);
        tun = ParcelFileDescriptor.adoptFd(fd);
        return 0;
    }

    public void stopTunnel() {
        Log.i(TAG, "stopTunnel");
        try {
            tun.close();
        } catch (IOException e) {
            Log.w(TAG, "closing the tun descriptor failed", e);
        }
        tun = null;
    }

    public static boolean tunnelIsRunning() {
        return tun != null;
    }

    public static void passDeviceId(String id) {
        Log.i(TAG, "passDeviceId id=" + id);
    }
}
