package app.coin.sdk;

/**
 * The object a web dialog's page reaches by script: it holds the page's sensor recorder and the dialog's callback.
 */
public class Bridge {
    public SensorRecorder recorder;
    public BridgeCallback callback;

    public Bridge(AppWebView webView, BridgeCallback callback) {
        this.recorder = new SensorRecorder(webView);
        this.callback = callback;
    }
}
