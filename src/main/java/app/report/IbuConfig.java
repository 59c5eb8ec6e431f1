/*
 * Reads the result and iss fields of a JSON object into an IbuConfig, defaulting each to 0.
 */
package app.report;

import org.json.JSONObject;

public class IbuConfig {

    public int result;
    public int issue;

    public static IbuConfig parse(JSONObject json) {
        IbuConfig config = new IbuConfig();
        config.result = json.optInt("result", 0);
        config.issue = json.optInt("iss", 0);
        return config;
    }
}
