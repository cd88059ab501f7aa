/*
 * loadInterstitialAd must run before any fallback, since it fills sources, which onAgainAssign
 * indexes. Each JadInterstitialAd gets this object as its fallback and starts loading as soon as
 * it is built. A failing one hands back its bean, and the next source replaces it as loader, so
 * show and destroy act only on the current one.
 */
package com.bravonor.adsdk.Tools;

import android.app.Activity;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.bean.DrawSlot;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.center.AdCenter;
import com.bravonor.adsdk.jad.JadInterstitialAd;

import java.util.List;

/**
 * An interstitial of one zone, tried over the zone's JD sources in order; the caller's listener
 * gets the events, or onFailed when none is left.
 */
public class KjInterstitialFullScreenVideoAd implements BaseAgainAssignAdsListener {
    public Activity activity;
    public DrawSlot drawSlot;
    public KjInterstitialFullScreenVideoADListener listener;
    public List<LocalChooseBean> sources;
    public JadInterstitialAd loader;

    public KjInterstitialFullScreenVideoAd(Activity activity, DrawSlot drawSlot, KjInterstitialFullScreenVideoADListener listener) {
        this.activity = activity;
        this.drawSlot = drawSlot;
        this.listener = listener;
    }

    public void loadInterstitialAd() {
        // Only JD sources are kept; getSources numbers them from 0 and gives every one but the
        // last spareType 1.
        sources = AdCenter.getInstance(activity).getSources(drawSlot.getAdZoneId(), LocalChooseBean.JD);
        if (sources.isEmpty()) {
            listener.onFailed("no ad source for zone " + drawSlot.getAdZoneId());
            return;
        }
        loader = new JadInterstitialAd(activity, listener, this, sources.get(0));
    }

    @Override
    public void onAgainAssign(LocalChooseBean failed) {
        // excpIndex is the failed bean's place in sources, so when source 0 fails, sources.get(1)
        // is loaded.
        loader = new JadInterstitialAd(activity, listener, this, sources.get(failed.getExcpIndex() + 1));
    }

    public void showInterstitialAd() {
        // Null before a source loads or when the zone has none; in that case show and destroy do
        // nothing.
        if (loader != null) {
            loader.showAd();
        }
    }

    public void destroy() {
        if (loader != null) {
            loader.destroy();
        }
    }
}
