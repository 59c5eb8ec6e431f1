package app.coin.sdk;

/**
 * A struct of the tagged binary format: it writes its fields by tag and reads them back by tag.
 */
public abstract class JceStruct {
    public abstract void writeTo(ByteWriter out);

    public abstract void readFrom(ByteReader in);
}
