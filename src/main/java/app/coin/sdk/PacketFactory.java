/*
 * One shared factory that wraps a type number and its bytes in a PayloadHolder.
 */
package app.coin.sdk;

public class PacketFactory {
    public static final PacketFactory INSTANCE = new PacketFactory();

    public PayloadHolder create(int type, byte[] data) {
        return new PayloadHolder(type, data);
    }
}
