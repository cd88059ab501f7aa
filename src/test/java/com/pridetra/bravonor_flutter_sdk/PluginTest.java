/*
 * Exercises the bravonor_flutter_sdk method channel that MainActivity registers. Dart calls go in
 * through dart(), and the calls the plugin makes back to Dart are caught by a Dart-side handler
 * that records method:adId in dartEvents. Splash ads run in SplashAdSecondActivity, which the
 * tests build from the intent the plugin starts. Interstitials show in a Dialog reached through
 * ShadowDialog.
 */
package com.pridetra.bravonor_flutter_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.bravonor.adsdk.center.AdCenter;
import com.obvanor.craft.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> dartEvents = new ArrayList<>();
    private final List<Object> answers = new ArrayList<>();
    /**
     * Collects replies to Dart calls in order; notImplemented is recorded as that string.
     */
    private final MethodChannel.Result answer = new MethodChannel.Result() {
        @Override public void success(Object result) { answers.add(result); }
        @Override public void notImplemented() { answers.add("notImplemented"); }
    };
    private MainActivity activity;
    private BinaryMessenger messenger;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // Calls the plugin sends to Dart land here as method:adId; a call without adId shows as
        // method:null.
        messenger.setDartHandler("bravonor_flutter_sdk",
                (call, result) -> dartEvents.add(call.method + ":" + call.argument("adId")));
    }

    private boolean dart(String method, Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        // Arguments come as alternating keys and values, so their count must be even.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        boolean answered = messenger.dartCall("bravonor_flutter_sdk", method, args, answer);
        // Idling after each call lets callbacks the plugin posts to the main thread reach
        // dartEvents before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return answered;
    }

    private SplashAdSecondActivity loadSplash(int adId, String posId) {
        dart("loadSplashAd", "adId", adId, "posId", posId);
        // loadSplashAd only starts SplashAdSecondActivity by intent; Robolectric does not launch
        // it, so the test builds it from that intent and idles to let the load finish.
        Intent intent = shadowOf(app).getNextStartedActivity();
        SplashAdSecondActivity splash = Robolectric.buildActivity(SplashAdSecondActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void attachServesChannelAndAdView() {
        // releaseAd for an id never loaded is still answered; loadBannerAd is not served, so the
        // second reply is notImplemented.
        assertTrue(dart("releaseAd", "adId", 9));
        assertTrue(dart("loadBannerAd"));
        assertEquals(List.of("notImplemented"), answers.subList(1, 2));
        // The plugin's platform view factory is registered under BravoNorAdView and builds a view
        // for id 0 with argument 9.
        assertNotNull(activity.getFlutterEngine().getPlatformViewRegistry()
                .createView(activity, "BravoNorAdView", 0, 9).getView());
    }

    @Test
    public void initSdkDisposesAdsAndInitialisesAdCenter() {
        // Loads and shows an interstitial first, so initSdk can be seen to close it.
        dart("loadIntertitialAd", "adId", 5, "posId", "zone5");
        dart("showIntertitialAd", "adId", 5);
        dart("initSdk", "appId", "app-1", "isCanUseLocation", false, "isCanUseWifiState", true,
                "isCanUsePhoneState", true, "isCanUseWriteExternal", true, "canUseMacAddress", true,
                "isCanUseAndroidId", true, "canUseNetworkState", true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        AdCenter center = AdCenter.getInstance(app);
        // initSdk hands appId and the permission flags to the AdCenter singleton; the IMEI stays
        // empty here.
        assertEquals("app-1", center.appId);
        assertEquals(false, center.controller.isCanUseLocation());
        assertEquals(true, center.controller.isCanUseWifiState());
        assertEquals("", center.controller.getDevImei());
    }

    @Test
    public void splashLoadsShowsAndCloses() {
        SplashAdSecondActivity splash = loadSplash(1, "zone1");
        // Loading succeeds for a non-blank zone; showing puts one ad view into ll_splash.
        assertEquals(List.of("onSucced:1"), dartEvents);
        dart("showSplashAd", "adId", 1);
        assertEquals(1, splash.ll_splash.getChildCount());

        // After 5 seconds, the splash over-time in AdServer, the ad closes and the activity
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("onSucced:1", "onClosed:1"), dartEvents);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashFailsForBlankZoneAndReleaseFinishesIt() {
        // A blank posId gives no ad sources, so the load fails and the splash activity finishes
        // itself.
        assertTrue(loadSplash(2, " ").isFinishing());
        assertEquals(List.of("onFailed:2"), dartEvents);

        SplashAdSecondActivity splash = loadSplash(3, "zone3");
        // Releasing a loaded splash finishes its activity and clears the static curSplashActivity.
        dart("releaseAd", "adId", 3);
        assertTrue(splash.isFinishing());
        assertNull(SplashAdSecondActivity.curSplashActivity);
    }

    @Test
    public void nextReturnsToMainPage() {
        // next() starts NextActivity, which in turn starts MainActivity and finishes.
        loadSplash(4, "zone4").next();
        Intent next = shadowOf(app).getNextStartedActivity();
        NextActivity page = Robolectric.buildActivity(NextActivity.class, next).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void interstitialReportsEveryEvent() {
        dart("loadIntertitialAd", "adId", 6, "posId", "zone6");
        dart("showIntertitialAd", "adId", 6);
        // The ad view is the first child of the dialog's content; clicking it and then dismissing
        // give onClicked and onClosed after onSucced and onExposed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup content = dialog.findViewById(android.R.id.content);
        content.getChildAt(0).performClick();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onSucced:6", "onExposed:6", "onClicked:6", "onClosed:6"), dartEvents);

        // An empty posId fails the load, which is the fifth event.
        dart("loadIntertitialAd", "adId", 7, "posId", "");
        assertEquals("onFailed:7", dartEvents.get(4));
    }

    @Test
    public void releaseDestroysInterstitial() {
        dart("loadIntertitialAd", "adId", 8, "posId", "zone8");
        // A released interstitial cannot be shown: no dialog appears and no event follows
        // onSucced.
        dart("releaseAd", "adId", 8);
        dart("showIntertitialAd", "adId", 8);
        assertEquals(List.of("onSucced:8"), dartEvents);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void managerRules() {
        dart("loadIntertitialAd", "adId", 10, "posId", "zone10");
        // The same adId is loaded twice; the second load still reports onSucced, but without an
        // adId.
        dart("loadIntertitialAd", "adId", 10, "posId", "zone10b");
        assertEquals(List.of("onSucced:10", "onSucced:null"), dartEvents);

        answers.clear();
        // Showing and releasing an unknown id are both answered, and no dialog is created.
        dart("showIntertitialAd", "adId", 11);
        dart("releaseAd", "adId", 11);
        assertEquals(2, answers.size());
        assertNull(ShadowDialog.getLatestDialog());

        // Both builders throw IllegalStateException unless given both a manager and a position id.
        assertThrows(IllegalStateException.class, () -> new FlutterSplashAd.Builder().setAdPosId("z").build());
        assertThrows(IllegalStateException.class, () -> new FlutterInterstitialAd.Builder().setAdPosId("z").build());
        AdInstanceManager manager = SplashAdSecondActivity.adInstanceManager;
        assertThrows(IllegalStateException.class, () -> new FlutterSplashAd.Builder().setManager(manager).build());
        assertThrows(IllegalStateException.class, () -> new FlutterInterstitialAd.Builder().setManager(manager).build());
    }
}
