/*
 * Mutable pair of an integer type and a byte payload; ofType fills the payload with one shared
 * zero-length array.
 */
package app.coin.sdk;

public class PayloadHolder {
    public static final byte[] EMPTY = new byte[0];
    public int type;
    public byte[] data;

    public PayloadHolder(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public static PayloadHolder ofType(int type) {
        return new PayloadHolder(type, EMPTY);
    }
}
