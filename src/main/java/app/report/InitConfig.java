package app.report;

import org.json.JSONObject;

/**
 * The stored init config. Nothing reads its values, so it keeps none.
 */
public class InitConfig {

    public static InitConfig parse(JSONObject json) {
        return new InitConfig();
    }
}
