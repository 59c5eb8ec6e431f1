/*
 * Static helpers with no shared state. They convert between dp and px using the system display
 * density, check and launch packages through PackageManager, start APK installs through a
 * FileProvider URI, and parse JSON arrays into mutable lists with Gson. app() finds the running
 * Application by reflection on ActivityThread, so code elsewhere can work without being passed a
 * context.
 */
package util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen units, installed apps and APK installs, and JSON lists.
 */
public class AppUtils {

    /** The running application, for helpers that are called without a context. */
    static Application app() {
        try {
            // currentApplication is a static method, so the receiver is null. Any reflective
            // failure is rethrown as an unchecked IllegalStateException, so callers need no catch.
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pixels to dp. */
    public static int toDp(int px) {
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number. At
        // density 2.75, 100 px is 36.36, plus 0.5 gives 36.86, which truncates to 36.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** The screen width, given in pixels, in dp. */
    public static int getScreenWidthDp(int widthPixels) {
        return toDp(widthPixels);
    }

    public static int dp2px(int dp) {
        // Same rounding in the other direction: 10 dp at density 2.75 is 27.5, plus 0.5 is 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static boolean fileExists(String directory, String name) {
        return new File(directory, name).exists();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for basic info only. Getting past this call means the package is known
            // to PackageManager.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null for a package that is absent or has no launcher
        // activity, and then nothing is opened.
        if (intent != null) {
            // NEW_TASK allows the start from a context that is not an activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup reports version 0.
            return 0;
        }
    }

    public static boolean canRequestPackageInstalls(Context context) {
        // Before Android O there is no per-app install permission, so the answer is true; from O
        // on the system's setting decides.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.getPackageManager().canRequestPackageInstalls();
    }

    /** Opens the installer; the file is shared through the app's FileProvider. */
    public static void installApk(Context context, String path) {
        // The authority must match a provider declared as <package>.fileprovider whose paths cover
        // this file; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** Opens the system page where the user lets this app install packages. */
    public static void requestInstallPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** A JSON array of objects. Empty when unreadable. */
    public static <T> List<T> parseJsonArray(String json, Class<T[]> type) {
        try {
            T[] items = new Gson().fromJson(json, type);
            // Gson returns null for empty input, which becomes an empty list. Copying
            // Arrays.asList into an ArrayList gives the caller a list that can grow.
            return items == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(items));
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }
}
