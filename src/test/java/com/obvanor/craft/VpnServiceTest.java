/*
 * Runs VpnService under Robolectric with shadows replacing the TUN builder and the raw descriptor
 * hand-off. It checks that the tunnel is built only when login_status.txt reads true, with a
 * foreground notification and a state broadcast, and that the stop command stops it once. It also
 * checks that the service serves the same device id, update and info methods as MainActivity. A
 * receiver registered before each test records the key of every event_states broadcast. logIn and
 * start are shared with TileServiceTest.
 */
package com.obvanor.craft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;


import com.libaox.bridge.NativeBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VpnServiceTest.ShadowTunBuilder.class, VpnServiceTest.ShadowTunFd.class})
public class VpnServiceTest {
    /** Raw descriptors, which the JVM cannot hand over, as numbers standing for open files. */
    @Implements(ParcelFileDescriptor.class)
    public static class ShadowTunFd extends ShadowParcelFileDescriptor {
        /**
         * Static so the static adoptFd can find descriptors detached from any instance; numbers
         * start at 100 and rise with the map size, so the first detach gets 100 and the next 101.
         */
        private static final Map<Integer, ParcelFileDescriptor> detached = new HashMap<>();
        @RealObject ParcelFileDescriptor fd;

        @Implementation
        protected int detachFd() {
            int number = detached.size() + 100;
            detached.put(number, fd);
            return number;
        }

        @Implementation
        protected static ParcelFileDescriptor adoptFd(int fd) {
            // A number that was never handed out gives null.
            return detached.get(fd);
        }
    }

    /** Stands for the platform's TUN device, which the JVM lacks. */
    @Implements(android.net.VpnService.Builder.class)
    public static class ShadowTunBuilder {
        @RealObject android.net.VpnService.Builder real;

        @Implementation
        protected android.net.VpnService.Builder addAddress(String address, int prefixLength) {
            // Returns the real builder so chained calls keep working; address, route and DNS
            // values are accepted and dropped.
            return real;
        }

        @Implementation
        protected android.net.VpnService.Builder addRoute(String address, int prefixLength) {
            return real;
        }

        @Implementation
        protected android.net.VpnService.Builder addDnsServer(String address) {
            return real;
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            // A read-write temp file gives the service a real descriptor it can detach and later
            // adopt.
            File tun = File.createTempFile("tun", null);
            return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    // Keys of every event_states broadcast in arrival order; -1 would mark one without a key
    // extra.
    private final List<Integer> states = new ArrayList<>();
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            states.add(intent.getIntExtra("key", -1));
        }
    };

    @Before
    public void listen() {
        // The action is the ui. prefix plus the event name, as uiMessagesReachTheAppAlone shows
        // for status and stats; registering before each test means no state is missed.
        app.registerReceiver(stateReceiver, new IntentFilter("com.obvanor.craft.action.ui.event_states"), Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void stopTunnel() {
        // A tunnel left running would still be reported by the static check in the next test.
        if (NativeBridge.tunnelIsRunning()) {
            new NativeBridge().stopTunnel();
        }
    }

    static void logIn(String status) throws IOException {
        // The service reads this file from the app's files directory; "true\n" counts as logged
        // in, "false" does not.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "login_status.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(status);
        }
    }

    static ServiceController<VpnService> start() {
        // Flags 0 and start id 1; idling lets the service's posted work and its state broadcast
        // run before callers assert.
        ServiceController<VpnService> controller = Robolectric.buildService(VpnService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void loggedInStartBuildsTunnelShowsNotificationAndBroadcastsStarted() throws IOException {
        logIn("true\n");
        ServiceController<VpnService> controller = start();
        VpnService service = controller.get();

        assertTrue(NativeBridge.tunnelIsRunning());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Craft: Connected", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ic_notify, notification.getSmallIcon().getResId());
        // One broadcast, state 2, for the start.
        assertEquals(List.of(2), states);

        // A second start with a null intent returns START_STICKY and broadcasts nothing more.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), states);
    }

    @Test
    public void notLoggedInStopsWithoutTunnel() throws IOException {
        VpnService service = Robolectric.buildService(VpnService.class).create().get();
        // With no login file at all the service also returns START_NOT_STICKY.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        logIn("false");
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 2));
        // Neither case builds a tunnel, and the service stops itself.
        assertFalse(NativeBridge.tunnelIsRunning());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stopCommandStopsTunnelOnceAndTheService() throws IOException {
        logIn("true");
        ServiceController<VpnService> controller = start();
        // A reload command (value 2) leaves the tunnel running.
        VpnManager.INSTANCE.sendMsg2Service(app, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeBridge.tunnelIsRunning());

        // The stop drops the tunnel and stops the service; destroying it afterwards adds state 0
        // but does not stop the tunnel again, so stopTunnel is logged once.
        controller.get().stopTunnnel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NativeBridge.tunnelIsRunning());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2, 0), states);
        assertEquals(1, ShadowLog.getLogsForTag("NativeBridge").stream().filter(l -> l.msg.equals("stopTunnel")).count());
    }

    @Test
    public void serviceDeviceIdUpdateAndInfo() throws IOException {
        VpnService service = Robolectric.buildService(VpnService.class).create().get();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        service.getDeviceIdCustom();
        // The service picks the id like MainActivity: an Android id alone gives
        // d0000000-0000-0000-0123-456789abcdef, and it is the only NativeBridge message logged
        // since create.
        assertEquals(List.of("passDeviceId id=d0000000-0000-0000-0123-456789abcdef"), MainActivityTest.nativeLog());

        // Clears provider roots left by other tests before this service asks for a URI.
        MainActivityTest.forgetProviderRoots();
        File apk = new File(service.getFilesDir(), "update.apk");
        assertFalse(service.update(apk.getPath()));
        assertTrue(apk.createNewFile());
        assertTrue(service.update(apk.getPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        // The files directory maps to the files root, unlike MainActivityTest's cache path.
        assertEquals("content://com.obvanor.craft.provider/files/update.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        assertEquals("official", service.getFlavor());
        assertEquals("com.obvanor.craft", service.getAppId());
        assertEquals(35, service.getSdkInt());
        assertEquals("", service.getDeviceName());
        assertFalse(service.getDebugMode());
        // protect and protectFd are expected to agree for the same descriptor.
        assertEquals(service.protect(0), service.protectFd(0));
    }

    @Test
    public void uiMessagesReachTheAppAlone() {
        // Each UI message is a broadcast limited to the app's own package under the ui. action
        // prefix; a string goes under key, while each map entry becomes an int extra of its own
        // name.
        VpnManager.INSTANCE.sendStringMsg2UI(app, "status", "connected");
        VpnManager.INSTANCE.sendMapIntMsg2UI(app, "stats", Map.of("rx", 1, "tx", 2));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.obvanor.craft.action.ui.status", sent.get(0).getAction());
        assertEquals("com.obvanor.craft", sent.get(0).getPackage());
        assertEquals("connected", sent.get(0).getStringExtra("key"));
        assertEquals("com.obvanor.craft.action.ui.stats", sent.get(1).getAction());
        assertEquals("com.obvanor.craft", sent.get(1).getPackage());
        assertEquals(2, sent.get(1).getIntExtra("tx", 0));
        assertEquals(1, sent.get(1).getIntExtra("rx", 0));
    }
}
