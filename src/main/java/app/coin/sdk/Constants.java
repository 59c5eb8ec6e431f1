package app.coin.sdk;

/**
 * The web dialog's page; its address is not given.
 */
public class Constants {
    public static String homeUrl;
}
