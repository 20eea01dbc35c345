// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.TIMSdkConfig): the app id and logging.
package com.tencent.imsdk;

public class TIMSdkConfig {
    final int sdkAppId;
    boolean logPrint;
    TIMLogLevel logLevel;
    String logPath;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    /**
     * Ignored here; the IM SDK turns crash reporting on or off with it.
     */
    public TIMSdkConfig enableCrashReport(boolean enable) {
        return this;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        logPrint = enable;
        return this;
    }

    public TIMSdkConfig setLogLevel(TIMLogLevel level) {
        logLevel = level;
        return this;
    }

    public TIMSdkConfig setLogPath(String path) {
        logPath = path;
        return this;
    }
}
