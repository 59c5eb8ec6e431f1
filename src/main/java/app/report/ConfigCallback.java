package app.report;

/**
 * Told when the IBU config has been fetched and stored.
 */
public interface ConfigCallback {
    void onConfigReady();
}
