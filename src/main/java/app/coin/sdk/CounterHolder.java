package app.coin.sdk;

/**
 * The device library's build number, sent with the device report; its value is not given.
 */
public class CounterHolder {
    public static int counter;
}
