/*
 * Stand-in for the ad SDK's slot: a slot id and its format. The format is read from the slot id,
 * which starts with the format's prefix (for example "reward_video_1" or "splash").
 */
package n0;

public class AdSlot {
    public enum Type {
        // interstitial_video before interstitial: the longer prefix is tried first
        REWARD_VIDEO("reward_video", "RewardVideo"),
        INTERSTITIAL_VIDEO("interstitial_video", "InterstitialVideo"),
        INTERSTITIAL("interstitial", "Interstitial"),
        SPLASH("splash", "Splash"),
        BANNER("banner", "Banner"),
        NATIVE("native", "Native");

        public final String prefix;
        /** The ad type name the SDK reports in its callbacks. */
        public final String adType;

        Type(String prefix, String adType) {
            this.prefix = prefix;
            this.adType = adType;
        }

        /** The format a slot id starts with, or null when it starts with none. */
        public static Type of(String slotId) {
            for (Type type : values()) {
                if (slotId != null && slotId.startsWith(type.prefix)) {
                    return type;
                }
            }
            return null;
        }
    }

    public static class Params {
        public final String slotId;
        public final Type type;

        public Params(String slotId, Type type) {
            this.slotId = slotId;
            this.type = type;
        }
    }
}
