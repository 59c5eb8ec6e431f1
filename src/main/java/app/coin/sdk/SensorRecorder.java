/*
 * Receives sensor events and keeps a rolling text log of recent readings for each of ten sensor
 * types. onSensorChanged picks the log by sensor type and skips the event if less than intervalMs
 * has passed since that sensor's last kept reading. Otherwise it builds a line from the time since
 * startTime, label text from unscramble or decodeBase64Xor, and the values formatted with
 * vectorStr or scalarStr. reset unregisters the listener and empties the lists, while
 * stopListening unregisters and drops the SensorManager.
 */
package app.coin.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

public class SensorRecorder implements SensorEventListener {
    /**
     * The per-sensor logs are sliding windows: onSensorChanged drops index 0 once a list holds
     * more than 62 entries, so none grows past 63.
     */
    public final List<String> accelerometerLog = new ArrayList<>();

    public final List<String> gravityLog = new ArrayList<>();

    public final List<String> gyroLog = new ArrayList<>();

    public final List<String> lightLog = new ArrayList<>();

    public final List<String> linearAccelLog = new ArrayList<>();

    public final List<String> magneticLog = new ArrayList<>();

    public final List<String> orientationLog = new ArrayList<>();

    public final List<String> rotationLog = new ArrayList<>();

    public final List<String> stepLog = new ArrayList<>();

    public final List<String> pressureLog = new ArrayList<>();

    public final List<String> pendingLog = new ArrayList<>();

    /**
     * Base for the relative timestamp at the front of each line; while it stays 0, the timestamp
     * is plain epoch milliseconds.
     */
    public long startTime = 0L;

    /**
     * Wall-clock time of the last kept reading, with one field per sensor type, so throttling one
     * sensor never delays another.
     */
    public long lastAccelTime = 0L;

    public long lastGravityTime = 0L;

    public long lastGyroTime = 0L;

    public long lastLightTime = 0L;

    public long lastLinearTime = 0L;

    public long lastMagneticTime = 0L;

    public long lastOrientationTime = 0L;

    public long lastRotationTime = 0L;

    public long lastStepTime = 0L;

    public long lastPressureTime = 0L;

    public AppWebView webView;

    public Context appContext;

    /**
     * Format strings passed to String.format: vectorStr takes three floats and scalarStr takes
     * one. If either is null, formatting throws and the event is dropped by the catch in
     * onSensorChanged.
     */
    public String vectorStr;

    public String scalarStr;

    public SensorManager sensorManager;

    /**
     * Minimum gap in milliseconds between kept readings of the same sensor; events that arrive
     * sooner are discarded, not queued.
     */
    public int intervalMs = 80;

    /**
     * Base64-decodes the input, XORs byte k with key byte k modulo the key length so the key
     * cycles over the data, and builds a string; any exception, including bad Base64, returns
     * null.
     */
    public static String decodeBase64Xor(String str) {
        try {
            byte[] arr = Base64.decode(str, Base64.DEFAULT);
            int alen = arr.length;
            byte[] key = "".getBytes();
            int klen = key.length;
            for (int k = 0; k < alen; k++)
                arr[k] = (byte)(arr[k] ^ key[k % klen]);
            return new String(arr, "");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decodes a two-characters-per-byte string into text through a chained XOR. On any exception
     * it prints the stack trace and returns null, and an input shorter than two characters fails
     * at bytes[0].
     */
    public static String unscramble(String hex, int salt) {
        try {
            int len = hex.length() / 2;
            char[] hexChars = hex.toCharArray();
            byte[] bytes = new byte[len];
            // Each character's position in a lookup alphabet gives one nibble, with the first of
            // the pair shifted into the high four bits; for example, positions 3 and 10 give 0x3A.
            for (int i = 0; i < len; i++) {
                int high = "".indexOf(hexChars[i * 2]) << 4;
                int low = "".indexOf(hexChars[i * 2 + 1]);
                bytes[i] = (byte)(high | low);
            }
            // The salt is mixed with 0x1D before use, so a salt of 111 becomes 114 and a salt of
            // 80 becomes 77.
            salt ^= 0x1D;
            // The first byte is XORed with 0x70 alone. temp then holds that decoded first byte, so
            // byte 1 is combined with it, while from byte 2 on temp holds the previous byte as it
            // was before decoding.
            int temp = bytes[0] ^ 0x70;
            bytes[0] = (byte)temp;
            for (int j = 1; j < len; j++) {
                int t = bytes[j];
                bytes[j] = (byte)(temp ^ bytes[j] ^ salt);
                temp = t;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes the application context from the WebView's context and keeps both references.
     */
    public SensorRecorder(AppWebView webView) {
        this.webView = webView;
        this.appContext = webView.getContext().getApplicationContext();
    }

    /**
     * Unregisters and then nulls the manager, so a repeat call does nothing; the logs are left as
     * they are.
     */
    public void stopListening() {
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
            this.sensorManager = null;
        }
    }

    /**
     * Unregisters but keeps the SensorManager reference, so stopListening can still unregister
     * later. All eleven lists are emptied, but the last-reading times are kept, so throttling
     * continues from them.
     */
    public void reset() {
        if (this.sensorManager != null)
            this.sensorManager.unregisterListener(this);
        this.accelerometerLog.clear();
        this.gravityLog.clear();
        this.gyroLog.clear();
        this.lightLog.clear();
        this.linearAccelLog.clear();
        this.magneticLog.clear();
        this.orientationLog.clear();
        this.rotationLog.clear();
        this.stepLog.clear();
        this.pressureLog.clear();
        this.pendingLog.clear();
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    public void onSensorChanged(SensorEvent sensorEvent) {
        String str;
        float f1, f2, f3, f4;
        // Throttling uses this wall-clock time, not the event's own timestamp. For example, with
        // lastAccelTime at 1000, an event at 1050 is dropped and one at 1080 is kept, because 80
        // is not below intervalMs.
        long millis = System.currentTimeMillis();
        try {
            // Sensor types outside the ten cases match no branch and are ignored.
            switch (sensorEvent.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    if (millis - this.lastAccelTime < intervalMs)
                        return;
                    f1 = sensorEvent.values[0];
                    f2 = sensorEvent.values[1];
                    f3 = sensorEvent.values[2];
                    str = (millis - this.startTime) + unscramble("", 111) + String.format(this.vectorStr, Float.valueOf(f1), Float.valueOf(f2), Float.valueOf(f3));
                    // With 63 entries already held, the oldest is removed before the add, so the
                    // size stays at 63.
                    if (this.accelerometerLog.size() > 62)
                        this.accelerometerLog.remove(0);
                    this.accelerometerLog.add(str);
                    this.lastAccelTime = millis;
                    return;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    if (millis - this.lastMagneticTime < intervalMs)
                        return;
                    f1 = sensorEvent.values[0];
                    f2 = sensorEvent.values[1];
                    f3 = sensorEvent.values[2];
                    str = (millis - this.startTime) + unscramble("", 80) + String.format(this.vectorStr, Float.valueOf(f1), Float.valueOf(f2), Float.valueOf(f3));
                    if (this.magneticLog.size() > 62)
                        this.magneticLog.remove(0);
                    this.magneticLog.add(str);
                    this.lastMagneticTime = millis;
                    return;
                case Sensor.TYPE_ORIENTATION:
                    if (millis - this.lastOrientationTime < intervalMs)
                        return;
                    f1 = sensorEvent.values[0];
                    f2 = sensorEvent.values[1];
                    f3 = sensorEvent.values[2];
                    str = (millis - this.startTime) + decodeBase64Xor("") + String.format(this.vectorStr, Float.valueOf(f1), Float.valueOf(f2), Float.valueOf(f3));
                    if (this.orientationLog.size() > 62)
                        this.orientationLog.remove(0);
                    this.orientationLog.add(str);
                    this.lastOrientationTime = millis;
                    return;
                case Sensor.TYPE_GYROSCOPE:
                    if (millis - this.lastGyroTime < intervalMs)
                        return;
                    f1 = sensorEvent.values[0];
                    f2 = sensorEvent.values[1];
                    f3 = sensorEvent.values[2];
                    str = (millis - this.startTime) + unscramble("", 76) + String.format(this.vectorStr, Float.valueOf(f1), Float.valueOf(f2), Float.valueOf(f3));
                    if (this.gyroLog.size() > 62)
                        this.gyroLog.remove(0);
                    this.gyroLog.add(str);
                    this.lastGyroTime = millis;
                    return;
                case Sensor.TYPE_LIGHT:
                    if (millis - this.lastLightTime < intervalMs)
                        return;
                    // The light level is truncated to a whole number before it is written, so 12.9
                    // is logged as 12.
                    f1 = (int)sensorEvent.values[0];
                    str = (millis - this.startTime) + unscramble("", 93) + (int)f1 + unscramble("", 77);
                    if (this.lightLog.size() > 62)
                        this.lightLog.remove(0);
                    this.lightLog.add(str);
                    this.lastLightTime = millis;
                    return;
                case Sensor.TYPE_PRESSURE:
                    if (millis - this.lastPressureTime < intervalMs)
                        return;
                    f1 = sensorEvent.values[0];
                    str = (millis - this.startTime) + unscramble("", 45) + String.format(this.scalarStr, Float.valueOf(f1)) + unscramble("", 90);
                    if (this.pressureLog.size() > 62)
                        this.pressureLog.remove(0);
                    this.pressureLog.add(str);
                    this.lastPressureTime = millis;
                    return;
                case Sensor.TYPE_GRAVITY:
                    if (millis - this.lastGravityTime < intervalMs)
                        return;
                    f1 = sensorEvent.values[0];
                    f2 = sensorEvent.values[1];
                    f3 = sensorEvent.values[2];
                    str = (millis - this.startTime) + unscramble("", 14) + String.format(this.vectorStr, Float.valueOf(f1), Float.valueOf(f2), Float.valueOf(f3));
                    if (this.gravityLog.size() > 62)
                        this.gravityLog.remove(0);
                    this.gravityLog.add(str);
                    this.lastGravityTime = millis;
                    return;
                case Sensor.TYPE_STEP_COUNTER:
                    if (millis - this.lastStepTime < intervalMs)
                        return;
                    // The step count is truncated to an int in the same way as the light level.
                    f1 = (int)sensorEvent.values[0];
                    str = (millis - this.startTime) + decodeBase64Xor("") + (int)f1 + unscramble("", 126);
                    if (this.stepLog.size() > 62)
                        this.stepLog.remove(0);
                    this.stepLog.add(str);
                    this.lastStepTime = millis;
                    return;
                case Sensor.TYPE_LINEAR_ACCELERATION:
                    if (millis - this.lastLinearTime < intervalMs)
                        return;
                    f1 = sensorEvent.values[0];
                    f2 = sensorEvent.values[1];
                    f3 = sensorEvent.values[2];
                    // This is the squared magnitude with no square root taken, so readings 1, 2
                    // and 2 give 9 rather than 3.
                    f4 = f1 * f1 + f2 * f2 + f3 * f3;
                    str = (millis - this.startTime) + decodeBase64Xor("") + String.format(this.scalarStr, Float.valueOf(f4)) + unscramble("", 3);
                    if (this.linearAccelLog.size() > 62)
                        this.linearAccelLog.remove(0);
                    this.linearAccelLog.add(str);
                    this.lastLinearTime = millis;
                    return;
                case Sensor.TYPE_ROTATION_VECTOR:
                    if (millis - this.lastRotationTime < intervalMs)
                        return;
                    f1 = sensorEvent.values[0];
                    f2 = sensorEvent.values[1];
                    f3 = sensorEvent.values[2];
                    // The fourth component is optional and counts as 0 when the event carries only
                    // three values.
                    f4 = 0.0F;
                    if (sensorEvent.values.length > 3)
                        f4 = sensorEvent.values[3];
                    // The first component is written on its own and the rest are summed as
                    // squares; for example, 0.1, 0.2 and 0.3 with no fourth value give about 0.13
                    // here.
                    f4 = f2 * f2 + f3 * f3 + f4 * f4;
                    str = (millis - this.startTime) + decodeBase64Xor("") + String.format(this.scalarStr, Float.valueOf(f1)) + unscramble("", 108) + String.format(this.scalarStr, Float.valueOf(f4)) + decodeBase64Xor("");
                    if (this.rotationLog.size() > 62)
                        this.rotationLog.remove(0);
                    this.rotationLog.add(str);
                    this.lastRotationTime = millis;
                    return;
            }
        } catch (Exception e) {
            // Any exception, such as a null format string or a short values array, is printed
            // here, and the event is dropped without updating that sensor's timestamp.
            e.printStackTrace();
        }
    }
}
