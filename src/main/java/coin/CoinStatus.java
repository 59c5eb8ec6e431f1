/*
 * Login state of the coin SDK, derived from the stored token.
 */
package coin;

public enum CoinStatus {
    LOGGED_OUT,
    LOGGED_IN
}
