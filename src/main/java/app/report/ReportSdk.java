package app.report;

import android.app.Application;

/**
 * The report SDK's entry point. Events reported before init are only stored; init starts the
 * uploads, the IBU config fetch and the daily heartbeat.
 */
public class ReportSdk {

    private static final ReportSdk INSTANCE = new ReportSdk();

    private String channel;

    public static ReportSdk getInstance() {
        return INSTANCE;
    }

    public void init(Application application, ReportConfig config) {
        ReportManager.config = config;
        ReportManager.initialized = true;
        IbuConfigLoader.INSTANCE.load(false);
        ReportUtils.reportHeartbeat();
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void reportEvent(String key) {
        ReportManager.reportEvent(key, null, false);
    }

    /** True once an IBU config with result 1 is stored. */
    public boolean isEnabled() {
        IbuConfig config = ReportUtils.getIbuConfig();
        return config != null && config.result == 1;
    }
}
