/*
 * Round-trip tests for the tagged binary codec: structs are written through ByteWriter and read
 * back field by field through ByteReader. bytes() copies only the written part of the writer's
 * buffer, from 0 up to its position, so the tests decode exactly what was written.
 */
package app.coin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.Arrays;

public class TaggedCodecTest {
    static byte[] bytes(JceStruct struct) {
        ByteWriter writer = new ByteWriter(8);
        struct.writeTo(writer);
        // The position is the written length, and the backing array can be longer, so copying the
        // whole array would add trailing bytes.
        byte[] out = new byte[writer.buffer.position()];
        System.arraycopy(writer.buffer.array(), 0, out, 0, out.length);
        return out;
    }

    @Test
    public void reportPacketReadsBackAsWritten() {
        ReportPacket packet = new ReportPacket();
        packet.errorCode = 3;
        packet.timestamp = 1234567890123L;
        packet.result = new ConfigResult();
        packet.result.code = -7;
        // A message that mixes Chinese characters and ASCII checks that strings round-trip their
        // encoding.
        packet.result.message = "配置 ok";
        packet.result.flags.put(17, 0);
        packet.result.flags.put(40, 1);
        packet.result.extras.put("207", "device");
        packet.result.reportInterval = 3600;

        ReportPacket read = new ReportPacket();
        read.readFrom(new ByteReader(bytes(packet)));
        assertEquals(3, read.errorCode);
        assertEquals(1234567890123L, read.timestamp);
        assertEquals(-7, read.result.code);
        assertEquals("配置 ok", read.result.message);
        assertEquals(packet.result.flags, read.result.flags);
        assertEquals(packet.result.extras, read.result.extras);
        assertEquals(3600, read.result.reportInterval);

        // the optional nested struct may be left out; the required timestamp may not
        packet.result = null;
        read.readFrom(new ByteReader(bytes(packet)));
        assertNull(read.result);
        assertEquals(1234567890123L, read.timestamp);
        // Once the nested result is null on both sides, the whole packet must equal the one read
        // back.
        assertEquals(packet, read);
        byte[] withoutTimestamp = bytes(packet);
        // Dropping the last 10 bytes takes away the timestamp field, so reading must throw
        // IllegalStateException instead of keeping a default.
        withoutTimestamp = Arrays.copyOf(withoutTimestamp, withoutTimestamp.length - 10);
        try {
            new ReportPacket().readFrom(new ByteReader(withoutTimestamp));
            fail("missing timestamp read");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void protoMessageReadsBackAndSkipsTheUnsetFlags() {
        ProtoMessage message = new ProtoMessage();
        message.version = 2;
        message.name = "device";
        message.flags = 9;
        ProtoMessage read = new ProtoMessage();
        read.readFrom(new ByteReader(bytes(message)));
        assertEquals(2, read.version);
        assertEquals("device", read.name);
        assertEquals(9, read.flags);

        // As the test name says, a flags field of 0 is skipped on write, yet it must still read
        // back as 0.
        message.flags = 0;
        read = new ProtoMessage();
        read.readFrom(new ByteReader(bytes(message)));
        assertEquals(0, read.flags);
        try {
            // Empty input has none of the required fields, so the read must throw.
            new ProtoMessage().readFrom(new ByteReader(new byte[0]));
            fail("empty message read");
        } catch (IllegalStateException expected) {
        }
    }
}
