/*
 * Fetches a remote JSON config and decides whether the reward features may run on this device, and
 * scales small bonus amounts. loadConfig reads the "oaid" array into a set, asks FunOpenIDSdk for
 * this device's OAID, and stores whether that OAID is in the set. isReady combines that result
 * with the externally set enabled flag.
 */
package com.ralbevik.sdk;

import androidx.annotation.NonNull;

import com.milavia.openid.sdk.FunOpenIDSdk;

import app.report2.HttpError;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfig {
    /**
     * Set by other code. isReady returns false while it is false, whatever the OAID check found.
     */
    public static boolean enabled;

    /**
     * Starts false and is written only from the OAID callback in loadConfig, so isReady stays
     * false until that callback has run.
     */
    private static boolean oaidAllowed;

    /**
     * Amounts under 6000 become a random value from 6000 to 10499. Larger amounts are kept, so
     * 8000 stays 8000.
     */
    public static long randomizedBonus(long amount) {
        return amount < 6000 ? 6000 + new Random().nextInt(4500) : amount;
    }

    public static void loadConfig() {
        // Runs one request with no retry. An error, a non-string result or a parse failure leaves
        // oaidAllowed as it was.
        new JsonRequest("https://cdn.example/config/game_ext.json",
                new JSONObject(),
                new JsonRequest.JsonCallback() {
                    @Override
                    public void onSuccess(@NonNull Object result) {
                        if (result instanceof String) {
                            String jsonStr = (String) result;
                            try {
                                JSONObject data = new JSONObject(jsonStr);
                                // getJSONArray throws if the key is missing or is not an array.
                                // The empty catch below swallows that, so a bad config never
                                // enables the device.
                                JSONArray oaidList = data.getJSONArray("oaid");
                                int size = oaidList.length();
                                Set<String> set = new HashSet<>();
                                for (int i = 0; i < size; i++) {
                                    // Each entry is stored as its string form, so numeric entries
                                    // are compared as text.
                                    set.add(oaidList.get(i).toString());
                                }
                                // Allowed only when this device's OAID is in the configured list.
                                FunOpenIDSdk.getOaid(RewardSdkManager.getInstance().getContext(),
                                        oaid -> oaidAllowed = set.contains(oaid));

                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onError(HttpError error) {

                    }
                }).execute();
    }

    /**
     * Both conditions must hold. For example, enabled true with the OAID not listed gives false.
     */
    public static boolean isReady() {
        return enabled && oaidAllowed;
    }


}
