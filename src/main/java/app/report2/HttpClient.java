/*
 * Runs one JSON-over-HTTP call on JsonRequest's executor. request queues the work, execute does
 * the blocking connection, and the listener gets onSuccess or onError on that executor thread. A
 * non-200 status travels as HttpStatusException, so request can tell it apart from other I/O or
 * parse failures and keep its status code.
 */
package app.report2;

import androidx.annotation.NonNull;

import com.ralbevik.sdk.JsonRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Sends a JSON request on JsonRequest's executor and hands the parsed answer (a JSONObject or a
 * JSONArray) to the listener on that thread.
 */
public class HttpClient {

    public interface ResponseListener {
        void onSuccess(@NonNull Object response);

        void onError(HttpError error);
    }

    /** GET when body is null, else POST of body.toString(). */
    public static void request(String url, Object body, Map<String, String> headers, ResponseListener listener) {
        // The whole call, listener included, runs on the executor, so callers that touch the UI
        // must post to the main thread themselves, as HttpTask does.
        JsonRequest.executor.execute(() -> {
            Object parsed;
            try {
                parsed = execute(url, body, headers);
            } catch (HttpStatusException e) {
                listener.onError(new HttpError(e.code, e.getMessage()));
                return;
            } catch (IOException | JSONException e) {
                // Network, timeout and malformed-JSON failures all carry code 0, meaning no usable
                // answer came.
                listener.onError(new HttpError(0, e.getMessage()));
                return;
            }
            listener.onSuccess(parsed);
        });
    }

    public static Object execute(String url, Object body, Map<String, String> headers)
            throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            // A non-null body makes this a POST of its toString text as UTF-8; a null body leaves
            // the default GET.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // Any status other than 200 is a failure, including other 2xx codes such as 204.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(code, conn.getResponseMessage());
            }
            String text;
            try (InputStream in = conn.getInputStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // nextValue returns whichever top-level value the text holds, such as a JSONObject or
            // JSONArray; an empty body throws JSONException.
            return new JSONTokener(text).nextValue();
        } finally {
            // Runs on every path, including a thrown status error.
            conn.disconnect();
        }
    }

    /**
     * Extending IOException lets execute throw it under its existing throws clause.
     */
    static class HttpStatusException extends IOException {
        final int code;

        HttpStatusException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
