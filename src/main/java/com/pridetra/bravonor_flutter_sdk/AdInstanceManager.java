/*
 * Keeps a registry from integer ad ids, chosen on the Dart side, to FlutterAd objects, and reports
 * ad events back to Dart over a method channel. The plugin registers each ad with trackAd before
 * loading it, and the ad objects call the on-callbacks as the ad SDK reports progress. Each
 * callback finds the ad's id again by identity, so Dart can tell which ad an event belongs to.
 * disposeAd and disposeAllAds release ads that implement FlutterDestroyableAd before dropping
 * them. The activity field is read by the ad classes as the context for loading.
 */
package com.pridetra.bravonor_flutter_sdk;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class AdInstanceManager {
    @NonNull
    public final Map<Integer, FlutterAd> ads;
    @NonNull
    public final MethodChannel channel;

    @NonNull
    public Activity activity;

    public AdInstanceManager(@NonNull Activity activity, @NonNull final BinaryMessenger messenger, @NonNull final MethodChannel channel){
        this.activity = activity;
        ads = new HashMap<>();
        this.channel = new MethodChannel(messenger, "bravonor_flutter_sdk");
    }

    /** 更新Activity上下文 */
    public void setActivity(@NonNull Activity activity) {
        this.activity = activity;
    }

    /** 追踪当前创建的广告 */
    public void trackAd(@NonNull FlutterAd ad, int adId) {
        // An id already in use keeps its first ad, and the new ad is not tracked, so a later
        // adIdFor on the new ad returns null.
        if (ads.get(adId) != null) {
            return;
        }
        ads.put(adId, ad);
    }

    public @Nullable
    FlutterAd adForId(int adId) {
        return ads.get(adId);
    }

    @Nullable
    public Integer adIdFor(@NonNull FlutterAd ad) {
        // Linear search comparing by reference: with ids 3 and 7 tracked, the ad stored under 7
        // returns 7, and an ad that was never tracked returns null.
        for (Integer adId : ads.keySet()) {
            if (ads.get(adId) == ad) {
                return adId;
            }
        }
        return null;
    }

    public void disposeAd(int adId) {
        // Unknown ids are ignored, so releasing the same id twice does nothing the second time.
        if (!ads.containsKey(adId)) {
            return;
        }
        FlutterAd ad = ads.get(adId);
        // Only destroyable ads get release(); any other ad is just removed from the map.
        if (ad instanceof FlutterDestroyableAd) {
            ((FlutterDestroyableAd) ad).release();
        }
        ads.remove(adId);
    }
    public void disposeAllAds() {
        // Ads are released inside the loop and the map is cleared only afterwards, so the map is
        // not changed while it is being iterated.
        for (Map.Entry<Integer, FlutterAd> ad : ads.entrySet()) {
            if (ad.getValue() != null && ad.getValue() instanceof FlutterDestroyableAd) {
                ((FlutterDestroyableAd) ad.getValue()).release();
            }
        }
        ads.clear();
    }

    // MARK: - 广告回调

    public void onAdReceive(@NonNull FlutterAd ad){
        Map<String, Object> args = new HashMap<>();
        // The id comes from the reverse lookup, so an untracked ad reports a null adId; the event
        // name is sent both as the method name and as an argument.
        args.put("adId", adIdFor(ad));
        args.put("eventName", "onSucced");
        channel.invokeMethod("onSucced", args);
    }

    public void onAdExpose(@NonNull FlutterAd ad){
        Map<String, Object> args = new HashMap<>();
        args.put("adId", adIdFor(ad));
        args.put("eventName", "onExposed");
        channel.invokeMethod("onExposed", args);
    }

    public void onAdClick(@NonNull FlutterAd ad){
        Map<String, Object> args = new HashMap<>();
        args.put("adId", adIdFor(ad));
        args.put("eventName", "onClicked");
        channel.invokeMethod("onClicked", args);
    }

    // 广告关闭，onClose
    public void onAdClose(@NonNull FlutterAd ad){
        Map<String, Object> args = new HashMap<>();
        args.put("adId", adIdFor(ad));
        args.put("eventName", "onClosed");
        channel.invokeMethod("onClosed", args);
    }

    // 广告加载失败，onFailed
    public void onAdFailed(@NonNull FlutterAd ad){
        Map<String, Object> args = new HashMap<>();
        args.put("adId", adIdFor(ad));
        args.put("eventName", "onFailed");
        channel.invokeMethod("onFailed", args);
    }
}
