package app.coin.sdk;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The device report's config: kept in memory and in a file under the app's files dir, guarded by one lock.
 */
public class ConfigCache {
    public static final ConfigCache INSTANCE = new ConfigCache();
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public volatile ConfigResult config;

    public String getConfigPath(Context context) {
        return new File(context.getFilesDir(), "coin_sdk_config").getAbsolutePath();
    }

    // The config in memory, else the one in the file; null when there is none
    public ConfigResult getConfig(Context context) {
        lock.readLock().lock();
        try {
            File file = new File(getConfigPath(context));
            if (config == null && file.exists()) {
                ConfigResult result = new ConfigResult();
                result.readFrom(new ByteReader(Files.readAllBytes(file.toPath())));
                config = result;
            }
            return config;
        } catch (Throwable e) {
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }
}
