/*
 * AdCenter.getSources fills in excpIndex and spareType. On a failure, AdReporter reads spareType
 * to choose between the fallback and onFailed, and the splash and interstitial helpers load the
 * source at excpIndex + 1.
 */
package com.bravonor.adsdk.bean;

/**
 * One source of an ad zone: the network that serves it and its id there, its place in the zone's
 * fallback order, and the last failure it reported.
 */
public class LocalChooseBean {
    /**
     * These are compared with getNetwork by equals and switch, so case and spelling must match the
     * names the beans carry.
     */
    public static final String JD = "JD";
    public static final String JYAD = "JyAd";
    public static final String MINTEGRAL = "Mintegral";

    private final String network;
    /**
     * Not final: the native loader rewrites an id of the form placement;unit to its placement
     * part, as the native test shows.
     */
    private String unionZoneId;
    private final int splashOverTime;
    private final boolean volumeOn;
    /**
     * AdReporter hands on to the fallback only when this is 1; any other value, including the
     * default 0, ends at the caller's onFailed.
     */
    private int spareType;
    /**
     * The bean's place in its list; a bean built by hand that never passes through getSources
     * keeps 0.
     */
    private int excpIndex;
    /**
     * Passed to the caller's onFailed when this is the last source, for example empty placement id
     * in the tests.
     */
    private String excpMsg;
    private String excpCode;
    private String nativeUuid;

    public LocalChooseBean(String network, String unionZoneId, int splashOverTime, boolean volumeOn) {
        this.network = network;
        this.unionZoneId = unionZoneId;
        this.splashOverTime = splashOverTime;
        this.volumeOn = volumeOn;
    }

    public String getNetwork() {
        return network;
    }

    public String getUnionZoneId() {
        return unionZoneId;
    }

    public void setUnionZoneId(String unionZoneId) {
        this.unionZoneId = unionZoneId;
    }

    public int getSplashOverTime() {
        return splashOverTime;
    }

    public boolean isVolumeOn() {
        return volumeOn;
    }

    public int getSpareType() {
        return spareType;
    }

    public void setSpareType(int spareType) {
        this.spareType = spareType;
    }

    public int getExcpIndex() {
        return excpIndex;
    }

    public void setExcpIndex(int excpIndex) {
        this.excpIndex = excpIndex;
    }

    public String getExcpMsg() {
        return excpMsg;
    }

    public void setExcpMsg(String excpMsg) {
        this.excpMsg = excpMsg;
    }

    public String getExcpCode() {
        return excpCode;
    }

    public void setExcpCode(String excpCode) {
        this.excpCode = excpCode;
    }

    public String getNativeUuid() {
        return nativeUuid;
    }

    public void setNativeUuid(String nativeUuid) {
        this.nativeUuid = nativeUuid;
    }
}
