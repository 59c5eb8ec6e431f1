/*
 * Receives each pooled touch event the tracker passes on.
 */
package app.coin.sdk;

public interface EventListener {
    void onEvent(PooledEvent event);
}
