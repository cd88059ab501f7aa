/*
 * Robolectric tests that build each loader directly against a resumed activity and record every
 * listener call in one ordered list. idle moves the paused main looper's clock forward so posted
 * loads and countdowns run. Most sources are made by hand with spareType set directly; only the
 * last test goes through KjSplashAd and AdCenter. Assertions compare the whole call list, so an
 * extra or reordered callback fails a test.
 */
package com.bravonor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravonor.adsdk.Interface.BannerAdListener;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Interface.NativeModelListener;
import com.bravonor.adsdk.Interface.RewardVideoADListener;
import com.bravonor.adsdk.Tools.KjSplashAd;
import com.bravonor.adsdk.Utils.SplashTimerUtils;
import com.bravonor.adsdk.bean.DrawSlot;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.NativeModelData;
import com.bravonor.adsdk.jad.JadBannerAd;
import com.bravonor.adsdk.jad.JadInterstitialAd;
import com.bravonor.adsdk.jad.JadSplashAd;
import com.bravonor.adsdk.jyad.JyAdSplash;
import com.bravonor.adsdk.mediation.NativeAdLoader;
import com.bravonor.adsdk.mediation.RewardVideoLoader;
import com.bravonor.adsdk.mediation.SplashAdLoader;
import com.bravonor.adsdk.view.roundView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    /** Every listener of the SDK at once, noting each call in order. */
    static class Recorder implements KjSplashAdListener, KjInterstitialFullScreenVideoADListener, BannerAdListener,
            NativeModelListener, RewardVideoADListener, BaseAgainAssignAdsListener {
        /**
         * One list is shared by every interface, so tests check the order across them; the
         * ViewGroup overloads log the same names as the plain ones.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Kept from AdView so a test can attach and click the banner.
         */
        View view;
        List<NativeModelData> ads;

        public void onFailed(String msg) { calls.add("onFailed " + msg); }
        public void onAgainAssign(LocalChooseBean failed) { calls.add("onAgainAssign " + failed.getNetwork()); }
        public void onADLoaded() { calls.add("onADLoaded"); }
        public void onAdShow() { calls.add("onAdShow"); }
        public void onADExposure() { calls.add("onADExposure"); }
        public void onAdClick() { calls.add("onAdClick"); }
        public void onAdDismiss() { calls.add("onAdDismiss"); }
        public void onAdReWard(int i) { calls.add("onAdReWard"); }
        public void onAdLoadComplete() { calls.add("onAdLoadComplete"); }
        public void onVideoComplete() { calls.add("onVideoComplete"); }
        public void AdView(View view) { this.view = view; calls.add("AdView"); }
        public void onAdReady() { calls.add("onAdReady"); }
        public void onAdClose() { calls.add("onAdClose"); }
        public void reqSuccess(List<NativeModelData> list) { ads = list; calls.add("reqSuccess " + list.size()); }
        public void onAdShow(ViewGroup adView) { calls.add("onAdShow"); }
        public void onAdClick(ViewGroup adView) { calls.add("onAdClick"); }
        public void onAdClose(ViewGroup adView) { calls.add("onAdClose"); }
        public void videoLoadSuccess() { calls.add("videoLoadSuccess"); }
        public void videoCached() { calls.add("videoCached"); }
        public void videoADShow() { calls.add("videoADShow"); }
        public void videoADClick() { calls.add("videoADClick"); }
        public void videoPlayComplete() { calls.add("videoPlayComplete"); }
        public void videoRewardVerify() { calls.add("videoRewardVerify"); }
        public void videoAdClose() { calls.add("videoAdClose"); }
    }

    /**
     * JUnit makes a new test instance for each method, so every test starts with an empty list.
     */
    private final Recorder rec = new Recorder();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void showActivity() {
        // setup runs create, start and resume, so the activity is live before any loader posts
        // work.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // Views the tests add to container then belong to a shown window.
        activity.setContentView(container);
    }

    private static void idle(int seconds) {
        // Runs every main-looper task due within the given time; idle(0) runs only what is already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static LocalChooseBean source(String network, String id, int spareType) {
        // Every source gets 5000 and volume off; the tests vary only network, id and spareType.
        LocalChooseBean bean = new LocalChooseBean(network, id, 5000, false);
        // Set by hand, since these beans never pass through AdCenter.getSources.
        bean.setSpareType(spareType);
        return bean;
    }

    @Test
    public void bannerDeliversViewThenEvents() {
        // rec serves as both the caller's listener and the fallback.
        new JadBannerAd(activity, rec, rec, source(LocalChooseBean.JD, "zone", 0));
        idle(0);
        // onAdShow comes only after the view is added and the looper runs again.
        container.addView(rec.view);
        idle(0);
        ViewGroup banner = (ViewGroup) rec.view;
        // Child 0 reports a click and child 1 a close, matching the expected order.
        banner.getChildAt(0).performClick();
        banner.getChildAt(1).performClick();
        assertEquals(List.of("AdView", "onAdReady", "onAdShow", "onAdClick", "onAdClose"), rec.calls);
    }

    @Test
    public void failureGoesToFallbackWhileASpareIsLeft() {
        // Both ids are empty and fail: spareType 1 goes to the fallback, and spareType 0 goes to
        // onFailed with the loader's message.
        new JadBannerAd(activity, rec, rec, source(LocalChooseBean.JD, "", 1));
        new JadBannerAd(activity, rec, rec, source(LocalChooseBean.JD, "", 0));
        idle(0);
        // Both failures arrive at idle(0), in the order the loaders were built.
        assertEquals(List.of("onAgainAssign JD", "onFailed empty placement id"), rec.calls);
    }

    @Test
    public void interstitialLoadsShowsAndDestroys() {
        JadInterstitialAd ad = new JadInterstitialAd(activity, rec, rec, source(LocalChooseBean.JD, "zone", 0));
        idle(0);
        // The ad shows in a dialog, so the test clicks the first child of the dialog's content.
        ad.showAd();
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ad.destroy();
        idle(0);
        assertEquals(List.of("onAdLoadComplete", "onAdShow", "onAdClick", "onAdDismiss"), rec.calls);
        assertNull(ad.interstitial);
    }

    @Test
    public void jadSplashSkipsAfterSavedTimeOrFiveSeconds() {
        // No skipTime is saved, so SpUtils gives 0 and the splash falls back to five seconds; at 4
        // s it has not been dismissed.
        new JadSplashAd(activity, container, rec, rec, source(LocalChooseBean.JD, "zone", 0));
        idle(4);
        assertEquals(1, container.getChildCount());
        assertEquals(List.of("onADLoaded", "onADExposure", "onAdShow"), rec.calls);
        idle(2);
        assertEquals("onAdDismiss", rec.calls.get(3));

        rec.calls.clear();
        // Same preferences file and key that SpUtils reads, and mode 0 is MODE_PRIVATE; a saved 2
        // ends the splash within 3 s.
        activity.getSharedPreferences("bravonor_adsdk", 0).edit().putInt("skipTime", 2).commit();
        new JadSplashAd(activity, container, rec, rec, source(LocalChooseBean.JD, "zone", 0));
        idle(3);
        assertEquals(List.of("onADLoaded", "onADExposure", "onAdShow", "onAdDismiss"), rec.calls);
    }

    @Test
    public void jyAdSplashShowsWithSkipCountdown() {
        roundView skip = new roundView(activity);
        FrameLayout hostLayout = new FrameLayout(activity);
        // The skip button starts in a host with a sibling, so the host has two children.
        hostLayout.addView(new View(activity));
        hostLayout.addView(skip);
        JyAdSplash splash = new JyAdSplash(activity, container, skip, rec, rec, source(LocalChooseBean.JYAD, "zone", 0));
        idle(0);
        // Loading takes one child out of the host, leaving one.
        assertEquals(1, hostLayout.getChildCount());
        assertEquals(List.of("onADLoaded", "onAdShow", "onADExposure"), rec.calls);
        // Right after load the countdown shows all five seconds; each second takes one off, so 4 s
        // later it reads Skip 1 and one more second dismisses.
        assertEquals("Skip 5", skip.getText().toString());
        idle(4);
        assertEquals("Skip 1", skip.getText().toString());
        idle(1);
        assertEquals(List.of("onADLoaded", "onAdShow", "onADExposure", "onAdDismiss"), rec.calls);
        // showAd still builds its view after the dismissal: the container's first child then holds
        // two views.
        splash.showAd();
        idle(0);
        assertEquals(2, ((ViewGroup) container.getChildAt(0)).getChildCount());
    }

    @Test
    public void skipCountdownEndsOnceOnTapAndNotWhenCancelled() {
        roundView skip = new roundView(activity);
        // Tapping twice dismisses only once: the first tap clears the countdown, so the second
        // finds nothing to end.
        SplashTimerUtils.startSkipCountdown(3, rec, activity, skip);
        skip.performClick();
        skip.performClick();
        idle(5);
        SplashTimerUtils.startSkipCountdown(3, rec, activity, skip);
        // Cancelling right after a start stops the countdown without any dismissal.
        SplashTimerUtils.cancelSkipCountdown();
        idle(5);
        assertEquals(List.of("onAdDismiss"), rec.calls);
    }

    @Test
    public void nativeAdLoadsAndReportsEvents() {
        // The mediation id has two parts split at the semicolon; the loader keeps the first as the
        // union id.
        LocalChooseBean bean = source(LocalChooseBean.MINTEGRAL, "placement;unit", 0);
        new NativeAdLoader(activity, rec, rec, bean);
        idle(0);
        assertEquals("placement", bean.getUnionZoneId());
        ViewGroup adView = rec.ads.get(0).adView;
        container.addView(adView);
        idle(0);
        adView.getChildAt(0).performClick();
        adView.getChildAt(1).performClick();
        assertEquals(List.of("reqSuccess 1", "onAdShow", "onAdClick", "onAdClose"), rec.calls);
    }

    @Test
    public void mintegralIdWithoutSecondPartRequestsNothing() {
        // Without a second part, no handler is made, the id is left unchanged, and not even
        // onFailed is called.
        LocalChooseBean bean = source(LocalChooseBean.MINTEGRAL, "placement", 0);
        NativeAdLoader loader = new NativeAdLoader(activity, rec, rec, bean);
        idle(0);
        assertNull(loader.nativeHandler);
        assertEquals("placement", bean.getUnionZoneId());
        assertEquals(List.of(), rec.calls);
    }

    @Test
    public void rewardVideoLoadsShowsAndRewards() {
        RewardVideoLoader loader = new RewardVideoLoader(activity, rec, rec, source(LocalChooseBean.MINTEGRAL, "p;u", 0));
        idle(0);
        // Showing runs the whole sequence through reward and close without any further idle.
        loader.showAd();
        assertEquals(List.of("videoLoadSuccess", "videoCached", "videoADShow", "videoPlayComplete",
                "videoRewardVerify", "videoAdClose"), rec.calls);
    }

    @Test
    public void mediationSplashShowsPausesAndDismissesOnceAfterClick() {
        SplashAdLoader loader = new SplashAdLoader(activity, container, rec, rec, source(LocalChooseBean.MINTEGRAL, "p;u", 0));
        idle(0);
        assertEquals(List.of("onADLoaded", "onAdShow", "onADExposure"), rec.calls);
        // While paused, ten seconds pass and the splash view stays in the container.
        loader.pause();
        idle(10);
        assertEquals(1, container.getChildCount());
        loader.resume();
        // After resume, a click and then the timeout give one onAdClick and a single onAdDismiss.
        container.getChildAt(0).performClick();
        idle(10);
        assertEquals(List.of("onADLoaded", "onAdShow", "onADExposure", "onAdClick", "onAdDismiss"), rec.calls);

        // A second loader on the same container still leaves it with one child.
        new SplashAdLoader(activity, container, rec, rec, source(LocalChooseBean.MINTEGRAL, "p;u", 0));
        idle(0);
        assertEquals(1, container.getChildCount());
        loader.destroy();
        // Parts that are only spaces count as empty and fail with empty id.
        new SplashAdLoader(activity, container, rec, rec, source(LocalChooseBean.MINTEGRAL, " ; ", 0));
        idle(0);
        assertEquals("onFailed empty id", rec.calls.get(rec.calls.size() - 1));
    }

    @Test
    public void kjSplashTriesZoneSourcesInOrder() {
        // This runs through AdCenter, whose sources for zone come as JD, JyAd, then another
        // network.
        KjSplashAd splash = new KjSplashAd(activity, new DrawSlot.Builder().setAdZoneId("zone").build(), container, rec);
        splash.loadAd();
        assertTrue(splash.loader instanceof JadSplashAd);
        // onAgainAssign is called directly with each bean to step through the fallback order
        // without real failures.
        splash.onAgainAssign(splash.sources.get(0));
        assertTrue(splash.loader instanceof JyAdSplash);
        splash.onAgainAssign(splash.sources.get(1));
        assertTrue(splash.loader instanceof SplashAdLoader);
        // getSources gives the last source spareType 0, since no spare follows it.
        assertEquals("zone", splash.sources.get(2).getUnionZoneId());
        assertEquals(0, splash.sources.get(2).getSpareType());

        // An empty zone id gets no source, so onFailed comes at once with the empty id appended to
        // the message.
        new KjSplashAd(activity, new DrawSlot.Builder().setAdZoneId("").build(), container, rec).loadAd();
        assertEquals("onFailed no ad source for zone ", rec.calls.get(rec.calls.size() - 1));
    }
}
