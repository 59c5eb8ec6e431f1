/*
 * Stand-in for the ad SDK's order to an adapter for one load: where the adapter reports what
 * becomes of the load and of the ad's show.
 */
package j0;

public class AdLoadConfig {
    public final Events events;

    public AdLoadConfig(Events events) {
        this.events = events;
    }

    public interface Events {
        void onLoaded(Object ad);

        void onLoadError(String error);

        void onShown(Object ad, String[] extras);

        void onShowError(Object ad, String error);

        void onClicked(Object ad, String[] extras);

        void onRewarded(Object ad, String[] extras);

        void onClosed(Object ad);
    }
}
