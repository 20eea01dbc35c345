package com.zaltatro.pushsdk.net;

import com.zaltatro.pushsdk.PushConfig;

public class ApiConfig {
    public static final int TYPE_HUAWEI = 1;
    public static final int TYPE_MI = 2;
    public static final int TYPE_OPPO = 3;
    /**
     * setType returns this so calls can be chained. The base URL is PushConfig.BASE_URL, or this
     * machine's when the setting is set.
     */
    private int type = TYPE_OPPO;

    public static ApiConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getBaseUrl() {
        // the setting "local.server" (host:httpPort:socketPort) points the push API at this machine
        String local = System.getProperty("local.server");
        return local == null ? PushConfig.BASE_URL : "http://" + local.substring(0, local.lastIndexOf(':')) + "/";
    }

    public ApiConfig setType(int type) {
        this.type = type;
        return this;
    }

    private static final class InstanceHolder {

        private static final ApiConfig INSTANCE = new ApiConfig();
    }

}
