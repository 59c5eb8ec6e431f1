/*
 * Collects static helpers for the report classes. It covers reading streams and shell output,
 * system properties, and process-name detection. It also checks for accessibility services, su
 * binaries and VPNs, and gives access to the report_ad_counter shared preferences. The prefs field
 * is shared with the other report classes and opened lazily, from ReportManager.config's context,
 * by whichever method needs it first. Through it the class stores one-time event flags and reads
 * the stored init and Ibu configs. It also keeps the last heartbeat time, so reportHeartbeat sends
 * xh_heartbeat at most once per calendar day.
 */
package app.report;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUtils {

    /**
     * Cached by isMainProcess once a real name is found, and null until then.
     */
    public static String processName;
    /**
     * Opened lazily from ReportManager.config's context. Each user checks for null first, so that
     * config must be set before any of them runs.
     */
    public static SharedPreferences prefs;

    /**
     * Reads until the end of the stream. Errors are printed and the text read so far is returned.
     */
    public static String readStream(BufferedInputStream is) {
        byte[] buf = new byte[512];
        StringBuilder sb = new StringBuilder();
        try {
            int len;
            do {
                // read returns -1 at the end of the stream. A 0-byte read appends nothing and
                // loops again.
                len = is.read(buf);
                if (len > 0) {
                    sb.append(new String(buf, 0, len));
                }
            } while (len != -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String key) {
        String value = null;
        try {
            // android.os.SystemProperties is not public API, so it is reached by reflection. Any
            // failure, including a missing class, leaves the result null.
            Class<?> klass = Class.forName("android.os.SystemProperties");
            Method getMethod = klass.getMethod("get", String.class);
            Object obj = getMethod.invoke(null, key);
            if (obj != null) {
                value = (String) obj;
            }
        } catch (Throwable ignored) {
        }
        return value;
    }

    // Runs the command in a "sh" process and returns its output, or null on failure.
    public static String execShell(final String command) {
        Process p = null;
        BufferedOutputStream out = null;
        BufferedInputStream is = null;

        try {
            // Starts a shell and feeds it the command on standard input rather than as arguments,
            // so shell syntax such as pipes is interpreted.
            p = Runtime.getRuntime().exec("sh");
            out = new BufferedOutputStream(p.getOutputStream());
            is = new BufferedInputStream(p.getInputStream());
            out.write(command.getBytes());
            out.write('\n');
            out.flush();

            // Closing standard input after the command lets the shell exit, and that is what ends
            // the read below.
            out.close();

            // Output is read to its end before waiting, so a long output cannot fill the pipe and
            // block the shell.
            String output = readStream(is);
            p.waitFor();
            return output;
        } catch (Exception ignored) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // destroy also runs after a successful call, when the process has already been waited
            // on.
            if (p != null) {
                p.destroy();
            }
        }
        return null;
    }

    public static List<String> getAccessibilityServices(Context context) {
        List<String> list = new ArrayList<>();
        try {
            // getInt throws when the setting is absent, and the catch then returns the empty list.
            int enabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);

            // The setting holds component names joined by ':'. For example, "a/.X:b/.Y" yields two
            // entries.
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            if (enabled == 1) {
                String services = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (services != null) {
                    splitter.setString(services);

                    while (splitter.hasNext()) {
                        list.add(splitter.next());
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    // Checks whether the current process is the app's process with the given suffix
    // (the main process when the suffix is null); the process name is cached once resolved.
    public static boolean isMainProcess(Context context, String suffix) {
        String name = processName;
        if (TextUtils.isEmpty(name)) {
            // Before Android P, the name is looked up among the running processes by pid; from P
            // onward, Application.getProcessName supplies it directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                int myPid = android.os.Process.myPid();
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
                    if (runningAppProcessInfoList != null && !runningAppProcessInfoList.isEmpty()) {
                        // "unknown" and the package-name fallback are not cached, so a later call
                        // tries the lookup again.
                        name = "unknown";
                        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
                            if (appProcess.pid == myPid) {
                                name = appProcess.processName;
                                processName = name;
                                break;
                            }
                        }
                    } else {
                        name = context.getPackageName();
                    }
                } else {
                    name = "unknown";
                }
            } else {
                name = Application.getProcessName();
                processName = name;
            }
        }
        String packageName = context.getPackageName();
        // An empty name, or one that does not start with the package name, falls through to return
        // true.
        if (!TextUtils.isEmpty(name) && name.startsWith(packageName)) {
            if (suffix == null) {
                return packageName.equals(name);
            } else {
                // For example, package "com.a" with suffix "push" matches only "com.a:push".
                return (packageName + ":" + suffix).equals(name);
            }
        }
        return true;
    }

    public static boolean isRooted() {

        // Only checks whether an su binary exists at these fixed paths. The first one found
        // returns true.
        String[] paths = {"/sbin/su", "/system/bin/su",
                "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su"};

        for (String path : paths) {
            File f = new File(path);
            if (f.exists()) {
                return true;
            }
        }

        return false;
    }

    public static boolean hasVpnInterface() {
        try {

            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                    // An interface that is down keeps an empty name and so never matches.
                    String name = "";
                    if (networkInterface.isUp()) {
                        name = networkInterface.getName();
                    }
                    // This is a substring match, so names such as tun0 or ppp0 count.
                    if (name.contains("tun") || name.contains("ppp") || name.contains("pptp")) {
                        return true;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isEventHappened(String eventName) {
        if (prefs == null) {
            prefs = ReportManager.config.getContext().getSharedPreferences("report_ad_counter", Context.MODE_PRIVATE);
        }
        // Each event name has its own flag key, and an event never marked reads false.
        return prefs.getBoolean("key_event_happened_" + eventName, false);

    }

    public static void markEventHappened(String eventName) {
        if (prefs == null) {
            prefs = ReportManager.config.getContext().getSharedPreferences("report_ad_counter", Context.MODE_PRIVATE);
        }

        // apply writes to disk in the background, but the in-memory prefs see the flag at once, so
        // isEventHappened returns true right away.
        prefs.edit().putBoolean("key_event_happened_" + eventName, true).apply();

    }

    public static InitConfig getInitConfig() {
        if (prefs == null) {
            prefs = ReportManager.config.getContext().getSharedPreferences("report_ad_counter", Context.MODE_PRIVATE);
        }

        String jsonStr = prefs.getString("key_init_config", null);
        // A missing, empty or malformed value returns null. Malformed text is also logged.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                return InitConfig.parse(new JSONObject(jsonStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static IbuConfig getIbuConfig() {
        if (prefs == null) {
            prefs = ReportManager.config.getContext().getSharedPreferences("report_ad_counter", Context.MODE_PRIVATE);
        }

        // IbuConfigLoader.load reads this, and a null result there starts a fetch.
        // IbuConfigCallback writes this key on success.
        String jsonStr = prefs.getString("key_ibu_config", null);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                return IbuConfig.parse(new JSONObject(jsonStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void reportHeartbeat() {
        if (prefs == null) {
            prefs = ReportManager.config.getContext().getSharedPreferences("report_ad_counter", Context.MODE_PRIVATE);
        }

        long lastTriggerHeartbeatTime = prefs.getLong("key_heartbeat_trigger_time", 0);
        long triggerTime = System.currentTimeMillis();
        if (ReportManager.config.isDebug()) {
            Log.e("FunReportSdk", "check heartbeat");
        }
        // Fires on the first run, or when the stored time falls on a different calendar day in the
        // device's default time zone. The time is saved before reporting, so the heartbeat is not
        // repeated that day even though the report is only queued.
        if (lastTriggerHeartbeatTime == 0 || !isSameDay(lastTriggerHeartbeatTime, triggerTime)) {

            if (prefs == null) {
                prefs = ReportManager.config.getContext().getSharedPreferences("report_ad_counter", Context.MODE_PRIVATE);
            }

            prefs.edit().putLong("key_heartbeat_trigger_time", triggerTime).apply();

            if (ReportManager.config.isDebug()) {
                Log.e("FunReportSdk", "report heartbeat");
            }
            // The trigger time is used as the event timestamp, so it matches the stored value.
            ReportManager2.report("xh_heartbeat", triggerTime, null);

        }
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);
        // ERA and YEAR are compared as well, because DAY_OF_YEAR alone would match the same date
        // in different years. For example, January 1 of two years matches on day but not on year.
        return calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA)
                && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    public static String readAll(InputStream is) throws IOException {
        StringWriter sw = new StringWriter();
        // Uses the platform default charset and reads in 4096-char chunks. The caller keeps
        // ownership of the stream and must close it.
        Reader reader = new InputStreamReader(is);
        char[] buf = new char[1024 * 4];
        int num;
        while ((num = reader.read(buf)) != -1) {
            sw.write(buf, 0, num);
        }
        return sw.toString();
    }

    @SuppressLint("MissingPermission")
    public static boolean isVpnActive(Context context) {
        // Below Android M the check is skipped and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
            if (connectivityManager != null) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    if (capabilities != null) {
                        // True when the active network uses a VPN transport. Other networks on the
                        // device are not examined.
                        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                    }
                }
            }
        }
        return false;
    }

    public static String getSystemPropertyOrNull(String key) {
        String value = getSystemProperty(key);
        // Turns an empty property value into null, so callers need only a null check.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return value;
    }

}
