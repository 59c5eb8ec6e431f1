package app.coin.sdk;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.lucky.coin.sdk.CoinSdk;
import com.ralbevik.sdk.JsonRequest;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.report2.HttpClient;
import app.report2.HttpError;
import callback.ResponseHandler;

/**
 * Sends the coin SDK's requests to the reward server with the SDK's headers. A request that may
 * wait is held (DelayedCallback) until the device id is ready, at most 5 s. The server answers
 * {"code": "0", "data": ...}, or another code and a message for a refusal; the listener gets the
 * data or the error on the main thread.
 */
public class RequestSender {
    public static final String BASE_URL = "https://api.coin.example/";

    public static void send(String target, boolean waitForDeviceId, HttpClient.ResponseListener callback) {
        CoinSdk sdk = CoinSdk.getInstance();
        if (waitForDeviceId && sdk.deviceIdLatch.getCount() > 0) {
            JsonRequest.executor.execute(new DelayedCallback(sdk.deviceIdLatch, target, callback));
            return;
        }
        HttpClient.request(BASE_URL + target, null, sdk.headers(), new HttpClient.ResponseListener() {
            @Override
            public void onSuccess(@NonNull Object response) {
                JSONObject answer = (JSONObject) response;
                String code = answer.optString("code", "0");
                if (!"0".equals(code)) {
                    onError(new HttpError(code, answer.optString("message")));
                    return;
                }
                Object data = answer.opt("data");
                JsonRequest.mainHandler.post(() -> {
                    sdk.onAnswer(data);
                    callback.onSuccess(data == null ? JSONObject.NULL : data);
                });
            }

            @Override
            public void onError(HttpError error) {
                JsonRequest.mainHandler.post(() -> {
                    sdk.onError(error);
                    callback.onError(error);
                });
            }
        });
    }

    /** Sends target and hands the answer to handler parsed as type, then as text. */
    public static <T> void send(String target, Type type, ResponseHandler<T> handler) {
        send(target, true, new HttpClient.ResponseListener() {
            @Override
            public void onSuccess(@NonNull Object response) {
                String body = response.toString();
                T value = new Gson().fromJson(body, type);
                handler.onResponse(value);
                handler.onResponseBody(body);
            }

            @Override
            public void onError(HttpError error) {
                handler.onError(error);
            }
        });
    }
}
