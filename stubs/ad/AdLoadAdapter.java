/*
 * Stand-in for the ad SDK's load listener that ignores the outcome (a preload).
 */
package ad;

public class AdLoadAdapter implements AdLoadListener {
    @Override
    public void onAdLoaded(String adId) {
    }

    @Override
    public void onError(String error) {
    }
}
