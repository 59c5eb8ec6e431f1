/*
 * Stand-in for the ad SDK's splash event hook: a network tells it that its splash is still
 * running (ticks, zoom-out). Nothing in this stand-in waits on it.
 */
package s0;

public class SplashEvents {
    public static void notifySplashEvent() {
    }
}
