package app.coin.sdk;

import android.util.SparseArray;

/**
 * Reads the device library's answers: the result code at key 0 (0 is success), the bytes at key 1.
 */
public class TNativeResponse {
    public static int getCode(SparseArray<Object> response) {
        Object code = response.get(0);
        return code instanceof Integer ? (Integer) code : -1;
    }

    public static byte[] getData(SparseArray<Object> response) {
        Object data = response.get(1);
        return data instanceof byte[] ? (byte[]) data : new byte[0];
    }
}
