/*
 * Base view that renders a native or express ad into an inflated layout. It fills title,
 * description, icon, media and action text from NativeAdInfo. It picks a source label and logo
 * from whichever ad object the holder carries, and registers its click views with the ad through
 * an adkit bridge. Subclasses supply the layout id and the dark or light style. For native ads,
 * render swaps this view in its parent for an AdContainerView at the same position. Download
 * progress for csj and ks ads is shown on the action button, keyed by a view tag.
 */
package com.ralbevik.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.milavia.ad.sdk.c_2;
import com.milavia.ad.sdk.d_2;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsNativeAd;

import adkit.AdContainerView;
import adkit.AdInteractionListener;
import adkit.ExpressAdBridge;
import adkit.NativeAdBridge;
import adkit.NativeAdInfo;
import adkit.SimpleAdInteractionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses must be usable from the constructor, because initViews calls getLayoutId before
 * subclass fields are assigned.
 */
abstract class NativeAdView extends FrameLayout {

    protected ViewGroup container;
    protected TextView titleView;
    protected FrameLayout mediaContainer;
    protected TextView descriptionView;
    protected TextView actionButton;
    protected ImageView iconView;
    protected ImageView logoView;
    /**
     * Views passed to the ad bridge as click targets. The bridge reads this live list, so later
     * edits are seen by it.
     */
    protected List<View> clickViews = new ArrayList<>();
    /**
     * Holds only the action button, exposed to the bridge as the interactive view.
     */
    private List<View> interactiveViews = new ArrayList<>();

    public NativeAdView(Context context) {
        super(context);
        initViews(context);
    }

    protected abstract int getLayoutId();

    protected void initViews(Context context) {
        inflate(context, getLayoutId(), this);
        container = findViewById(R.id.c);
        titleView = findViewById(R.id.i);
        mediaContainer = findViewById(R.id.d);
        descriptionView = findViewById(R.id.j);
        actionButton = findViewById(R.id.e);
        iconView = findViewById(R.id.f);
        logoView = findViewById(R.id.g);
        clickViews.add(container);
        clickViews.add(actionButton);
        clickViews.add(titleView);
        clickViews.add(mediaContainer);
        clickViews.add(descriptionView);
        interactiveViews.add(actionButton);
        // Removing a singleton null list drops every null entry, so layouts missing an id leave no
        // nulls in either list.
        clickViews.removeAll(Collections.singletonList(null));
        interactiveViews.removeAll(Collections.singletonList(null));
        // Hidden until render picks a logo resource.
        if(logoView!=null){
            logoView.setVisibility(GONE);
        }
    }

    /**
     * Hook called at the end of a native render with the source label, or "" when no known ad
     * object matched. Express renders never call it.
     */
    protected void onSourceBound(String source) {

    }

    /**
     * Checks the Activity found by unwrapping the context. Image loads are skipped when it is
     * false, because Glide rejects a destroyed Activity.
     */
    public boolean isActivityAlive() {
        Activity activity = findActivity(getContext());
        return (activity != null && !activity.isFinishing() && !activity.isDestroyed());
    }

    protected void bindAdData(NativeAdInfo adData) {
        if (adData == null) {
            return;
        }
        if (iconView != null && isActivityAlive()) {
            String iconUrl = adData.getIconUrl();
            // Falls back to the first image URL when the icon URL is empty and images exist.
            if (TextUtils.isEmpty(iconUrl) && adData.getImageUrls() != null && adData.getImageUrls().size() > 0) {
                iconUrl = adData.getImageUrls().get(0);
            }
            Glide.with(iconView).load(iconUrl).into(iconView);
        }
        // Null texts become "" so the length comparison below cannot fail.
        String shorter = adData.getTitle() != null ? adData.getTitle() : "";
        String longer = adData.getDescription() != null ? adData.getDescription() : "";
        // The longer of the two texts is shown as the title.
        if (shorter.length() > longer.length()) {
            String temp = shorter;
            shorter = longer;
            longer = temp;
        }
        if (titleView != null) {
            titleView.setText(longer);
        }
        if (descriptionView != null) {
            descriptionView.setText(shorter);
        }
        if (actionButton != null) {
            // Only the download and dial types get their own label. Every other type gets the
            // default.
            if (adData.getInteractionType() == c_2.TYPE_DOWNLOAD) {
                actionButton.setText(R.string.c);
            } else if (adData.getInteractionType() == c_2.TYPE_DIAL) {
                actionButton.setText(R.string.b);
            } else {
                actionButton.setText(R.string.a);
            }
        }
        if (mediaContainer != null) {
            // A provided media view wins. Otherwise the first image is used, then the icon URL,
            // loaded into a fresh ImageView that replaces any earlier content.
            if (adData.getMediaView() != null) {
                mediaContainer.removeAllViews();
                mediaContainer.addView(adData.getMediaView());
            } else {
                String imageUrl = null;
                if (adData.getImageUrls() != null && adData.getImageUrls().size() > 0) {
                    imageUrl = adData.getImageUrls().get(0);
                } else {
                    imageUrl = adData.getIconUrl();
                }
                // When the Activity is gone, the container keeps whatever it showed before.
                if (isActivityAlive()) {
                    ImageView imageView = new ImageView(getContext());
                    mediaContainer.removeAllViews();
                    mediaContainer.addView(imageView);
                    Glide.with(imageView).load(imageUrl).centerCrop().into(imageView);
                }
            }
        }
    }

    /**
     * Returns the view the caller should display: this view for express ads, a new AdContainerView
     * for native ads. A null listener is replaced by a SimpleAdInteractionListener, so the ad
     * always receives one.
     */
    public View render(@NonNull d_2 adWrapper, String adId, AdInteractionListener listener) {
        AdInteractionListener interactionListener = listener;
        if (listener == null) {
            interactionListener = new SimpleAdInteractionListener();
        }
        LayoutParams lp = (LayoutParams) getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // Forces bottom-center gravity even when params were already set.
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        setLayoutParams(lp);
        // Express ads discard the inflated layout and render into this view through
        // ExpressAdBridge. No binding, logo or reparenting takes place.
        if (adWrapper.a() == d_2.a_2.EXPRESS) {
            removeAllViews();
            setBackgroundColor(Color.WHITE);
            ExpressAdBridge expressWrapperView = new ExpressAdBridge(adWrapper);
            expressWrapperView.attachView(this);
            adWrapper.b(findActivity(getContext()), expressWrapperView, adId, interactionListener);
            return this;
        }
        NativeAdInfo adInfo = adWrapper.c();
        // Only non-gdt ads drop the extra last child. gdt ads keep it.
        if (adInfo.getAdHolder().gdtAd == null) {
            removeOverlayView();
        }
        bindAdData(adInfo);
        // A download listener of an ad bound earlier to this reused view no longer owns the button.
        if (actionButton != null) {
            // Clearing the tag makes every older listener's tag comparison fail, so only a
            // listener bound below can update the button.
            actionButton.setTag(R.id.h, null);
        }
        // 0 means no logo, which hides it at the visibility check below. The gdt branch leaves it
        // at 0.
        int logoResId = 0;
        boolean isDarkStyle = isDarkStyle();
        String source = "";
        if (adInfo.getAdHolder().gdtAd != null) {
            source = "gdtNativeUnified";
        } else if (adInfo.getAdHolder().csjAd != null) {
            source = "csjNative";
            logoResId = isDarkStyle ? R.drawable.f : R.drawable.e;
            if (actionButton != null
                    && adInfo.getAdHolder().csjAd instanceof TTNativeAd) {
                bindCsjDownloadListener((TTNativeAd) adInfo.getAdHolder().csjAd);
            }
        } else if (adInfo.getAdHolder().ksAd != null) {
            source = "ksNative";
            logoResId = isDarkStyle ? R.drawable.l : R.drawable.k;
            if (actionButton != null
                    && adInfo.getAdHolder().ksAd instanceof KsNativeAd) {
                bindKsDownloadListener((KsNativeAd) adInfo.getAdHolder().ksAd);
            }
        } else if (adInfo.getAdHolder().baiduFeedAd != null) {
            source = "baiduFeed";
            logoResId = isDarkStyle ? R.drawable.d : R.drawable.c;
        } else if (adInfo.getAdHolder().baiduCpuAd != null) {
            source = "baiduNativeCpu";
            logoResId = isDarkStyle ? R.drawable.d : R.drawable.c;
        }else {
            logoResId =  isDarkStyle ? R.drawable.b : R.drawable.a;
        }

        if(logoView!=null) {
            logoView.setImageResource(logoResId);
            logoView.setVisibility(logoResId<=0?GONE:VISIBLE);
        }
        // Replace this view in its parent by the wrapping container, at the same position.
        ViewGroup parent = (ViewGroup) ((getParent() instanceof ViewGroup) ? getParent() : null);
        ViewGroup.LayoutParams params = null;
        int index = -1;
        if (parent != null) {
            params = getLayoutParams();
            // The index and params are saved before removal so the container can be inserted at
            // the same slot with the same params.
            index = parent.indexOfChild(this);
            parent.removeView(this);
        }
        AdContainerView containerView = AdContainerView.wrap(getContext(), this);
        NativeAdBridge adViewWrapper = new NativeAdBridge(adWrapper) {

            @Override
            public List<View> getClickViews() {
                return NativeAdView.this.clickViews;
            }

            @Override
            public List<View> getInteractiveViews() {
                return NativeAdView.this.interactiveViews;
            }
        };
        adViewWrapper.setContainer(containerView);
        // The ad is bound while the container is detached. It is attached to the parent only
        // afterwards.
        adWrapper.b(findActivity(getContext()), adViewWrapper, adId, interactionListener);
        if (parent != null) {
            parent.addView(containerView, index, params);
        }
        onSourceBound(source);
        // When this view had no parent, the caller must add the returned container itself.
        return containerView;
    }

    /**
     * Every callback compares the button tag with itself, so a listener from an ad bound earlier,
     * still registered with that ad, stops changing the button once another listener takes the
     * tag. Progress is integer percent: 3,000,000 of 12,000,000 bytes gives "25/100". A
     * non-positive total shows the alternate text and avoids dividing by zero.
     */
    private void bindCsjDownloadListener(TTNativeAd ad) {
        TTAppDownloadListener listener = new TTAppDownloadListener() {
            public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
                if (actionButton.getTag(R.id.h) == this) {
                    if (totalBytes > 0) {
                        actionButton.setText(getResources().getString(R.string.d,
                                String.format("%s/100", (currentBytes * 100 / totalBytes))));
                    } else {
                        actionButton.setText(R.string.e);
                    }
                }
            }

            public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
                if (actionButton.getTag(R.id.h) == this) {
                    actionButton.setText(R.string.c);
                }
            }

            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (actionButton.getTag(R.id.h) == this) {
                    actionButton.setText(R.string.f);
                }
            }

            public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
                if (actionButton.getTag(R.id.h) == this) {
                    if (totalBytes > 0) {
                        actionButton.setText(getResources().getString(R.string.d,
                                String.format("%s/100", currentBytes * 100 / totalBytes)));
                    } else {
                        actionButton.setText(R.string.e);
                    }
                }
            }

            public void onIdle() {
                if (actionButton.getTag(R.id.h) == this) {
                    actionButton.setText(R.string.c);
                }
            }

            public void onInstalled(String fileName, String appName) {
                if (actionButton.getTag(R.id.h) == this) {
                    actionButton.setText(R.string.g);
                }
            }
        };
        // The tag is set before registering, so a callback fired during setDownloadListener
        // already passes the check.
        actionButton.setTag(R.id.h, listener);
        ad.setDownloadListener(listener);
    }

    /**
     * Same tag rule as the csj listener. The ad's action description is read once here, and the
     * failed and idle states show it, falling back to the default download text when it is empty.
     */
    private void bindKsDownloadListener(KsNativeAd ad) {
        final String actionDescription = ad.getActionDescription();
        KsAppDownloadListener listener = new KsAppDownloadListener() {

            public void onDownloadFailed() {
                if (actionButton.getTag(R.id.h) == this) {
                    if (TextUtils.isEmpty(actionDescription)) {
                        actionButton.setText(R.string.c);
                    } else {
                        actionButton.setText(actionDescription);
                    }
                }
            }

            public void onDownloadFinished() {
                if (actionButton.getTag(R.id.h) == this) {
                    actionButton.setText(R.string.f);
                }
            }

            public void onDownloadStarted() {
                if (actionButton.getTag(R.id.h) == this) {
                    actionButton.setText(getResources().getString(R.string.d, "0/100"));
                }
            }

            public void onIdle() {
                if (actionButton.getTag(R.id.h) == this) {
                    if (TextUtils.isEmpty(actionDescription)) {
                        actionButton.setText(R.string.c);
                    } else {
                        actionButton.setText(actionDescription);
                    }
                }
            }

            public void onInstalled() {
                if (actionButton.getTag(R.id.h) == this) {
                    actionButton.setText(R.string.g);
                }
            }

            // The percent arrives ready-made, so no division is done here.
            public void onProgressUpdate(int progress) {
                if (actionButton.getTag(R.id.h) == this) {
                    actionButton.setText(
                            getResources().getString(R.string.d, String.format("%s/100", progress)));
                }
            }
        };
        actionButton.setTag(R.id.h, listener);
        ad.setDownloadListener(listener);
    }

    /**
     * Always keeps at least one child. With three children, only the third is removed.
     */
    private void removeOverlayView() {
        if (getChildCount() > 1) {
            removeViewAt(getChildCount() - 1);
        }
    }

    /**
     * Walks the ContextWrapper chain through base contexts until an Activity is found. It returns
     * null for a null context or a chain with no Activity, such as the application context.
     */
    private Activity findActivity(Context context) {
        Activity activity = null;
        if (context == null) {
            return activity;
        }
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            activity = findActivity(((ContextWrapper) context).getBaseContext());
        }
        return activity;
    }

    /**
     * Chooses between the paired logo drawables in render. true picks the dark one.
     */
    protected abstract boolean isDarkStyle();
}
