package app.coin.sdk;

public class StartupClock {
    public static final int ZERO = 0;
    public static final long startTime = System.currentTimeMillis();
}
