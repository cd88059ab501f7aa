// Stand-in of the ad SDK's server (zone configuration and event reports), an ad service that cannot
// be had here: a non-blank zone is served by JD, JyAd and Mintegral in that order; reports are logged.
package com.bravonor.adsdk.server;

import android.util.Log;

import com.bravonor.adsdk.bean.LocalChooseBean;

import java.util.ArrayList;
import java.util.List;

public class AdServer {
    private static final int SPLASH_OVER_TIME = 5000;

    public static List<LocalChooseBean> zoneSources(String appId, String zoneId) {
        List<LocalChooseBean> sources = new ArrayList<>();
        if (zoneId != null && !zoneId.trim().isEmpty()) {
            sources.add(new LocalChooseBean(LocalChooseBean.JD, zoneId, SPLASH_OVER_TIME, false));
            sources.add(new LocalChooseBean(LocalChooseBean.JYAD, zoneId, SPLASH_OVER_TIME, false));
            // Mintegral ids are "placement;unit" pairs.
            sources.add(new LocalChooseBean(LocalChooseBean.MINTEGRAL, zoneId + ";" + zoneId, SPLASH_OVER_TIME, false));
        }
        return sources;
    }

    public static void report(String event, LocalChooseBean chooseBean) {
        Log.i("AdServer", "report " + event + " network=" + chooseBean.getNetwork() + " zone=" + chooseBean.getUnionZoneId()
                + " index=" + chooseBean.getExcpIndex() + " uuid=" + chooseBean.getNativeUuid()
                + " error=" + chooseBean.getExcpCode() + " " + chooseBean.getExcpMsg());
    }
}
