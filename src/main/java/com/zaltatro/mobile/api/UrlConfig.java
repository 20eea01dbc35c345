/*
 * Chooses the server URLs the app talks to from three built-in environments, indexed by the
 * position stored in AppSettings (0 online, 1 development, 2 QA). Each getter resolves its URL
 * once and keeps it in a static field until switchEnvironment overwrites them all or reset clears
 * them. When the local.server system property is set, every lookup is answered by one entity
 * pointing at that host instead of the list. switchEnvironment also passes the new environment's
 * IM account type and app key to the IM service.
 */
package com.zaltatro.mobile.api;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zaltatro.mobile.commonservice.ImService;
import com.zaltatro.mobile.model.SocketAddressData;
import com.zaltatro.mobile.model.UrlEntity;
import com.zaltatro.mobile.storage.prefs.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置API服务地址
 */
public class UrlConfig {

    /**
     * List order matters, because the index is the position value that switchEnvironment persists.
     */
    private static final List<UrlEntity> environments = new ArrayList<>();
    private static String baseUrl = "";
    private static String h5BaseUrl = "";
    private static String rewardUrl = "";
    private static String passportBaseUrl = "";
    private static String dztBaseUrl = "";
    private static String tradeBaseUrl = "";

    public final static String[] DOMAIN_SUFFIXES = {
            ".mobility.example",
            ".partner-one.example",
            ".partner-two.example"
    };

    static {
        environments.add(createOnlineEnv());
        environments.add(createDevEnv());
        environments.add(createQaEnv());
    }

    /**
     * 线上环境
     */
    private static UrlEntity createOnlineEnv() {
        return new UrlEntity("线上环境",
                "https://api.mobility.example/",
                "https://chefu.mobility.example/",
                "203.0.113.1",
                "https://passport.mobility.example/",
                9999,
                0, 0,
                "https://opermall.mobility.example/",
                "http://dzt.mobility.example/",
                "https://pay.mobility.example");
    }

    /**
     * 开发环境
     */
    private static UrlEntity createDevEnv() {
        return new UrlEntity("开发环境",
                "http://carlife-dev.mobility.example/",
                "http://test-chefu.mobility.example/",
                "203.0.113.2",
                "http://passport-dev.mobility.example/",
                9999,
                0, 0,
                "http://operdev.mobility.example/",
                "http://dzt-dev.mobility.example/",
                "https://trade-dev.mobility.example"
        );
    }

    /**
     * QA测试环境
     */
    private static UrlEntity createQaEnv() {
        return new UrlEntity("QA测试环境",
                "http://carlife-test.mobility.example/",
                "http://test-chefu.mobility.example/",
                "203.0.113.3",
                "http://passport-test.mobility.example/",
                9999,
                0, 0,
                "http://opertest.mobility.example/",
                "http://dzt-test.mobility.example/",
                "https://test-trade.mobility.example");
    }

    /**
     * The setting "local.server" (a system property, "host:httpPort:socketPort"): when it is set,
     * every environment is the stand-ins of the server on this machine (README).
     */
    public static final String LOCAL_SERVER = "local.server";

    private static UrlEntity environment(int position) {
        // Read on each call, so setting or clearing the property takes effect on the next lookup,
        // though URLs already cached in the static fields stay until reset or switchEnvironment.
        String local = System.getProperty(LOCAL_SERVER);
        if (TextUtils.isEmpty(local)) {
            // Without the property, a position outside 0 to 2 makes List.get throw
            // IndexOutOfBoundsException.
            return environments.get(position);
        }
        String[] parts = local.split(":");
        String url = "http://" + parts[0] + ":" + parts[1] + "/";
        return new UrlEntity("本机", url, url, parts[0], url, Integer.parseInt(parts[2]),
                0, 0, url, url, url);
    }

    /**
     * A fixed URL that the code names (H5 pages, guides), pointed at this machine when the setting
     * is set: its scheme and host become the local server's; path and query stay.
     */
    public static String local(String url) {
        String local = System.getProperty(LOCAL_SERVER);
        if (TextUtils.isEmpty(local) || url == null) {
            return url;
        }
        String[] parts = local.split(":");
        return url.replaceFirst("^https?://[^/?#]+/?", "http://" + parts[0] + ":" + parts[1] + "/");
    }

    public static List<UrlEntity> getEnvironments() {
        // Returns the static list itself, so callers reach the same entries that environment()
        // reads.
        return environments;
    }

    public static String getBaseUrl() {
        // An empty field means not yet resolved: the first call reads the stored position and
        // caches that environment's URL, and later calls return the cached value even if the
        // stored position changes by other means; every URL getter below follows this pattern.
        if (TextUtils.isEmpty(baseUrl)) {
            int position = AppSettings.getServiceUrlPosition();
            baseUrl = environment(position).baseUrl;
        }
        return baseUrl;
    }
    public static String getH5BaseUrl() {
        if (TextUtils.isEmpty(h5BaseUrl)) {
            int position = AppSettings.getServiceUrlPosition();
            h5BaseUrl = environment(position).h5BaseUrl;
        }
        return h5BaseUrl;
    }

    public static String getRewardUrl() {
        if (TextUtils.isEmpty(rewardUrl)) {
            int position = AppSettings.getServiceUrlPosition();
            rewardUrl = environment(position).rewardUrl;
        }
        return rewardUrl;
    }
    public static String getPassportBaseUrl() {
        if (TextUtils.isEmpty(passportBaseUrl)) {
            int position = AppSettings.getServiceUrlPosition();
            passportBaseUrl = environment(position).passportBaseUrl;
        }
        return passportBaseUrl;
    }

    public static String getDztBaseUrl() {
        if (TextUtils.isEmpty(dztBaseUrl)) {
            int position = AppSettings.getServiceUrlPosition();
            dztBaseUrl = environment(position).dztBaseUrl;
        }
        return dztBaseUrl;
    }

    public static String getTradeBaseUrl() {
        if (TextUtils.isEmpty(tradeBaseUrl)) {
            int position = AppSettings.getServiceUrlPosition();
            tradeBaseUrl = environment(position).tradeBaseUrl;
        }
        return tradeBaseUrl;
    }

    public static void switchEnvironment(int position) {
        // The position is persisted first, then all six URL fields are recomputed eagerly so the
        // getters never mix environments; RetrofitCache keys on the base URL, so services for the
        // new URL are created fresh.
        AppSettings.setServiceUrlPosition(position);
        baseUrl = environment(position).baseUrl;
        h5BaseUrl = environment(position).h5BaseUrl;
        rewardUrl = environment(position).rewardUrl;
        passportBaseUrl = environment(position).passportBaseUrl;
        dztBaseUrl = environment(position).dztBaseUrl;
        tradeBaseUrl = environment(position).tradeBaseUrl;

        ImService imService = ARouter.getInstance().navigation(ImService.class);
        // When navigation yields no ImService, the IM update is skipped.
        if(imService != null) {
            imService.updateUnreadCount(environment(position).imAccountType, environment(position).imAppKey);
        }
    }

    public static int getImAccountType() {
        // Unlike the URL getters this is not cached: it reads the stored position and the
        // local.server property on every call.
        return environment(AppSettings.getServiceUrlPosition()).imAccountType;
    }

    public static int getImAppKey() {
        return environment(AppSettings.getServiceUrlPosition()).imAppKey;
    }

    public static void reset() {
        baseUrl = "";
        h5BaseUrl = "";
        // rewardUrl becomes null rather than "", but TextUtils.isEmpty treats both as empty, so
        // getRewardUrl still resolves it again.
        rewardUrl = null;
        passportBaseUrl = "";
        dztBaseUrl = "";
        tradeBaseUrl = "";
    }

    /**
     * 获取默认的socket地址
     * @return Address
     */
    public static SocketAddressData.Address getDefaultSocketAddress() {
        // A new Address on each call, with host and port read from the current environment rather
        // than from the cached URL fields.
        SocketAddressData.Address address = new SocketAddressData.Address();
        address.ip = environment(AppSettings.getServiceUrlPosition()).defaultSocketHost;
        address.port = environment(AppSettings.getServiceUrlPosition()).defaultSocketPort;
        return address;
    }
}
