/*
 * Runs a single HTTP JSON request on a shared cached thread pool and posts the outcome to the
 * callback on the main looper. execute picks POST for a non-empty body and GET otherwise.
 * doRequest configures the connection, writes any body, reads a 200 response as a string, and logs
 * the whole exchange. Any other status becomes HttpError(code, message), and a thrown exception
 * becomes HttpError(0, message), so each request posts one outcome.
 */
package com.ralbevik.sdk;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.report2.HttpError;
import util.Logger;
import util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonRequest {
    private final JSONObject body;
    private final JSONArray bodyArray;
    private final String url;
    private final JsonCallback callback;
    /**
     * Shared by all requests. The cached pool starts a new thread when none is idle, so concurrent
     * requests do not queue behind each other.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface JsonCallback {
        void onSuccess(@NonNull Object result);

        void onError(HttpError error);
    }

    /**
     * A null or empty body makes execute send a GET.
     */
    public JsonRequest(String url, JSONObject body, JsonCallback callback) {
        this.url = url;
        this.body = body;
        this.bodyArray = null;
        this.callback = callback;
    }

    /**
     * Runs on an executor thread. sb gathers the method, URL, body and the response or error, and
     * is logged once on whichever path ends the request.
     */
    private void doRequest(String method) {
        StringBuilder sb = new StringBuilder();
        sb.append("========>\n");
        sb.append(method).append(" ").append(url);

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // HttpURLConnection turns a GET into a POST when doOutput is true, so it is enabled
            // only for POST.
            conn.setDoOutput("POST".equals(method));
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Encoding", "identity");
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            // A chunk length of 0 selects the default chunk size, so the body is streamed instead
            // of buffered to compute a Content-Length.
            if ("POST".equals(method)) conn.setChunkedStreamingMode(0);

            conn.connect();

            if ("POST".equals(method)) {
                // Stays empty when neither body is set.
                String bodyStr = "";
                if (body != null) {
                    bodyStr = body.toString();
                } else if (bodyArray != null) {
                    bodyStr = bodyArray.toString();
                }
                OutputStream out = conn.getOutputStream();
                OutputStreamWriter writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
                writer.write(bodyStr);
                writer.flush();
                writer.close();
                out.close();

                sb.append("\nbody = ").append(bodyStr);
            }

            // Sends the request if needed and blocks until the status line arrives.
            int code = conn.getResponseCode();
            String message = "";
            // Only exactly 200 counts as success. Any other status, 201 or 204 included, goes to
            // the failure path.
            if (code == HttpURLConnection.HTTP_OK) {
                String responseStr = StreamUtils.readString(conn.getInputStream());
                sb.append("\nresponse = ").append(responseStr);
                Logger.debug("JsonRequest", sb.toString());
                mainHandler.post(() -> deliverSuccess(responseStr));
            } else {
                sb.append("\nconnection responseCode = ").append(code);
                try {
                    // The failure is still reported with an empty message if reading the reason
                    // phrase throws.
                    message = conn.getResponseMessage();
                } catch (IOException ex) {
                    // ignore
                }
                sb.append(" , responseMessage = ").append(message);
                Logger.debug("JsonRequest", sb.toString());
                // Copied into an effectively final variable so the lambda can capture it.
                String finalMessage = message;
                mainHandler.post(() -> deliverFailure(code, finalMessage));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sb.append("\nexception = ").append(e.getMessage());
            Logger.debug("JsonRequest", sb.toString());
            // Network, timeout and parse failures all end here and are delivered as code 0.
            mainHandler.post(() -> deliverException(e));
        } finally {
            // Also releases the streams that a failure left open.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void deliverSuccess(String data) {
        callback.onSuccess(data);
    }

    private void deliverFailure(int code, String message) {
        callback.onError(new HttpError(code, message));
    }

    private void deliverException(Exception e) {
        // Code 0 means no HTTP status was received.
        callback.onError(new HttpError(0, e.getMessage()));
    }

    private void doGet() {
        doRequest("GET");
    }

    public void execute() {
        // A body with content is posted. An empty one, which the config and feed fetches pass, is
        // sent as a GET.
        executor.execute(body != null && body.length() > 0 ? () -> doRequest("POST") : this::doGet);
    }
}
