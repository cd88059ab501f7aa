package com.bravonor.adsdk.bean;

/**
 * What an ad request asks for: the ad zone.
 */
public class DrawSlot {
    private final String adZoneId;

    private DrawSlot(Builder builder) {
        this.adZoneId = builder.adZoneId;
    }

    public String getAdZoneId() {
        return adZoneId;
    }

    public static class Builder {
        private String adZoneId;

        public Builder setAdZoneId(String adZoneId) {
            this.adZoneId = adZoneId;
            return this;
        }

        /** The loaders size each ad from its network's rules and the container, so nothing is kept. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public DrawSlot build() {
            return new DrawSlot(this);
        }
    }
}
