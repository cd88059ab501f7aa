package com.bravonor.adsdk.Interface;

import com.bravonor.adsdk.bean.LocalChooseBean;

/** The fallback: told that a source failed while the zone has another one. */
public interface BaseAgainAssignAdsListener {
    void onAgainAssign(LocalChooseBean failed);
}
