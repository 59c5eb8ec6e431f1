/*
 * Stand-in for the MBridge ad network SDK's splash handler: preloads, then shows a plain view in
 * the given container, ticks each second of its countdown and dismisses itself when it ends. A
 * click on the view is an ad click.
 */
package com.mbridge.msdk.out;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Fills on a later main-looper turn with no network request, and on show puts a plain blue view
 * reading AD in the container rather than a downloaded ad creative as the MBridge SDK does; a
 * fixed five-second countdown then removes that view and reports the dismiss.
 */
public class MBSplashHandler extends FullScreenAd {
    public static final long COUNTDOWN_MILLIS = 5000;
    /** onDismiss reason when the countdown has run out. */
    public static final int DISMISS_COUNTDOWN = 2;
    public MBSplashShowListener showListener;
    private MBSplashLoadListener loadListener;
    private boolean supportZoomOut;
    private ViewGroup container;
    private TextView view;

    public MBSplashHandler(Activity activity, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setSupportZoomOut(boolean supportZoomOut) {
        this.supportZoomOut = supportZoomOut;
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void preLoad() {
        fill();
    }

    public void show(ViewGroup container) {
        this.container = container;
        show();
    }

    @Override
    protected void onFill(String error) {
        if (loadListener == null) {
            return;
        }
        if (error != null) {
            loadListener.onLoadFailed(ids, error, 1);
        } else {
            loadListener.onLoadSuccessed(ids, 1);
        }
    }

    @Override
    protected void onPlay(String error) {
        if (showListener == null) {
            return;
        }
        if (error != null || container == null) {
            showListener.onShowFailed(ids, error != null ? error : "no container");
            return;
        }
        view = new TextView(container.getContext());
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x30, 0x60, 0xC0));
        view.setOnClickListener(v -> showListener.onAdClicked(ids));
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showListener.onShowSuccessed(ids);
        tick(COUNTDOWN_MILLIS);
    }

    private void tick(long remaining) {
        if (remaining <= 0) {
            container.removeView(view);
            showListener.onDismiss(ids, DISMISS_COUNTDOWN);
            return;
        }
        showListener.onAdTick(ids, remaining);
        MAIN.postDelayed(() -> tick(remaining - 1000), 1000);
    }
}
