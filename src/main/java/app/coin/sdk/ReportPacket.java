package app.coin.sdk;

import java.util.Objects;

public final class ReportPacket extends JceStruct implements Cloneable {
    private static final boolean $assertionsOff;
    public static ConfigResult EMPTY_RESULT = new ConfigResult();
    public int errorCode = 0;
    public ConfigResult result = null;
    public long timestamp = 0;

    static {
        $assertionsOff = true;
    }

    @Override
    public void writeTo(ByteWriter out) {
        out.writeInt(this.errorCode, 0);
        if (this.result != null) {
            out.writeStruct(this.result, 1);
        }
        out.writeLong(this.timestamp, 2);
    }

    @Override
    public void readFrom(ByteReader in) {
        this.errorCode = in.readInt(this.errorCode, 0, true);
        this.result = (ConfigResult) in.readStruct(EMPTY_RESULT, 1, false);
        this.timestamp = in.readLong(this.timestamp, 2, true);
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            if ($assertionsOff) {
                return null;
            }
            throw new AssertionError();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        ReportPacket reportPacket = (ReportPacket) obj;
        if (!JceUtil.intEquals(this.errorCode, reportPacket.errorCode) || !Objects.equals(this.result, reportPacket.result) || !JceUtil.longEquals(this.timestamp, reportPacket.timestamp)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
