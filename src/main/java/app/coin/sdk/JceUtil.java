/*
 * Plain value equality for two ints or for two longs.
 */
package app.coin.sdk;

public class JceUtil {
    public static boolean intEquals(int a, int b) {
        return a == b;
    }

    public static boolean longEquals(long a, long b) {
        return a == b;
    }
}
