package com.bravonor.adsdk.report;

import android.content.Context;

import com.bravonor.adsdk.Interface.BaseAdListener;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.ReportType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.server.AdServer;

/**
 * Sends ad events and failures to the ad server. A failed source hands on to the fallback while
 * its zone has a spare; the last one tells the caller's listener.
 */
public class AdReporter {
    public static void report(Context context, LocalChooseBean chooseBean, ReportType type) {
        AdServer.report(type.name(), chooseBean);
    }

    public static void reportEvent(Context context, LocalChooseBean chooseBean, AdEventType type) {
        AdServer.report(type.name(), chooseBean);
    }

    public static void reportFailure(Context context, LocalChooseBean chooseBean, BaseAdListener listener, BaseAgainAssignAdsListener againListener) {
        AdServer.report("FAILURE", chooseBean);
        if (chooseBean.getSpareType() == 1) {
            againListener.onAgainAssign(chooseBean);
        } else {
            listener.onFailed(chooseBean.getExcpMsg());
        }
    }

    public static void handleFailure(Context context, LocalChooseBean chooseBean, BaseAdListener listener, BaseAgainAssignAdsListener againListener) {
        reportFailure(context, chooseBean, listener, againListener);
    }
}
