package com.bravonor.adsdk.center;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bravonor.adsdk.AdCustomController;
import com.bravonor.adsdk.Utils.ScreenUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.server.AdServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's entry point: keeps the app id and controller, and gives each zone's sources from the
 * ad server in their fallback order.
 */
public class AdCenter {
    private static AdCenter instance;

    public String appId;
    public AdCustomController controller;

    public static synchronized AdCenter getInstance(Context context) {
        if (instance == null) {
            instance = new AdCenter();
        }
        return instance;
    }

    public void init(Activity activity, String appId, AdCustomController controller) {
        Log.i("Bravonor.AdCenter", "init appId = " + appId);
        this.appId = appId;
        this.controller = controller;
        GlobalConstants.Width = ScreenUtils.getScreenWidth(activity);
    }

    /**
     * The zone's sources, only those of one network when network is not null. Each learns its
     * place in the order and whether a spare follows it (spareType 1) or it is the last (0).
     */
    public List<LocalChooseBean> getSources(String zoneId, String network) {
        List<LocalChooseBean> sources = new ArrayList<>();
        for (LocalChooseBean bean : AdServer.zoneSources(appId, zoneId)) {
            if (network == null || network.equals(bean.getNetwork())) {
                sources.add(bean);
            }
        }
        for (int i = 0; i < sources.size(); i++) {
            sources.get(i).setExcpIndex(i);
            sources.get(i).setSpareType(i < sources.size() - 1 ? 1 : 0);
        }
        return sources;
    }
}
