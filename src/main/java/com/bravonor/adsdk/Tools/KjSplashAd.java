/*
 * loadAd fetches the zone's sources of every network and loads the first. A loader that fails
 * hands its bean back through onAgainAssign, and the next one in order takes over. loader is an
 * Object because it may be any of three classes, so showAd checks which before calling it. loadAd
 * must come first, since onAgainAssign reads sources.
 */
package com.bravonor.adsdk.Tools;

import android.app.Activity;
import android.view.ViewGroup;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.bean.DrawSlot;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.center.AdCenter;
import com.bravonor.adsdk.jad.JadSplashAd;
import com.bravonor.adsdk.jyad.JyAdSplash;
import com.bravonor.adsdk.mediation.SplashAdLoader;
import com.bravonor.adsdk.view.roundView;

import java.util.List;

/**
 * A splash ad of one zone: tries the zone's sources in order, each through its network's loader,
 * until one delivers; the caller's listener gets the events, or onFailed when none is left.
 */
public class KjSplashAd implements BaseAgainAssignAdsListener {
    public Activity activity;
    public DrawSlot drawSlot;
    public ViewGroup container;
    public KjSplashAdListener listener;
    public List<LocalChooseBean> sources;
    public Object loader;

    public KjSplashAd(Activity activity, DrawSlot drawSlot, ViewGroup container, KjSplashAdListener listener) {
        this.activity = activity;
        this.drawSlot = drawSlot;
        this.container = container;
        this.listener = listener;
    }

    public void loadAd() {
        // A null network keeps every source, whatever its network, in the order the server gives.
        sources = AdCenter.getInstance(activity).getSources(drawSlot.getAdZoneId(), null);
        if (sources.isEmpty()) {
            listener.onFailed("no ad source for zone " + drawSlot.getAdZoneId());
            return;
        }
        load(sources.get(0));
    }

    @Override
    public void onAgainAssign(LocalChooseBean failed) {
        // excpIndex is the failed bean's place in sources: when source 0 fails, sources.get(1) is
        // loaded through whichever loader its network needs.
        load(sources.get(failed.getExcpIndex() + 1));
    }

    private void load(LocalChooseBean chooseBean) {
        // Network names are matched exactly as strings; anything other than JD or JyAd, Mintegral
        // included, goes to the mediation SplashAdLoader.
        switch (chooseBean.getNetwork()) {
            case LocalChooseBean.JD:
                loader = new JadSplashAd(activity, container, listener, this, chooseBean);
                break;
            case LocalChooseBean.JYAD:
                // Only JyAd is handed a new skip button, which its countdown relabels each second.
                loader = new JyAdSplash(activity, container, new roundView(activity), listener, this, chooseBean);
                break;
            default:
                loader = new SplashAdLoader(activity, container, listener, this, chooseBean);
                break;
        }
    }

    public void showAd() {
        // A null loader, before loadAd or with no source, matches no branch, so nothing is shown;
        // the mediation loader's method is named show, not showAd.
        if (loader instanceof JadSplashAd) {
            ((JadSplashAd) loader).showAd();
        } else if (loader instanceof JyAdSplash) {
            ((JyAdSplash) loader).showAd();
        } else if (loader instanceof SplashAdLoader) {
            ((SplashAdLoader) loader).show();
        }
    }
}
