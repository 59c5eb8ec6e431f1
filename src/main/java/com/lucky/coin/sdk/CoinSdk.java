/*
 * Keeps the coin SDK's process-wide state in one singleton. init restores the saved token from
 * PrefsHolder and derives the login status from it. onLogin and logout change the token and
 * status, and onAnswer and onError are the hooks through which server answers update the balance
 * and the last auth error. Status changes and balance updates go out through the config's event
 * listener. The fetch and reward methods build path strings for RequestSender, while ad events are
 * written straight into the local report_event table.
 */
package com.lucky.coin.sdk;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

import app.coin.sdk.PrefsHolder;
import app.coin.sdk.ReportDatabase;
import app.coin.sdk.RequestSender;
import app.report2.HttpError;
import callback.ResponseHandler;
import coin.CoinInfo;
import coin.CoinResult;
import coin.CoinStatus;
import coin.ExchangeResult;
import coin.UserInfo;
import model.AdRecord;
import model.TaskStateResponse;
import model.WithdrawItem;
import util.Logger;

/**
 * The coin SDK client: keeps the login token, status, last auth error and the coin balance it
 * learns from the reward server, and makes the coin requests (RequestSender).
 */
public class CoinSdk {
    private static final CoinSdk INSTANCE = new CoinSdk();
    /** Open once the device id is ready; requests made before wait for it (DelayedCallback). */
    public CountDownLatch deviceIdLatch = new CountDownLatch(1);
    private Context context;
    private CoinSdkConfig config;
    private String token;
    /**
     * Starting LOGGED_OUT means init fires an event only when a saved token makes the status
     * LOGGED_IN.
     */
    private CoinStatus status = CoinStatus.LOGGED_OUT;
    /**
     * Only auth-fail or forbidden errors are kept here; onLogin clears it and logout leaves it as
     * is.
     */
    private HttpError lastError;
    /**
     * Zero until an answer carrying coinBalance arrives; it is not persisted.
     */
    private long coinBalance;

    public static CoinSdk getInstance() {
        return INSTANCE;
    }

    public void init(Application application, CoinSdkConfig config) {
        this.context = application;
        this.config = config;
        token = PrefsHolder.getInstance().prefs.getString("token", null);
        // An empty stored token counts as logged out, just like a missing one.
        setStatus(TextUtils.isEmpty(token) ? CoinStatus.LOGGED_OUT : CoinStatus.LOGGED_IN);
    }

    public void onDeviceIdReady() {
        // The latch's count is one, so only the first call opens it and later calls do nothing.
        deviceIdLatch.countDown();
    }

    /** The permission step is done: the SDK is active from now on. */
    public void complete() {
        PrefsHolder.getInstance().prefs.edit().putBoolean("complete", true).apply();
    }

    public boolean isActive() {
        // Needs both a context set by init and the stored flag, so the flag alone reads as
        // inactive until init has run in this process.
        return context != null && PrefsHolder.getInstance().prefs.getBoolean("complete", false);
    }

    public Context getContext() {
        return context;
    }

    public CoinSdkConfig getConfig() {
        return config;
    }

    public String getToken() {
        return token;
    }

    public CoinStatus getStatus() {
        return status;
    }

    public HttpError getLastError() {
        return lastError;
    }

    public long getCoinBalance() {
        return coinBalance;
    }

    public Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        // Before init only the token header can be added; a null setting is sent as the text
        // "null" through String.valueOf.
        if (config != null) {
            headers.put("X-App-Key", String.valueOf(config.weChatAppId));
            headers.put("X-User-Id", String.valueOf(config.userId));
            headers.put("X-Channel", String.valueOf(config.channel));
        }
        if (!TextUtils.isEmpty(token)) {
            headers.put("X-Token", token);
        }
        return headers;
    }

    /** A WeChat login went through: keeps the user's token. */
    public void onLogin(JSONObject user) {
        // An answer without a token stores an empty string. headers then omits X-Token, and the
        // next init reads it as logged out.
        token = user.optString("token");
        PrefsHolder.getInstance().prefs.edit().putString("token", token).apply();
        lastError = null;
        setStatus(CoinStatus.LOGGED_IN);
    }

    public void logout() {
        token = null;
        // The stored token is removed only once init has set a context.
        if (context != null) {
            PrefsHolder.getInstance().prefs.edit().remove("token").apply();
        }
        setStatus(CoinStatus.LOGGED_OUT);
    }

    /** Learns the coin balance from any answer that carries one. */
    public void onAnswer(Object data) {
        // Arrays, and objects without the key, leave the balance unchanged; for example,
        // {"coinBalance":120} sets it to 120 and sends CoinInfo(120).
        if (data instanceof JSONObject && ((JSONObject) data).has("coinBalance")) {
            coinBalance = ((JSONObject) data).optLong("coinBalance");
            if (config != null && config.eventListener != null) {
                config.eventListener.onInfo(new CoinInfo(coinBalance));
            }
        }
    }

    /** An auth-fail or forbidden answer is kept and reaches the global error listener. */
    public void onError(HttpError error) {
        if (config != null && config.logEnabled) {
            Logger.log("CoinSdk request failed " + error);
        }
        // Other errors are only logged, and lastError keeps the previous auth error.
        if (error.isAuthFail() || error.isForbidden()) {
            lastError = error;
            if (config != null && config.globalErrorListener != null) {
                config.globalErrorListener.onGlobalError(error);
            }
        }
    }

    public void fetchUserInfo(ResponseHandler<UserInfo> callback) {
        RequestSender.send("user", UserInfo.class, callback);
    }

    public void fetchWallet(ResponseHandler<TaskStateResponse> callback) {
        RequestSender.send("coin/wallet", TaskStateResponse.class, callback);
    }

    public void fetchRecords(ResponseHandler<List<WithdrawItem>> callback) {
        // The TypeToken carries the generic List type so the answer can be parsed as a list of
        // WithdrawItem.
        RequestSender.send("redpacket/items", new TypeToken<List<WithdrawItem>>() {
        }.getType(), callback);
    }

    public void requestCoinReward(AdRecord.Detail ad, ResponseHandler<CoinResult> callback) {
        // Only actionCode is URL-encoded; the numeric and boolean fields are appended as they are.
        // For example, "a b", 2, true and 30 give
        // coin/reward?actionCode=a%20b&rewardType=2&verified=true&duration=30.
        RequestSender.send("coin/reward?actionCode=" + Uri.encode(ad.actionCode) + "&rewardType=" + ad.rewardType
                + "&verified=" + ad.verified + "&duration=" + ad.duration, CoinResult.class, callback);
    }

    /** Withdraws the coin withdrawal option whose code is given. */
    public void exchangeCoins(String code, int type, ResponseHandler<Boolean> callback) {
        RequestSender.send("coin/exchange?code=" + Uri.encode(code) + "&type=" + type, Boolean.class, callback);
    }

    /** Withdraws amount of the red packet total, or all of it when amount is null. */
    public void exchangeRedPacket(Long amount, int type, ResponseHandler<ExchangeResult> callback) {
        // An amount of 500 with type 1 gives redpacket/withdraw?type=1&amount=500; a null amount
        // drops the parameter.
        RequestSender.send("redpacket/withdraw?type=" + type + (amount == null ? "" : "&amount=" + amount),
                ExchangeResult.class, callback);
    }

    public void recordAdShow() {
        report("ad_show", new JSONObject());
    }

    public void reportAdError(String adType, String posId, int errorCode, String msg) {
        try {
            // A null adType, posId or msg removes that key instead of failing.
            report("ad_error", new JSONObject().put("adType", adType).put("posId", posId)
                    .put("code", errorCode).put("msg", msg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void report(String key, JSONObject extra) {
        ContentValues values = new ContentValues();
        values.put("event_key", key);
        values.put("event_extra_events", extra.toString());
        values.put("event_timestamp", System.currentTimeMillis());
        // Stores the key, the JSON extras and a millisecond timestamp as one row.
        ReportDatabase.getInstance(context).openDatabase().insert("report_event", null, values);
    }

    private void setStatus(CoinStatus newStatus) {
        // Repeated statuses are dropped, so the listener sees only transitions.
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        if (config != null && config.eventListener != null) {
            config.eventListener.onEvent(status);
        }
    }
}
