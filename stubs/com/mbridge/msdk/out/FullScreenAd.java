/*
 * Stand-in for the MBridge ad network's full-screen ad: it fills on a later main-looper turn (no
 * fill for an empty unit id), is ready until shown, and plays once when shown.
 */
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class FullScreenAd {
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final MBridgeIds ids;
    private boolean loaded;
    private boolean shown;

    protected FullScreenAd(String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    protected void fill() {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(ids.unitId)) {
                onFill("no fill for an empty unit id");
            } else {
                loaded = true;
                onFill(null);
            }
        });
    }

    /** Ready once filled and until shown. */
    public boolean isReady() {
        return loaded && !shown;
    }

    public void show() {
        if (!isReady()) {
            onPlay("ad not ready");
            return;
        }
        shown = true;
        MAIN.post(() -> onPlay(null));
    }

    /** The fill's answer: error is null when the ad filled. */
    protected abstract void onFill(String error);

    /** Plays the ad through to its close, or reports why it cannot (error not null). */
    protected abstract void onPlay(String error);

    /** A video ad's fill, told to its listener (if any). */
    protected void fillVideo(RewardVideoListener listener, String error) {
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.onVideoLoadFail(ids, error);
            return;
        }
        listener.onLoadSuccess(ids);
        listener.onVideoLoadSuccess(ids);
    }

    /** A video ad's play, told to its listener (if any): shown, complete, closed with its reward. */
    protected void playVideo(RewardVideoListener listener, String error) {
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.onShowFail(ids, error);
            return;
        }
        listener.onAdShow(ids);
        listener.onVideoComplete(ids);
        listener.onAdClose(ids, new RewardInfo(true));
    }
}
