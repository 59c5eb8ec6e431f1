/*
 * Walks a wrapped byte array field by field with one shared position, so reads must be made in
 * ascending tag order. find locates a tag and leaves the position at its value, readObject decodes
 * scalars, and skip passes over values that are not wanted, nested structs included. Each public
 * read returns its default when an optional field is absent.
 */
package app.coin.sdk;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads what ByteWriter wrote. Fields come in tag order: a read skips lower tags and stops before a higher
 * tag or the end of its struct; a required field that is not there is an error.
 */
public class ByteReader {
    /**
     * The one cursor shared by every read; each read moves it past the field it consumed.
     */
    public final ByteBuffer buffer;

    public ByteReader(byte[] data) {
        buffer = ByteBuffer.wrap(data);
    }

    // The type of the field with this tag, positioned at its value; -1 when it is absent
    private int find(int tag, boolean required) {
        // Fewer than two bytes left means there is no further field head to read.
        while (buffer.remaining() >= 2) {
            int start = buffer.position();
            // Tags are read unsigned (0 to 255); the type byte stays signed.
            int fieldTag = buffer.get() & 0xFF;
            int type = buffer.get();
            // Example: fields tagged 0, 2, 4 and a read of tag 1 skips tag 0, sees tag 2, rewinds
            // and returns -1, or throws if the field is required.
            if (type == ByteWriter.END || fieldTag > tag) {
                // Rewinding leaves the higher field or END in place for the next read or for the
                // struct's closing skip.
                buffer.position(start);
                break;
            }
            if (fieldTag == tag) {
                return type;
            }
            skip(type);
        }
        if (required) {
            throw new IllegalStateException("required field " + tag + " is missing");
        }
        return -1;
    }

    private void skip(int type) {
        if (type == ByteWriter.MAP) {
            // A map of n entries holds 2n items, each a tag byte followed by a typed value.
            for (int n = buffer.getInt() * 2; n > 0; n--) {
                buffer.get();
                skip(buffer.get());
            }
        } else if (type == ByteWriter.STRUCT) {
            // Peeks the next field's type without moving, and loops until the struct's END head.
            for (int t; (t = buffer.get(buffer.position() + 1)) != ByteWriter.END; ) {
                buffer.position(buffer.position() + 2);
                skip(t);
            }
            // Consumes the END head itself.
            buffer.position(buffer.position() + 2);
        } else {
            readObject(type);
        }
    }

    private Object readObject(int type) {
        if (type == ByteWriter.INT) {
            return buffer.getInt();
        } else if (type == ByteWriter.LONG) {
            return buffer.getLong();
        } else if (type == ByteWriter.STRING) {
            // Strings are a 4-byte length followed by that many UTF-8 bytes; a map or struct type
            // here throws.
            byte[] bytes = new byte[buffer.getInt()];
            buffer.get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }
        throw new IllegalStateException("unexpected type " + type);
    }

    public int readInt(int value, int tag, boolean required) {
        int type = find(tag, required);
        // A LONG field read as an int is truncated: 5000000000 becomes 705032704.
        return type < 0 ? value : ((Number) readObject(type)).intValue();
    }

    public long readLong(long value, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? value : ((Number) readObject(type)).longValue();
    }

    public String readString(int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? null : (String) readObject(type);
    }

    @SuppressWarnings("unchecked")
    public <K, V> Map<K, V> readMap(Map<K, V> value, int tag, boolean required) {
        int type = find(tag, required);
        if (type < 0) {
            return value;
        }
        Map<K, V> map = new HashMap<>();
        // An absent map returns the given default instance; a present one always yields a new
        // HashMap.
        for (int n = buffer.getInt(); n > 0; n--) {
            buffer.get();
            K key = (K) readObject(buffer.get());
            buffer.get();
            map.put(key, (V) readObject(buffer.get()));
        }
        return map;
    }

    public JceStruct readStruct(JceStruct prototype, int tag, boolean required) {
        if (find(tag, required) < 0) {
            return null;
        }
        try {
            // Needs a no-argument constructor on the prototype's class; the prototype itself is
            // only used for its class.
            JceStruct struct = prototype.getClass().newInstance();
            struct.readFrom(this);
            // Passes over any fields readFrom left unread, then the END head, so the caller
            // resumes after the struct.
            skip(ByteWriter.STRUCT);
            return struct;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
