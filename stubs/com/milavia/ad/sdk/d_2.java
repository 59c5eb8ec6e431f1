/*
 * Stand-in for the ad SDK's native or express ad: a() its kind, c() its data, b() binds it to the
 * app's views, wires their clicks and reports the show to the listener.
 */
package com.milavia.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import ad.AdManager;

import adkit.AdInteractionListener;
import adkit.ExpressAdBridge;
import adkit.NativeAdBridge;
import adkit.NativeAdInfo;

import java.util.Collections;
import java.util.List;

public class d_2 {
    public enum a_2 { EXPRESS, NATIVE }

    private final a_2 kind;
    private final NativeAdInfo info;
    private final AdManager.Load load;

    public d_2(a_2 kind, NativeAdInfo info, AdManager.Load load) {
        this.kind = kind;
        this.info = info;
        this.load = load;
    }

    public a_2 a() {
        return kind;
    }

    public NativeAdInfo c() {
        return info;
    }

    /** bridge is a NativeAdBridge, or an ExpressAdBridge already attached to its parent. */
    public void b(Activity activity, Object bridge, String adId, AdInteractionListener listener) {
        List<View> clickViews = bridge instanceof ExpressAdBridge
                ? Collections.singletonList(((ExpressAdBridge) bridge).view)
                : ((NativeAdBridge) bridge).getClickViews();
        load.listener = listener;
        for (View view : clickViews) {
            view.setOnClickListener(v -> load.onClicked(this, new String[0]));
        }
        load.onShown(this, new String[0]);
    }

    /** The express form: a plain view with the title. */
    public View expressView(Context context) {
        TextView view = new TextView(context);
        view.setText(info.getTitle());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.rgb(0xF0, 0xE0, 0x90));
        view.setMinHeight(50 * (int) context.getResources().getDisplayMetrics().density);
        return view;
    }
}
