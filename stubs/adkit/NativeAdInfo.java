/*
 * Stand-in for the ad SDK's native ad data: title, description, image, interaction type, and the
 * holder of a network's own ad object (none here).
 */
package adkit;

import android.view.View;

import java.util.Collections;
import java.util.List;

public class NativeAdInfo {
    private final String title;
    private final String description;
    private final String imageUrl;
    private final int interactionType;
    private final AdHolder adHolder = new AdHolder();

    public NativeAdInfo(String title, String description, String imageUrl, int interactionType) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.interactionType = interactionType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** No icon of its own: the image stands in for it. */
    public String getIconUrl() {
        return "";
    }

    public List<String> getImageUrls() {
        return Collections.singletonList(imageUrl);
    }

    public int getInteractionType() {
        return interactionType;
    }

    public View getMediaView() {
        return null;
    }

    public AdHolder getAdHolder() {
        return adHolder;
    }

    public static class AdHolder {
        public Object gdtAd;
        public Object csjAd;
        public Object ksAd;
        public Object baiduFeedAd;
        public Object baiduCpuAd;
    }
}
