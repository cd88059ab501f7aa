package com.bravonor.adsdk;

/**
 * What the host app lets the SDK use. Each flag answers true until the app overrides it.
 */
public class AdCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean canUseMacAddress() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean canUseNetworkState() {
        return true;
    }

    public String getDevImei() {
        return "";
    }
}
