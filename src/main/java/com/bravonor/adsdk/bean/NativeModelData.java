package com.bravonor.adsdk.bean;

import android.content.Context;
import android.view.ViewGroup;

import com.mbridge.msdk.out.MBNativeAdvancedHandler;

/**
 * One loaded native ad: its view and the handler and source it came from.
 */
public class NativeModelData {
    public final Context context;
    public final ViewGroup adView;
    public final MBNativeAdvancedHandler handler;
    public final LocalChooseBean chooseBean;

    public NativeModelData(Context context, ViewGroup adView, MBNativeAdvancedHandler handler, LocalChooseBean chooseBean) {
        this.context = context;
        this.adView = adView;
        this.handler = handler;
        this.chooseBean = chooseBean;
    }
}
