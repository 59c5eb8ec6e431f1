/*
 * Starts a StringBuilder with the given text; null text throws.
 */
package app.coin.sdk;

public class FileUtils {
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }
}
