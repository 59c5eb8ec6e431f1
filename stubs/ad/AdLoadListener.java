/*
 * Stand-in for the ad SDK's load listener: the slot id once its ad is loaded, or the error.
 */
package ad;

public interface AdLoadListener {
    void onAdLoaded(String adId);

    void onError(String error);
}
