/*
 * Drives the APK feed through UnityRequest. It covers the feed list loaded at game start,
 * downloading a listed app with progress messages to a Unity object, and the install that waits
 * for the install-permission settings page. It also covers retries of a failing feed request and
 * the feed dialog. setUp resets the download manager's and FileProvider's statics by reflection.
 * Tests observe results through UnityPlayer.messages, started activities, toasts and dialogs,
 * advancing fake time in 200 ms steps while real threads fetch.
 */
package com.ralbevik.balls.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ralbevik.sdk.ApkDownloadManager;
import com.ralbevik.sdk.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppConfigServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApkFeedTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        UnityPlayer.messages.clear();
        // statics that outlive a test: the APK folder and FileProvider's roots are an earlier test's
        File apks = new File(app.getExternalFilesDir(null), "apks");
        // The folder is created before it is set, so downloads have a place to write.
        apks.mkdirs();
        setStatic(ApkDownloadManager.class, "apkDir", apks);
        // pendingAction is nulled so no install left from an earlier test fires on this test's
        // resume. sCache is emptied so FileProvider builds its roots again for this test's folder.
        setStatic(ApkDownloadManager.class, "pendingAction", null);
        setStatic(FileProvider.class, "sCache", new HashMap<>());
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // Writes a private static field by name; a renamed field fails the test with
        // NoSuchFieldException.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static ActivityController<UnityPlayerActivity> startGame() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each of up to 200 rounds sleeps 10 ms of real time and advances 200 ms of fake time,
        // about 40 s of looper time for downloads to post back.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(done.getAsBoolean());
    }

    private static String last(String method) {
        // Returns the payload of the latest message sent to object Feed with that method, or null
        // if there is none; it scans an array snapshot of the message list.
        String text = null;
        for (String[] m : UnityPlayer.messages.toArray(new String[0][])) {
            if (m[0].equals("Feed") && m[1].equals(method)) text = m[2];
        }
        return text;
    }

    @Test
    public void gameDownloadsAFeedAppWithProgressAndInstallsItAfterResume() throws Exception {
        ActivityController<UnityPlayerActivity> game = startGame();
        // Waits until the feed fetched at start lists the app before acting on it.
        waitFor(() -> UnityRequest.getApkFeedData().contains("com.example.marbles"));
        UnityRequest.setApkFeedDownloadListener("Feed");
        String url = AppConfigServer.apkUrl("com.example.marbles");
        UnityRequest.onApkAction("com.example.marbles", url);
        // Payloads are the URL and a value joined by a comma: "url,true" on success and "url,100%"
        // as the last progress.
        waitFor(() -> last("onApkFeedDownloadFinish") != null);
        assertEquals(url + ",true", last("onApkFeedDownloadFinish"));
        assertEquals(url + ",100%", last("onApkFeedDownloadProgress"));
        assertEquals(app.getString(R.string.w), UnityRequest.getApkAction("com.example.marbles"));
        // no install permission yet: its settings page opens, the install waits for the return
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).getNextStartedActivity().getAction());
        // Granting the permission and then pausing and resuming the game fires the held install as
        // an ACTION_VIEW intent with the APK MIME type.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        game.pause().resume();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aMissingApkFinishesFalseAndASecondTapWaits() throws Exception {
        startGame();
        UnityRequest.setApkFeedDownloadListener("Feed");
        String url = AppConfigServer.apkUrl("com.example.gone");
        UnityRequest.onApkAction("com.example.gone", url);
        // The second tap, made while the first download is running, only shows the toast checked
        // below.
        UnityRequest.onApkAction("com.example.gone", url);
        assertEquals(app.getString(R.string.v), ShadowToast.getTextOfLatestToast());
        waitFor(() -> last("onApkFeedDownloadFinish") != null);
        // The missing APK ends with "url,false". The action labels for it and for the game's own
        // package are then compared with string resources.
        assertEquals(url + ",false", last("onApkFeedDownloadFinish"));
        assertEquals(app.getString(R.string.u), UnityRequest.getApkAction("com.example.gone"));
        assertEquals(app.getString(R.string.C), UnityRequest.getApkAction(app.getPackageName()));
    }

    @Test
    public void aFailingFeedIsTriedThreeTimesMore() throws Exception {
        // retryCount is zeroed because it is a static left by earlier tests. failFeed makes the
        // server fail its next five feed requests.
        setStatic(ApkDownloadManager.class, "retryCount", 0);
        AppConfigServer.failFeed = 5;
        try {
            startGame();
            // The counter settling at 1 means four requests, one plus three retries, and 10 more
            // seconds of fake time bring no fifth.
            waitFor(() -> AppConfigServer.failFeed == 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(1, AppConfigServer.failFeed);
        } finally {
            // Reset in finally so a failing assert does not leave the feed failing for later
            // tests.
            AppConfigServer.failFeed = 0;
        }
    }

    @Test
    public void feedDialogShowsTheAppsAndItsButtonsDownloadAndClose() throws Exception {
        startGame();
        waitFor(() -> UnityRequest.getApkFeedData().contains("com.example.blocks"));
        // The app count is read from the feed JSON; the dialog's list is expected to hold one
        // fewer child than that.
        int apps = new JSONArray(UnityRequest.getApkFeedData()).length();
        UnityRequest.showApkFeed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Blocks", ((TextView) dialog.findViewById(R.id.C)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.D).getVisibility());
        assertEquals(apps - 1, ((ViewGroup) dialog.findViewById(R.id.w)).getChildCount());
        TextView action = dialog.findViewById(R.id.z);
        // Clicking the action view starts a download, after which its label is expected to contain
        // R.string.w.
        action.performClick();
        waitFor(() -> action.getText().toString().contains(app.getString(R.string.w)));
        dialog.findViewById(R.id.o).performClick();
        assertFalse(dialog.isShowing());
    }
}
