/*
 * Starts DownloadTask against the stub server and records its progress, error and completion from
 * the listener into fields. download() blocks until the listener reports success or error, or
 * about ten seconds pass, idling the main looper so posted callbacks run. One test checks a full
 * download and its progress reports. The other checks that an answer other than 200 leaves no file
 * and no open handle on the temporary file.
 */
package com.ralbevik.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppConfigServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Each entry is {total, downloaded} as reported.
     */
    private final List<long[]> progress = new ArrayList<>();
    private Exception error;
    /**
     * Both onSuccess and onError set this, so it ends the wait either way; error stays null on
     * success.
     */
    private boolean done;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    private void download(String url) throws InterruptedException {
        new DownloadTask(url, folder.getRoot().getPath(), "app.apk", new DownloadTask.DownloadListener() {
            @Override
            public void onProgress(DownloadTask task, long total, long downloaded) {
                progress.add(new long[]{total, downloaded});
            }

            @Override
            public void onError(DownloadTask task, Exception e) {
                error = e;
                done = true;
            }

            @Override
            public void onSuccess(DownloadTask task, String directory, String filename) {
                done = true;
            }
        }).start();
        // Up to 1000 rounds of 10 ms, with the looper idled in case callbacks are posted to it.
        for (int i = 0; i < 1000 && !done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsTheFileWithProgress() throws Exception {
        AppConfigServer.addApp("com.example.test", "Test", "A test app", 10000);
        download(AppConfigServer.apkUrl("com.example.test"));
        // A 10000-byte file reports at least five times, the last at 10000 of 10000.
        assertTrue(progress.size() >= 5);
        assertArrayEquals(new long[]{10000, 10000}, progress.get(progress.size() - 1));
        File file = new File(folder.getRoot(), "app.apk");
        assertArrayEquals(AppConfigServer.apkBytes("com.example.test"), Files.readAllBytes(file.toPath()));
        // The download writes to the name plus ".temp" first, and none must remain after success.
        assertFalse(new File(folder.getRoot(), "app.apk.temp").exists());
    }

    @Test
    public void reportsANon200AnswerAsAnError() throws Exception {
        download(AppConfigServer.apkUrl("com.example.missing"));
        assertTrue(done);
        assertEquals("not 200", error.getMessage());
        assertFalse(new File(folder.getRoot(), "app.apk").exists());
        // the file it had opened is closed again
        String temp = new File(folder.getRoot(), "app.apk.temp").getCanonicalPath();
        // The handle may close a little after onError, so it is polled for up to about a second.
        for (int i = 0; i < 100 && isOpen(temp); i++) {
            Thread.sleep(10);
        }
        assertFalse(isOpen(temp));
    }

    private static boolean isOpen(String path) throws IOException {
        // Each entry of /proc/self/fd is a link to what that descriptor has open; this works only
        // on Linux.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).toString().equals(path)) {
                    return true;
                }
            } catch (IOException closedMeanwhile) {
            }
        }
        return false;
    }
}
