package app.coin.sdk;

import android.content.DialogInterface;

/**
 * A cancelled web dialog lets go of its web view and bridge.
 */
public class CancelListener implements DialogInterface.OnCancelListener {
    public final WebDialog dialog;

    public CancelListener(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.release();
    }
}
