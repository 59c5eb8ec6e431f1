/*
 * Native ad view for feeds. It uses its own layout, fills the width at content height anchored to
 * the bottom center, and asks for the dark logo variants.
 */
package com.ralbevik.sdk;

import android.content.Context;
import android.view.Gravity;

public class FeedNativeAdView extends NativeAdView {

    public FeedNativeAdView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.d;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Used when this view is added to a parent without explicit params.
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.BOTTOM | Gravity.CENTER;
        return p;
    }

    @Override
    protected boolean isDarkStyle() {
        // Makes NativeAdView.render pick the dark drawable for each ad source.
        return true;
    }

}
