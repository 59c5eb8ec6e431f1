package app.coin.sdk;

public abstract class VolatileHolder<T> {
    public volatile T value;
}
