/*
 * Writes fields into a ByteBuffer that grows as needed; head writes each field's tag and type and
 * makes room for the value first. Map entries are written as key tag 0 and value tag 1, and a
 * struct writes its own fields between its head and an END head.
 */
package app.coin.sdk;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes the tagged binary format: each field is a tag byte, a type byte and the value (big-endian);
 * strings and maps lead with their length, a nested struct ends with an END field.
 */
public class ByteWriter {
    /**
     * Each is stored as the type byte of a field; ByteReader uses the same constants.
     */
    public static final int INT = 0, LONG = 1, STRING = 2, MAP = 3, STRUCT = 4, END = 5;
    public ByteBuffer buffer;

    public ByteWriter(int capacity) {
        buffer = ByteBuffer.allocate(capacity);
    }

    private void head(int tag, int type, int size) {
        if (buffer.remaining() < size + 2) {
            // Example: capacity 16, position 14, writeLong needs 10 bytes, so the buffer grows to
            // (16+10)*2 = 52.
            ByteBuffer bigger = ByteBuffer.allocate((buffer.capacity() + size + 2) * 2);
            // Flip then put copies exactly the bytes written so far into the larger buffer.
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
        buffer.put((byte) tag).put((byte) type);
    }

    public void writeInt(int value, int tag) {
        head(tag, INT, 4);
        buffer.putInt(value);
    }

    public void writeLong(long value, int tag) {
        head(tag, LONG, 8);
        buffer.putLong(value);
    }

    public void writeString(String value, int tag) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        head(tag, STRING, 4 + bytes.length);
        buffer.putInt(bytes.length).put(bytes);
    }

    public void writeMap(Map<?, ?> map, int tag) {
        head(tag, MAP, 4);
        buffer.putInt(map.size());
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            writeObject(entry.getKey(), 0);
            writeObject(entry.getValue(), 1);
        }
    }

    public void writeStruct(JceStruct struct, int tag) {
        head(tag, STRUCT, 0);
        struct.writeTo(this);
        // Tag 0 on END is ignored by the reader, which looks only at the type.
        head(0, END, 0);
    }

    private void writeObject(Object value, int tag) {
        if (value instanceof Integer) {
            writeInt((Integer) value, tag);
        } else if (value instanceof Long) {
            writeLong((Long) value, tag);
        } else {
            // Any other value, null included, is written as its String.valueOf text.
            writeString(String.valueOf(value), tag);
        }
    }
}
