// Stand-in for the Turing device library's native entry points (a device library, not rebuilt).
// e74 answers a device report with a packet in the coin SDK's tagged format made from what it is given:
// result code 0, the report's parameters as extras, the current time; f74 unseals by handing the bytes back.
// Answers: key 0 holds the result code (0 is success), key 1 the bytes.
package com.tencent.turingfd.sdk.base;

import android.content.Context;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

import app.coin.sdk.ByteWriter;
import app.coin.sdk.ConfigResult;
import app.coin.sdk.ReportPacket;

public class TNative$aa {
    public static SparseArray<Object> e74(SparseArray<Object> out, Context context, Map<String, String> params, int mode) {
        ReportPacket packet = new ReportPacket();
        packet.result = new ConfigResult();
        packet.result.message = "mode " + mode;
        packet.result.extras = new HashMap<>(params);
        packet.timestamp = System.currentTimeMillis();
        ByteWriter writer = new ByteWriter(256);
        packet.writeTo(writer);
        byte[] bytes = new byte[writer.buffer.position()];
        System.arraycopy(writer.buffer.array(), 0, bytes, 0, bytes.length);
        out.put(0, 0);
        out.put(1, bytes);
        return out;
    }

    public static SparseArray<Object> f74(SparseArray<Object> out, byte[] data, int mode) {
        out.put(0, 0);
        out.put(1, data);
        return out;
    }
}
