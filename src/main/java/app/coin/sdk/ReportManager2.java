package app.coin.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.tencent.turingfd.sdk.base.TNative$aa;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ReportManager2 {
    public static final Map<Integer, Integer> DEFAULT_FLAGS = new HashMap<>();
    public static final ReportManager2 INSTANCE = new ReportManager2();
    public final Object lock = new Object();
    public final Map<Integer, Integer> enabledStates = new ConcurrentHashMap<>();
    public final Map<Integer, Integer> remoteFlags = new HashMap<>();
    public final Map<Integer, Integer> localFlags = new HashMap<>();
    public DeviceRequest config;
    public ReportStore storage;

    static {
        DEFAULT_FLAGS.put(2, 0);
        DEFAULT_FLAGS.put(6, 0);
        DEFAULT_FLAGS.put(3, 0);
        DEFAULT_FLAGS.put(32, 0);
        DEFAULT_FLAGS.put(17, 1);
        DEFAULT_FLAGS.put(40, 0);
        DEFAULT_FLAGS.put(43, 0);
        DEFAULT_FLAGS.put(19, 0);
        DEFAULT_FLAGS.put(36, 0);
        DEFAULT_FLAGS.put(114, 0);
        DEFAULT_FLAGS.put(10001, 0);
        DEFAULT_FLAGS.put(45, 0);
        DEFAULT_FLAGS.put(10002, 0);
        DEFAULT_FLAGS.put(10003, 0);
        int i = CounterHolder.counter;
        if (i == 105668 || i == 105928 || i == 108168) {
            DEFAULT_FLAGS.put(18, 0);
        }
    }

    public String getDisabledIds() {
        Set<Integer> disabledIds = new HashSet<>();
        synchronized (this.lock) {
            for (Integer id : this.enabledStates.keySet()) {
                if (this.enabledStates.get(id).intValue() == 0) {
                    disabledIds.add(id);
                }
            }
        }
        Iterator<Integer> it = disabledIds.iterator();
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public synchronized void refreshConfig(Context context) {
        synchronized (this.lock) {
            this.enabledStates.clear();
            this.enabledStates.putAll(DEFAULT_FLAGS);
            ConfigResult cached = ConfigCache.INSTANCE.getConfig(context);
            Map<Integer, Integer> flags = Collections.emptyMap();
            if (cached != null && cached.flags != null) {
                flags = cached.flags;
            }
            this.enabledStates.putAll(flags);
            for (Integer i : this.remoteFlags.keySet()) {
                if (isEnabled(i.intValue())) {
                    this.enabledStates.put(i, this.remoteFlags.get(i));
                }
            }
            for (Integer i : this.localFlags.keySet()) {
                if (isEnabled(i.intValue())) {
                    this.enabledStates.put(i, this.localFlags.get(i));
                }
            }
            if (isEnabled(17)) {
                this.enabledStates.put(40, 0);
                this.enabledStates.put(43, 0);
            }
        }
    }

    public boolean isEnabled(int id) {
        if (!this.enabledStates.containsKey(id)) {
            return true;
        }
        Integer state = this.enabledStates.get(id);
        if (state == null) {
            return true;
        }
        try {
            if (state.intValue() == 0) {
                return false;
            }
        } catch (Throwable th) {
        }
        return true;
    }

    public synchronized boolean report(Context context, int mode, String accountId, long lastReportTime, String deviceId, String model) {
        ConfigCache cache = ConfigCache.INSTANCE;
        ConfigResult cached = cache.getConfig(context);
        long interval;
        if (cached == null || (interval = cached.reportInterval) <= 0L) {
            interval = 57600L;
        }
        // Only report once the configured interval (in seconds) has passed
        long elapsed = Math.abs(System.currentTimeMillis() - lastReportTime);
        boolean reported = false;
        if (elapsed <= interval * 1000L) {
            return false;
        }
        byte[] payload = new byte[0];
        HashMap<String, String> params = new HashMap<>();
        params.put("1", FileUtils.builder("").append(CounterHolder.counter).toString());
        params.put("101", accountId);
        params.put("2002", cache.getConfigPath(context));
        params.put("207", deviceId);
        params.put("264", model);
        nativeRequest:
        {
            SparseArray<Object> response;
            try {
                response = TNative$aa.e74(new SparseArray<>(), context, params, mode);
            } catch (Throwable e) {
                break nativeRequest;
            }
            if (TNativeResponse.getCode(response) == 0) {
                payload = TNativeResponse.getData(response);
            }
        }
        if (payload.length != 0) {
            byte[] packet = PacketFactory.INSTANCE.create(4, payload).data;
            ConfigResult result = null;
            boolean decoded = true;
            if (mode == 1) {
                SparseArray<Object> decrypted = null;
                try {
                    decrypted = TNative$aa.f74(new SparseArray<>(), packet, mode);
                } catch (Throwable e) {
                    decoded = false;
                }
                if (decoded) {
                    packet = TNativeResponse.getData(decrypted);
                }
            } else if (mode != 0) {
                packet = new byte[0];
            }
            if (decoded) {
                try {
                    ReportPacket reportPacket = new ReportPacket();
                    reportPacket.readFrom(new ByteReader(packet));
                    int errorCode = reportPacket.errorCode;
                    if (errorCode >= 0) {
                        if (errorCode == 1) {
                            result = new ConfigResult();
                        } else {
                            result = reportPacket.result;
                            if (result == null) {
                                result = new ConfigResult();
                            } else {
                                Log.e("" + CounterHolder.counter, "" + result.code + "" + result.message);
                                for (Map.Entry<Integer, Integer> entry : result.flags.entrySet()) {
                                }
                                Map<String, String> extras = result.extras;
                                if (extras != null) {
                                    for (String key : extras.keySet()) {
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    result = null;
                }
            }
            if (result != null) {
                cache.lock.writeLock().lock();
                try {
                    ByteWriter writer = new ByteWriter(128);
                    result.writeTo(writer);
                    byte[] bytes = new byte[writer.buffer.position()];
                    System.arraycopy(writer.buffer.array(), 0, bytes, 0, writer.buffer.position());
                    String path = cache.getConfigPath(context);
                    BufferedOutputStream stream = null;
                    try {
                        stream = new BufferedOutputStream(new FileOutputStream(path));
                        stream.write(bytes);
                        stream.flush();
                    } catch (Throwable e) {
                    }
                    IoUtils.closeQuietly(stream);
                } finally {
                    cache.config = result;
                    cache.lock.writeLock().unlock();
                }
                reported = true;
            }
        }
        return reported;
    }

    public final void reportDeviceModel(Context ctx) {
        try {
            String model;
            if (this.config.modelSource != null) {
                model = Build.MODEL;
            } else {
                model = DeviceInfo.getDeviceModel();
            }
            DeviceProfile profile = DeviceInfoProvider.INSTANCE.get(ctx);
            if (INSTANCE.report(ctx, ReportSettings.mode, TextUtils.isEmpty(this.config.accountId) ? "" : this.config.accountId, this.storage.getLong(ctx, "501"), profile.id, model)) {
                this.storage.putString(ctx, "501", System.currentTimeMillis() + "", true);
            }
        } catch (Throwable th) {
        }
    }
}
