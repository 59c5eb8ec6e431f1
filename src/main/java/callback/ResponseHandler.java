package callback;

import androidx.annotation.NonNull;

import app.report2.HttpError;

/**
 * Answer of a server call: the parsed response, its raw text, or the error.
 */
public interface ResponseHandler<T> {
    void onResponse(@NonNull T response);

    default void onResponseBody(String body) {
    }

    void onError(HttpError error);
}
