package app.report;

/**
 * The app's callback for the report SDK: a stored IBU config counts as success.
 */
public interface ReportCallback extends ConfigCallback {
    void onSuccess();

    void onFailure(String error);

    @Override
    default void onConfigReady() {
        onSuccess();
    }
}
