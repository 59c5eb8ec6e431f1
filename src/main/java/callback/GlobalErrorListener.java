package callback;

import app.report2.HttpError;

/**
 * Told of every auth-fail or forbidden answer the coin SDK gets, whatever request it came from.
 */
public interface GlobalErrorListener {
    void onGlobalError(HttpError error);
}
