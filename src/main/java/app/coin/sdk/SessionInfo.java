package app.coin.sdk;

/**
 * What ReportInitializer starts the report SDK with: the app secret, the token, and an optional listener
 * that the report service's callbacks are passed to.
 */
public class SessionInfo {
    public String secret;
    public String token;
    public Object config;
}
