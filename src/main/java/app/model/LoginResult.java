package app.model;

import com.google.gson.Gson;

import org.json.JSONObject;

import coin.UserInfo;

/**
 * The user the reward server answers a WeChat login with.
 */
public class LoginResult extends UserInfo {
    public static LoginResult fromJson(JSONObject json) {
        return new Gson().fromJson(json.toString(), LoginResult.class);
    }
}
