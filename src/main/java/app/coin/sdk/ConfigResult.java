/*
 * Writes its fields with tags 0 to 4 in ascending order, which ByteReader needs, and reads them
 * back in the same order.
 */
package app.coin.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The device report's answer: a code and message, feature flags by id, extras, and the report interval (seconds).
 */
public class ConfigResult extends JceStruct {
    public int code = 0;
    public String message = "";
    public Map<Integer, Integer> flags = new HashMap<>();
    public Map<String, String> extras = new HashMap<>();
    public long reportInterval = 0;

    @Override
    public void writeTo(ByteWriter out) {
        out.writeInt(code, 0);
        // A null message is left out, and reading it back then gives null, not the empty string.
        if (message != null) {
            out.writeString(message, 1);
        }
        out.writeMap(flags, 2);
        out.writeMap(extras, 3);
        out.writeLong(reportInterval, 4);
    }

    @Override
    public void readFrom(ByteReader in) {
        // Code is the only required field; a stream without tag 0 makes readFrom throw
        // IllegalStateException.
        code = in.readInt(code, 0, true);
        message = in.readString(1, false);
        // Absent maps keep the current instances, so the defaults stay non-null.
        flags = in.readMap(flags, 2, false);
        extras = in.readMap(extras, 3, false);
        reportInterval = in.readLong(reportInterval, 4, false);
    }
}
