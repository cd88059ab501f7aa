/*
 * Full-screen activity that hosts one splash ad, with static fields linking it to the plugin.
 * startActivity hands the manager in through a static field, and curSplashActivity and ad let
 * release and showAd reach the live instance and its native ad. onCreate reads the ad id and
 * position id from the intent, builds the native splash ad into the layout container and starts
 * loading it. The listener reports load, failure and dismissal to Dart through the manager by that
 * id; failure and dismissal also finish the activity. The canJump, focus and click flags decide
 * when next moves on to NextActivity.
 */
package com.pridetra.bravonor_flutter_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Tools.KjSplashAd;
import com.bravonor.adsdk.bean.DrawSlot;

public class SplashAdSecondActivity extends Activity {
    public static final String AD_POS_ID_KEY = "AD_POS_ID_KEY";
    public static final String AD_ID_KEY = "AD_ID_KEY";
    public boolean click = false;
    public boolean canJump = false;
    public boolean focus = false;
    public long oldTime = 0L;
    public LinearLayout ll_splash;
    public TextView tv_splash_show;
    public boolean mForceGoMain;
    public Handler handler = new Handler(Looper.getMainLooper());
    public String adPosId;
    public int adId;
    /**
     * Static because the system builds the activity from an intent and cannot pass it the manager;
     * each startActivity call overwrites it.
     */
    public static AdInstanceManager adInstanceManager;
    /**
     * Set at the end of onCreate and cleared by FlutterSplashAd.release; it only ever holds the
     * latest instance.
     */
    public static Activity curSplashActivity;
    /**
     * The single native splash ad, replaced on each onCreate; showAd acts on it.
     */
    public static KjSplashAd ad;

    public static void startActivity(
            Context context,
            final AdInstanceManager instanceManager,
            int adId,
            String adPosId) {
        adInstanceManager = instanceManager;
        Intent intent = new Intent(context, SplashAdSecondActivity.class);
        // Ids travel as intent extras because the activity is built by the system; when the id
        // extra is missing, onCreate reads -1.
        intent.putExtra(AD_ID_KEY, adId);
        intent.putExtra(AD_POS_ID_KEY, adPosId);
        context.startActivity(intent);
    }

    public static void showAd() {
        Log.i("ADstate", "开始展示广告");
        ad.showAd();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondsplash);
        ll_splash = findViewById(R.id.ll_splash);

        // 获取开屏广告位
        Intent intent = getIntent();
        if (intent != null) {
            adPosId = intent.getStringExtra(AD_POS_ID_KEY);
            adId = intent.getIntExtra(AD_ID_KEY, -1);
        }
        Log.i("ADstate", "加载公广告" + adPosId);
        DrawSlot drawSlot = new DrawSlot.Builder()
                .setAdZoneId(adPosId)
                .setExpressViewAcceptedSize(0, 0)
                .build();

        // The ad renders into ll_splash, and loading starts at once, without waiting for Dart's
        // show call.
        ad = new KjSplashAd(this, drawSlot, ll_splash, kjSplashAdListener);
        ad.loadAd();

        // From this point on, FlutterSplashAd.release can find and finish this instance.
        curSplashActivity = SplashAdSecondActivity.this;
    }

    public void delay() {
        // After 1500 ms it moves on only if canJump and focus are both still true at that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (canJump && focus) {
                    startActivity(new Intent(SplashAdSecondActivity.this, NextActivity.class));
                    finish();
                }
            }
        }, 1500);
    }


    public void next() {
        Log.i("ADstate", "跳转应用主页");
        startActivity(new Intent(SplashAdSecondActivity.this, NextActivity.class));
        finish();
    }

    public final void jumpMain() {
        finish();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause; onResume sets it only after its check, so the first resume never calls
        // next.
        canJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (canJump && focus) {
            next();
        }
        canJump = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        focus = hasFocus;

        // Focus is recorded first, but a change within 300 ms of the last handled one skips the
        // click check, so rapid focus toggles cannot call next twice.
        if (System.currentTimeMillis() - oldTime < 300) {
            return;
        }
        oldTime = System.currentTimeMillis();
        if (hasFocus && click) {
            next();
        }
    }


    // Swallow all key events while the splash is shown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes every key, Back included, so the screen stays until the ad
        // dismisses or fails.
        return true;
    }


    public KjSplashAdListener kjSplashAdListener = new KjSplashAdListener() {
        @Override
        public void onAdShow() {
            Log.i("ADstate", "开屏展示");
        }

        @Override
        public void onADExposure() {
            Log.i("ADstate", "exposure");

        }

        @Override
        public void onAdDismiss() {
            // Tells Dart the ad closed, using the intent id, then finishes without opening another
            // screen.
            adInstanceManager.onAdClose(adInstanceManager.adForId(adId));
            Log.i("ADstate", "开屏消失");
            jumpMain();
        }

        @Override
        public void onAdReWard(int i) {

        }

        @Override
        public void onAdClick() {
            Log.i("ADstate", "开屏点击");
        }

        @Override
        public void onFailed(String s) {
            Log.i("ADstate", "开屏错误" + s);
            // Failure is reported to Dart, and then the activity finishes so the screen beneath it
            // is shown again.
            adInstanceManager.onAdFailed(adInstanceManager.adForId(adId));
            jumpMain();
        }

        @Override
        public void onADLoaded() {
            Log.i("ADstate", "加载成功" + adId);
            // Reports success to Dart; the translucent status bar flag is cleared only once the ad
            // has loaded.
            adInstanceManager.onAdReceive(adInstanceManager.adForId(adId));
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    };
}
