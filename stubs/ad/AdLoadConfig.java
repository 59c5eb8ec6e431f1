/*
 * Stand-in for the ad SDK's load request: the slot id and the size in dp.
 */
package ad;

public class AdLoadConfig {
    public String adId;
    public float width;
    public float height;

    public static class Builder {
        private final AdLoadConfig config = new AdLoadConfig();

        public Builder setAdId(String adId) {
            config.adId = adId;
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            return setAdId(adUnitId);
        }

        public Builder setWidth(float width) {
            config.width = width;
            return this;
        }

        public Builder setHeight(float height) {
            config.height = height;
            return this;
        }

        public AdLoadConfig build() {
            return config;
        }
    }
}
