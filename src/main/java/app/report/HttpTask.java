package app.report;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.report2.HttpClient;
import app.report2.HttpError;

import org.json.JSONObject;

/**
 * One report request: POSTs the body (a JSONObject or JSONArray) through HttpClient and hands the
 * answer object, or the error, to the callback on the main thread.
 */
public class HttpTask {

    public interface ResponseCallback {
        void onResponse(JSONObject response);

        void onError(int errorCode, String errorMessage);
    }

    private final String url;
    private final Object body;
    private final ResponseCallback callback;

    public HttpTask(String url, Object body, ResponseCallback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    public void execute() {
        Handler main = new Handler(Looper.getMainLooper());
        HttpClient.request(url, body, null, new HttpClient.ResponseListener() {
            @Override
            public void onSuccess(@NonNull Object response) {
                if (response instanceof JSONObject) {
                    main.post(() -> callback.onResponse((JSONObject) response));
                } else {
                    main.post(() -> callback.onError(0, "not a JSON object: " + response));
                }
            }

            @Override
            public void onError(HttpError error) {
                // HttpClient's codes are HTTP statuses, or 0 when no answer came
                int code = error.code.matches("\\d+") ? Integer.parseInt(error.code) : 0;
                main.post(() -> callback.onError(code, error.message));
            }
        });
    }
}
