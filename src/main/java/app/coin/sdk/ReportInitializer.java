package app.coin.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.tongdun.android.bugly.Bugly;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ReportInitializer {
    public static Application application;
    public static final String keyBeta = decodeString("");
    public static final String keyCn = decodeString("");
    public static final String keyGlobal = decodeString("");
    public static final String keyOverseas = decodeString("");
    public static final String keyPrimary = decodeString("");

    public static void init(Application app, SessionInfo sessionInfo) {
        if (app == null) {
            throw new IllegalArgumentException(decodeString(""));
        }
        if (TextUtils.isEmpty(sessionInfo.secret)) {
            throw new IllegalArgumentException(decodeString(""));
        }
        if (TextUtils.isEmpty(sessionInfo.token)) {
            throw new IllegalArgumentException(decodeWithKey("", 87));
        }
        application = app;
        String secret = sessionInfo.secret;
        String host;
        if (secret.equals(keyPrimary)) {
            host = Constants2.hostPrimary;
        } else if (secret.equals(keyOverseas)) {
            host = Constants2.hostOverseas;
        } else if (secret.equals(keyGlobal)) {
            host = Constants2.hostGlobal;
        } else if (secret.equals(keyCn)) {
            host = Constants2.hostCn;
        } else {
            host = null;
        }
        if (host == null) {
            Logger.logWarning(decodeString("") + secret);
        } else {
            String appKey = decodeWithKey("", 112);
            Bugly.setCustomHost(host);
            Bugly.initWithNative(application, appKey, Constants2.buildId);
        }
        if (sessionInfo.config != null) {
            try {
                Class<?> cls = Class.forName(decodeString(""));
                Class<?> listenerType = Class.forName(decodeWithKey("", 118));
                Object listener = Proxy.newProxyInstance(cls.getClassLoader(), new Class[]{listenerType}, new ServiceInvocationHandler(sessionInfo.config));
                Map<String, String> map = new HashMap<>();
                map.put(decodeWithKey("", 88), sessionInfo.token);
                map.put(decodeString(""), mapChannel(sessionInfo.secret));
                cls.getDeclaredMethod(decodeWithKey("", 97), Context.class, String.class, Map.class, listenerType).invoke(null, application, decodeString(""), map, listener);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } else {
            try {
                Map<String, String> map = new HashMap<>();
                map.put(decodeString(""), sessionInfo.token);
                map.put(decodeString(""), mapChannel(sessionInfo.secret));
                Class.forName(decodeWithKey("", 7)).getDeclaredMethod(decodeString(""), Context.class, String.class, Map.class).invoke(null, application.getApplicationContext(), decodeString(""), map);
            } catch (Exception e) {
                Logger.logWarning(decodeWithKey("", 37) + decodeString("") + e.toString());
            }
        }
        try {
            Class<?> cls = Class.forName(decodeWithKey("", 29));
            cls.getDeclaredMethod(decodeString(""), boolean.class).invoke(null, Boolean.FALSE);
            cls.getDeclaredMethod(decodeWithKey("", 44), Application.class, String.class, String.class).invoke(null, application, sessionInfo.token, sessionInfo.secret);
        } catch (Throwable th) {
            Logger.logWarning(decodeString("") + decodeString("") + th.toString());
        }
        String message = decodeString("") + Constants2.buildId;
        Log.d(Logger.TAG, message);
    }

    public static String mapChannel(String secret) {
        return secret.equals(keyPrimary) ? Constants2.channelPrimary : secret.equals(keyOverseas) ? Constants2.channelOverseas : secret.equals(keyBeta) ? Constants2.channelBeta : secret.equals(Constants2.alternateKey) ? Constants2.channelAlternate : Constants2.channelDefault;
    }

    // Hex-decodes the input and undoes the chained XOR keyed by the given value
    public static String decodeWithKey(String str, int i) {
        try {
            int length = str.length() / 2;
            char[] charArray = str.toCharArray();
            byte[] bArr = new byte[length];
            String str2 = "";
            for (int i2 = 0; i2 < length; i2++) {
                bArr[i2] = (byte) ((str2.indexOf(charArray[i2 * 2]) << 4) | str2.indexOf(charArray[(i2 * 2) + 1]));
            }
            byte b = (byte) (i ^ 83);
            bArr[0] = (byte) (bArr[0] ^ 9);
            byte b3 = bArr[0];
            for (int i3 = 1; i3 < length; i3++) {
                byte b4 = bArr[i3];
                bArr[i3] = (byte) (b3 ^ bArr[i3] ^ b);
                b3 = b4;
            }
            return new String(bArr, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decodeString(String str) {
        try {
            byte[] decode = Base64.decode(str, 0);
            byte[] bytes = "".getBytes();
            for (int i = 0; i < decode.length; i++) {
                decode[i] = (byte) (decode[i] ^ bytes[i % bytes.length]);
            }
            return new String(decode, "");
        } catch (Exception e) {
            return null;
        }
    }
}
