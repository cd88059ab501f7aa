/*
 * Drives MainActivity under Robolectric and checks it through its public methods and the messages
 * it logs under the NativeBridge tag. The areas covered are engine and manager start and stop, the
 * channel named by the application id, VPN consent before VpnService starts, and the stop
 * broadcast. It also covers device id formatting and choice, update installs through FileProvider,
 * and the info getters. MediaDrm is shadowed so each test chooses the Widevine id, and
 * VpnServiceTest reuses nativeLog and forgetProviderRoots.
 */
package com.obvanor.craft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaDrm;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.facebook.FacebookSdk;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowWidevine.class)
public class MainActivityTest {
    /** A device whose Widevine id is set by the test; null means none. */
    @Implements(MediaDrm.class)
    public static class ShadowWidevine {
        /**
         * Static so that whatever MediaDrm object the activity creates returns the bytes the test
         * set; the value outlives a test, hence the reset in the After hook.
         */
        static byte[] deviceId;

        @Implementation
        protected byte[] getPropertyByteArray(String name) {
            // Ignores the property name and returns the same array for every property asked for.
            return deviceId;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        ShadowWidevine.deviceId = null;
    }

    /** FileProvider keeps the first test's folders; each test has folders of its own. */
    static void forgetProviderRoots() {
        // Reads FileProvider's private static sCache map by reflection and empties it, so the next
        // URI lookup rebuilds its roots from the running test's cache and files directories.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private MainActivity startApp() {
        // setup() takes the activity through create, start, resume and the rest of its launch
        // steps, so the engine and channel are in place on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static List<String> nativeLog() {
        // Keeps only message text, in logging order; the log grows for the whole test, so callers
        // compare whole sequences or read the last entry.
        return ShadowLog.getLogsForTag("NativeBridge").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void startConfiguresEngineChannelManagerAndFacebook() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // The activity is expected to put its engine into the shared cache under this id and to
        // use that same instance.
        FlutterEngine engine = FlutterEngineCache.getInstance().get("flutterEngine123");
        assertSame(engine, activity.getFlutterEngine());
        assertTrue(FacebookSdk.isInitialized());
        assertEquals(app.getString(R.string.facebook_app_id), FacebookSdk.getApplicationId());
        // Exactly one native call after launch; destroy must add stopManager after it and nothing
        // else.
        assertEquals(List.of("startManager"), nativeLog());

        controller.destroy();
        assertEquals(List.of("startManager", "stopManager"), nativeLog());
    }

    @Test
    public void channelAnswersFlavorWithOneHandler() {
        MainActivity activity = startApp();
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        List<Object> answers = new ArrayList<>();
        MethodChannel.Result answer = new MethodChannel.Result() {
            @Override public void success(Object result) { answers.add(result); }
            @Override public void notImplemented() { answers.add("notImplemented"); }
        };

        // Each dartCall here is expected to return true, with the reply appended to answers
        // through success or notImplemented.
        assertTrue(messenger.dartCall(BuildConfig.APPLICATION_ID, "getFlavor", null, answer));
        // Running initFlutterEngine again must not leave two handlers on the channel: the next
        // getFlavor yields one more "official", not two.
        activity.initFlutterEngine();
        assertTrue(messenger.dartCall(BuildConfig.APPLICATION_ID, "getFlavor", null, answer));
        // startTunnel is not served over this channel, so its reply is notImplemented.
        assertTrue(messenger.dartCall(BuildConfig.APPLICATION_ID, "startTunnel", null, answer));
        assertEquals(List.of("official", "official", "notImplemented"), answers);
    }

    @Test
    public void startTunnelAsksConsentThenStartsService() {
        MainActivity activity = startApp();

        // Without prior consent startTunnel returns false and launches the consent screen for
        // result with request code 0; no service starts until the result comes back.
        assertFalse(activity.startTunnel());
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, consent.requestCode);
        assertEquals(null, shadowOf(app).getNextStartedService());
        // A cancelled result starts nothing; only RESULT_OK starts VpnService.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(app).getNextStartedService());
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertEquals(VpnService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A null prepare result means consent was already given, so startTunnel returns true and
        // starts the service directly.
        ShadowVpnService.setPrepareResult(null);
        assertTrue(activity.startTunnel());
        assertEquals(VpnService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void stopTunnelSendsStopCommand() {
        // The stop is a broadcast, not a service call: action com.obvanor.craft.action.service
        // with int extras key 2 and value 1, the same command TileServiceTest expects from a tile
        // click.
        startApp().stopTunnnel();
        Intent command = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.obvanor.craft.action.service", command.getAction());
        assertEquals(2, command.getIntExtra("key", 0));
        assertEquals(1, command.getIntExtra("value", 0));
    }

    @Test
    public void formatIdRules() {
        MainActivity activity = startApp();
        // Every rejected input gives "": null, empty, 15 hex digits, non-hex text, sixteen zeros,
        // and the 32-digit value in the case below.
        assertEquals("", activity.formatId(null));
        assertEquals("", activity.formatId(""));
        assertEquals("", activity.formatId("0123456789abcde"));
        assertEquals("", activity.formatId("unknown-device-id"));
        assertEquals("", activity.formatId("0000000000000000"));
        assertEquals("", activity.formatId("0123456789abcdef0000000000000000"));
        // Accepted input is lowercased, left-padded with zeros to 32 digits and split 8-4-4-4-12:
        // 0123456789ABCDEF becomes sixteen zeros followed by 0123456789abcdef, which gives
        // 00000000-0000-0000-0123-456789abcdef.
        assertEquals("00000000-0000-0000-0123-456789abcdef", activity.formatId("0123456789ABCDEF"));
        assertEquals("00000000-0000-0000-0000-00000000000a", activity.formatId("0000000000000000000a"));
        // Dashes in the input are dropped before the digits are counted, so an already formatted
        // id comes back only lowercased.
        assertEquals("01234567-89ab-cdef-0000-000000000001", activity.formatId("01234567-89AB-CDEF-0000-000000000001"));
        assertEquals("ffffffff-ffff-ffff-ffff-ffffffffffff", activity.formatId("ffffffffffffffffffffffffffffffff"));
        // Beyond 32 digits only the last 32 are kept: the leading abcdefab of this 40-digit input
        // is dropped.
        assertEquals("01234567-89ab-cdef-0000-000000000001", activity.formatId("abcdefab0123456789abcdef0000000000000001"));
    }

    private String passedDeviceId(MainActivity activity) {
        // The test reads nothing that getDeviceIdCustom returns; the chosen id is taken from its
        // last passDeviceId log entry with the prefix stripped.
        activity.getDeviceIdCustom();
        List<String> log = nativeLog();
        return log.get(log.size() - 1).replace("passDeviceId id=", "");
    }

    @Test
    public void deviceIdTriesWidevineAndAndroidIdThenRandom() {
        // In each case the id's first character is replaced by d. With no Widevine or Android id,
        // a fresh random id is used. An Android id alone is formatted as formatId does. When both
        // are present, they are joined Widevine first, hashed with sha1 and formatted.
        MainActivity activity = startApp();
        String random = passedDeviceId(activity);
        assertTrue(random, random.matches("d[0-9a-f]{7}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        // A second call draws a new random id, so no random id is kept between calls.
        assertFalse(random.equals(passedDeviceId(activity)));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        assertEquals("d0000000-0000-0000-0123-456789abcdef", passedDeviceId(activity));

        ShadowWidevine.deviceId = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        String widevine = "01020304-0506-0708-090a-0b0c0d0e0f10";
        // The expected value is built with the activity's own sha1 and formatId, so this checks
        // the inputs and their order, not the hash itself.
        String combined = activity.formatId(activity.sha1(widevine + "00000000-0000-0000-0123-456789abcdef"));
        assertEquals("d" + combined.substring(1), passedDeviceId(activity));

        // Clearing the Android id leaves Widevine alone, whose bytes 1 to 16 as hex give
        // 01020304-0506-0708-090a-0b0c0d0e0f10, and the leading 0 then becomes d.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("d1020304-0506-0708-090a-0b0c0d0e0f10", passedDeviceId(activity));
    }

    @Test
    public void updateOpensInstallerOnProviderUri() throws Exception {
        // Clears cached roots first, as this test's cache directory differs from the one an
        // earlier test registered.
        forgetProviderRoots();
        MainActivity activity = startApp();
        File apk = new File(activity.getCacheDir(), "update.apk");
        // update returns false while the file is missing and starts nothing.
        assertFalse(activity.update(apk.getPath()));
        assertTrue(apk.createNewFile());

        assertTrue(activity.update(apk.getPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A file in the cache directory maps to the provider's cache root, giving this content
        // URI; the read grant lets the installer open it.
        assertEquals("content://com.obvanor.craft.provider/cache/update.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void infoGetters() {
        // Written before launch under the flutter. prefix in FlutterSharedPreferences, where
        // getOldUuid is expected to read it.
        app.getSharedPreferences("FlutterSharedPreferences", 0).edit().putString("flutter.uuid_v2", "uuid-1").commit();
        MainActivity activity = startApp();
        assertEquals("official", activity.getFlavor());
        assertEquals("9.0.0", activity.getAppVersion());
        assertEquals("3.10.0", activity.getViewVersion());
        assertEquals("com.obvanor.craft", activity.getAppId());
        assertEquals("uuid-1", activity.getOldUuid());
        // Empty until the bluetooth_name secure setting exists.
        assertEquals("", activity.getDeviceName());
        Settings.Secure.putString(app.getContentResolver(), "bluetooth_name", "Phone");
        assertEquals("Phone", activity.getDeviceName());
        assertEquals("", activity.getInstaller());
        // s:35 matches the 35 that VpnServiceTest gets from getSdkInt.
        assertTrue(activity.getOsVersion().matches("M:.*,m:.*,v:.*,s:35"));
        assertFalse(activity.getDebugMode());
    }
}
