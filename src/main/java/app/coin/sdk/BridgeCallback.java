/*
 * Ties a web dialog's script bridge back to the dialog it serves.
 */
package app.coin.sdk;

public class BridgeCallback {
    public final WebDialog dialog;

    public BridgeCallback(WebDialog dialog) {
        this.dialog = dialog;
    }
}
