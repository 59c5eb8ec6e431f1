/*
 * Stand-in for the ad SDK's statistics: shows and clicks per slot id, and the user's coin balance
 * the app hands it.
 */
package adkit;

import java.util.HashMap;
import java.util.Map;

public class AdStats {
    private static final Map<String, AdStats> BY_ID = new HashMap<>();
    private static String coinBalance;
    public int shows;
    public int clicks;

    public static synchronized AdStats lookup(String id) {
        return BY_ID.computeIfAbsent(id, key -> new AdStats());
    }

    public static void setCoinBalance(String balance) {
        coinBalance = balance;
    }
}
