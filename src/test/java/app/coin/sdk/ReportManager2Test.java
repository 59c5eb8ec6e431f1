/*
 * Tests how ReportManager2 layers feature flags and gates its reports. The singleton, its config
 * cache, and its remote and local flag maps are reset before each test. cache writes a
 * ConfigResult in the tagged binary form to the cache file, then drops the in-memory copy so the
 * next read comes from disk.
 */
package app.coin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ReportManager2Test {
    final Context context = RuntimeEnvironment.getApplication();
    final ReportManager2 manager = ReportManager2.INSTANCE;

    @Before
    public void reset() {
        ConfigCache.INSTANCE.config = null;
        manager.remoteFlags.clear();
        manager.localFlags.clear();
    }

    void cache(ConfigResult config) throws Exception {
        try (FileOutputStream out = new FileOutputStream(ConfigCache.INSTANCE.getConfigPath(context))) {
            out.write(TaggedCodecTest.bytes(config));
        }
        ConfigCache.INSTANCE.config = null;
    }

    @Test
    public void flagsLayerDefaultsCachedRemoteAndLocal() throws Exception {
        // With no cache and empty maps, the defaults apply: 17 and the unknown 999 are on, while
        // 2, 40 and 43 are off.
        manager.refreshConfig(context);
        assertTrue(manager.isEnabled(17));
        assertFalse(manager.isEnabled(2));
        assertTrue(manager.isEnabled(999));
        assertFalse(manager.isEnabled(40));
        assertFalse(manager.isEnabled(43));

        ConfigResult cached = new ConfigResult();
        cached.flags.put(2, 1);
        cached.flags.put(17, 0);
        cached.flags.put(40, 1);
        cached.flags.put(43, 1);
        cache(cached);
        // Remote 2 off overrides cached 2 on, and local 43 off overrides cached 43 on. Remote 6 on
        // still reads as off, and cached 40 on stands.
        manager.remoteFlags.put(2, 0);
        manager.remoteFlags.put(6, 1);
        manager.localFlags.put(43, 0);
        manager.refreshConfig(context);
        assertFalse(manager.isEnabled(2));
        assertFalse(manager.isEnabled(6));
        assertTrue(manager.isEnabled(40));
        assertFalse(manager.isEnabled(43));
        // getDisabledIds lists ids as strings: 40, now on, is left out, and 17, turned off by the
        // cache, is included.
        assertFalse(manager.getDisabledIds().contains("40"));
        assertTrue(manager.getDisabledIds().contains("17"));
    }

    @Test
    public void reportWaitsForTheIntervalAndCachesTheAnswer() throws Exception {
        ConfigResult cached = new ConfigResult();
        // With an interval of 1 second, a report whose time argument is now is refused, while one
        // given a time two seconds back goes ahead.
        cached.reportInterval = 1;
        cache(cached);
        long twoSecondsAgo = System.currentTimeMillis() - 2000;
        assertFalse(manager.report(context, 0, "acct", System.currentTimeMillis(), "dev", "model"));
        assertTrue(manager.report(context, 0, "acct", twoSecondsAgo, "dev", "model"));
        // After the report, the cached config holds the account under extra 101.
        assertEquals("acct", ConfigCache.INSTANCE.config.extras.get("101"));

        ConfigCache.INSTANCE.config = null;
        // Reloading from disk finds the device under extra 207, so the new config was also written
        // to the cache file.
        assertEquals("dev", ConfigCache.INSTANCE.getConfig(context).extras.get("207"));
        // the new config has no interval of its own: the default (16 hours) gates the next report
        assertFalse(manager.report(context, 0, "acct", twoSecondsAgo, "dev", "model"));

        // Fresh config and store objects are set directly before reportDeviceModel, which must
        // store a time under key 501 later than the two-seconds-back mark.
        manager.config = new DeviceRequest();
        manager.storage = new ReportStore();
        manager.reportDeviceModel(context);
        assertTrue(manager.storage.getLong(context, "501") > twoSecondsAgo);
    }
}
