/*
 * Flutter plugin entry point that connects a method channel to ad loading and display. Engine
 * attach stores the plugin binding, and activity attach then builds the channel, an
 * AdInstanceManager and the factory for the native ad view, so it depends on the engine attach
 * having run first. Dart calls initSdk to start the ad SDK, loadSplashAd or loadIntertitialAd to
 * create, track and load an ad under an id it chooses, the show methods to display that ad, and
 * releaseAd to dispose of it. Handled calls answer success(null) at once, and load outcomes arrive
 * later as channel callbacks sent through the manager.
 */
package com.pridetra.bravonor_flutter_sdk;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravonor.adsdk.AdCustomController;
import com.bravonor.adsdk.center.AdCenter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class BravonorFlutterSdkPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
  /**
   * Set in onAttachedToEngine and read on activity attach for the messenger and the view registry.
   */
  public @Nullable FlutterPluginBinding pluginBinding;

  public MethodChannel channel;
  public AdCenter adCenter;

  /**
   * Null until an activity attaches and set to null again when it detaches.
   */
  public @Nullable AdInstanceManager instanceManager;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
      pluginBinding = flutterPluginBinding;
      Log.i("Bravonor.FlutterSdkPlugin", "onAttachedToEngine start");
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding activityPluginBinding) {
      Log.i("Bravonor.FlutterSdkPlugin", "onAttachedToActivity start");
      // Uses pluginBinding from onAttachedToEngine, which Flutter delivers before any activity
      // attach.
      initializePlugin(activityPluginBinding.getActivity(),
              pluginBinding.getBinaryMessenger(),
              pluginBinding.getPlatformViewRegistry());
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
      // A configuration change keeps the manager and its tracked ads; only the activity used as
      // the context for later loads is swapped.
      instanceManager.setActivity(binding.getActivity());
  }

  @Override
  public void onDetachedFromActivity() {
      // Stops Dart calls from reaching this handler and drops the manager together with its
      // registry of ads.
      channel.setMethodCallHandler(null);
      instanceManager = null;
  }


  public final void initializePlugin (
          Activity activity,
          BinaryMessenger messenger,
          PlatformViewRegistry platformViewRegistry
  ) {
    channel = new MethodChannel(messenger,"bravonor_flutter_sdk");
    channel.setMethodCallHandler(this);
    instanceManager = new AdInstanceManager(activity, messenger, channel);

    //注册平台广告组件
    pluginBinding
            .getPlatformViewRegistry()
            .registerViewFactory("BravoNorAdView", new BravonorAdViewFactory(instanceManager));
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    Log.i("method chanell call",call.method);
    switch (call.method) {
      case "loadSplashAd":
        // 初始化开小屏广告
        FlutterSplashAd flutterSplashAd = new FlutterSplashAd.Builder()
                .setManager(instanceManager)
                .setAdPosId(call.argument("posId"))
                .build();
        // The ad is tracked before load so that it can already resolve its own id; the splash ad
        // passes that id on to its activity during load.
        instanceManager.trackAd(flutterSplashAd, call.argument("adId"));
        flutterSplashAd.load();
        result.success(null);
        break;
      case "loadIntertitialAd":
        // 创建插屏实例
        FlutterInterstitialAd interstitialAd = new FlutterInterstitialAd.Builder()
                .setManager(instanceManager)
                .setAdPosId(call.argument("posId"))
                .build();
        instanceManager.trackAd(interstitialAd, call.argument("adId"));
        interstitialAd.load();
        result.success(null);
        break;
      case "showSplashAd":
      case "showIntertitialAd":
        // Both show calls share one path: any overlay ad is shown whatever its kind, and an
        // unknown id or a non-overlay ad is ignored while Dart still receives success.
        FlutterAd ad = instanceManager.adForId(call.argument("adId"));
        if (ad instanceof FlutterAd.FlutterOverlayAd) {
          ((FlutterAd.FlutterOverlayAd)ad).show();
        }

        result.success(null);
        break;
      case "initSdk":
        // Re-initialising releases every tracked ad first, so no ad loaded before initSdk survives
        // it.
        instanceManager.disposeAllAds();
        adCenter = AdCenter.getInstance(instanceManager.activity);
        String appId = call.argument("appId");
        Log.i("Bravonor.FlutterSdkPlugin", "method chanell call initSdk,init appid == " + appId);
        // The anonymous controller captures the call, so each permission answer is read from the
        // initSdk arguments when the SDK asks and is unboxed from Boolean to boolean.
        adCenter.init(instanceManager.activity, appId, new AdCustomController() {
          @Override
          public boolean isCanUseLocation() {
            return call.argument("isCanUseLocation");
          }

          @Override
          public boolean isCanUseWifiState() {
            return call.argument("isCanUseWifiState");
          }

          @Override
          public boolean isCanUsePhoneState() {
            return call.argument("isCanUsePhoneState");
          }

          @Override
          public String getDevImei() {
            // The device id is left to the controller's default behaviour.
            return super.getDevImei();
          }


          @Override
          public boolean isCanUseWriteExternal() {
            return call.argument("isCanUseWriteExternal");
          }

          @Override
          public boolean canUseMacAddress() {
            return call.argument("canUseMacAddress");
          }

          @Override
          public boolean isCanUseAndroidId() {
            return call.argument("isCanUseAndroidId");
          }

          @Override
          public boolean canUseNetworkState() {
            return call.argument("canUseNetworkState");
          }
        });
        result.success(null);
        break;
      case "releaseAd":
        Log.i("kaijiaplugin","onMethodCall releaseAd " + call.argument("adId"));
        // Releasing an unknown id does nothing.
        instanceManager.disposeAd(call.argument("adId"));
        result.success(null);
        break;
      default:
        result.notImplemented();
        break;
    }
  }
}
