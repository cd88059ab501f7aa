/*
 * Native ad callbacks: reqSuccess hands over the loaded ads, and each later event names the ad
 * view it concerns.
 */
package com.bravonor.adsdk.Interface;

import android.view.ViewGroup;

import com.bravonor.adsdk.bean.NativeModelData;

import java.util.List;

public interface NativeModelListener extends BaseAdListener {
    void reqSuccess(List<NativeModelData> list);

    void onAdShow(ViewGroup adView);

    void onAdClick(ViewGroup adView);

    void onAdClose(ViewGroup adView);
}
