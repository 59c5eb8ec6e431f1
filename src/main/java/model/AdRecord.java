package model;

import java.util.Map;

/**
 * Records of reward ad views.
 */
public class AdRecord {
    /**
     * One reward ad view, as sent with its coin reward request.
     */
    public static class Detail {
        public String actionCode;
        public int rewardType;
        public Object stats;
        public String country;
        public String channel;
        public String extra;
        public Map<String, Object> extraData;
        public String gdtExtra;
        public String gdtTransId;
        public long startTime;
        public long endTime;
        public long duration;
        public boolean verified;
        public String amount;
    }
}
