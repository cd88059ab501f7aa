// Stand-in of the JD ad SDK (com.jd.ad.sdk), which no registry serves: plain behaviour so the project's loaders run.
package com.jd.ad.sdk.work;

public class JadPlacementParams {

    private final String placementId;
    private final int skipTime;

    private JadPlacementParams(Builder builder) {
        this.placementId = builder.placementId;
        this.skipTime = builder.skipTime;
    }

    public String getPlacementId() {
        return placementId;
    }

    // Splash skip time in seconds.
    public int getSkipTime() {
        return skipTime;
    }

    public static class Builder {

        private String placementId;
        private int skipTime = 5;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            // no deep links in the placeholder
            return this;
        }

        public Builder setSize(float width, float height) {
            // the placeholder takes its size from the host's layout
            return this;
        }

        public Builder setCloseHide(boolean closeHide) {
            // a closed banner always removes itself
            return this;
        }

        public Builder setTolerateTime(int tolerateTime) {
            // answers come at once, so no timeout applies
            return this;
        }

        public Builder setSkipTime(int skipTime) {
            this.skipTime = skipTime;
            return this;
        }

        public JadPlacementParams build() {
            return new JadPlacementParams(this);
        }
    }
}
