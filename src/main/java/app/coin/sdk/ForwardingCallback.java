/*
 * Adapts HTTP responses to a ResponseHandler. JSON bodies become LoginResult objects whose id is
 * saved to preferences, and errors pass straight through.
 */
package app.coin.sdk;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import callback.ResponseHandler;
import app.model.LoginResult;
import app.report2.HttpClient;
import app.report2.HttpError;

public class ForwardingCallback implements HttpClient.ResponseListener {
    public final ResponseHandler delegate;

    public ForwardingCallback(ResponseHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(@NonNull Object response) {
        // Only a JSONObject takes the typed path, and then the delegate gets onResponse first and
        // onResponseBody second; any other response gets onResponseBody alone.
        if (response instanceof JSONObject) {
            LoginResult typedResponse = LoginResult.fromJson((JSONObject) response);
            PrefsHolder.getInstance().prefs.edit().putLong("", typedResponse.id).apply();
            this.delegate.onResponse(typedResponse);
        }
        this.delegate.onResponseBody(response.toString());
    }

    @Override
    public void onError(HttpError error) {
        this.delegate.onError(error);
    }
}
