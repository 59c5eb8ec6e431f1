/*
 * Three-field message written by tag: version at 0 and name at 1 always, and flags at 3 only when
 * it is non-zero, so a zero flags value takes no space.
 */
package app.coin.sdk;

public final class ProtoMessage extends JceStruct implements Cloneable {
    public int version = 0;

    public String name = "";

    public int flags = 0;

    @Override
    public void writeTo(ByteWriter out) {
        out.writeInt(this.version, 0);
        out.writeString(this.name, 1);
        if (this.flags != 0) {
            out.writeInt(this.flags, 3);
        }
    }

    @Override
    public void readFrom(ByteReader in) {
        this.version = in.readInt(this.version, 0, true);
        this.name = in.readString(1, true);
        this.flags = in.readInt(this.flags, 3, false);
    }

}
