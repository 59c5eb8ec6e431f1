package app.coin.sdk;

public final class ProtoMessage extends JceStruct implements Cloneable {
    public int version = 0;

    public String name = "";

    public int flags = 0;

    @Override
    public void writeTo(ByteWriter RemoteIn) {
        RemoteIn.writeInt(this.version, 0);
        RemoteIn.writeString(this.name, 1);
        if (this.flags != 0) {
            RemoteIn.writeInt(this.flags, 3);
        }
    }

    @Override
    public void readFrom(ByteReader RemoteIn) {
        this.version = RemoteIn.readInt(this.version, 0, true);
        this.name = RemoteIn.readString(1, true);
        this.flags = RemoteIn.readInt(this.flags, 3, false);
    }

}
