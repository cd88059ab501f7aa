package com.bravonor.adsdk.bean;

/**
 * What an ad request asks for: the ad zone and the size the host accepts.
 */
public class DrawSlot {
    private final String adZoneId;
    public final float expressViewWidth;
    public final float expressViewHeight;

    private DrawSlot(Builder builder) {
        this.adZoneId = builder.adZoneId;
        this.expressViewWidth = builder.expressViewWidth;
        this.expressViewHeight = builder.expressViewHeight;
    }

    public String getAdZoneId() {
        return adZoneId;
    }

    public static class Builder {
        private String adZoneId;
        private float expressViewWidth;
        private float expressViewHeight;

        public Builder setAdZoneId(String adZoneId) {
            this.adZoneId = adZoneId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressViewWidth = width;
            this.expressViewHeight = height;
            return this;
        }

        public DrawSlot build() {
            return new DrawSlot(this);
        }
    }
}
