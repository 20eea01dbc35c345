/*
 * Builds the H5 page addresses the app uses and holds related scheme, host and request constants.
 * Agreement URLs switch between production and QA paths through AppEnvironment and pass through
 * UrlConfig.local; service, welfare and pay pages append fixed paths to UrlConfig bases, and all
 * three pay builders share one private base.
 */
package com.zaltatro.mobile.constants;

import com.jalnedor.utilslib.UrlEncodeUtils;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.api.UrlConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * h5的url，记录所有h5的地址
 */
public class H5Urls
{
    /**
     * 用户协议
     *
     * @return h5用户协议页URL
     */
    public static String getUserAgreementUrl()
    {
        // Both branches give the same page with type=0; only the path segment differs,
        // js-app-agreement in production and js-app-agreement-qa whenever isProductionEnvironment
        // returns false.
        if (AppEnvironment.isProductionEnvironment())
        {
            return UrlConfig.local("http://carlife-static.vendor.example/h5/js-app-agreement/appAgreement.html?type=0");
        }
        else
        {
            return UrlConfig.local("http://carlife-static.vendor.example/h5/js-app-agreement-qa/appAgreement.html?type=0");
        }
    }

    /**
     * 隐私协议
     *
     * @return h5隐私协议页URL地址
     */
    public static String getPrivacyAgreementUrl()
    {
        if (AppEnvironment.isProductionEnvironment())
        {
            return UrlConfig.local("http://carlife-static.vendor.example/h5/js-app-agreement/appAgreement.html?type=1");
        }
        else
        {
            return UrlConfig.local("http://carlife-static.vendor.example/h5/js-app-agreement-qa/appAgreement.html?type=1");
        }
    }

    /**
     * 服务页面
     *
     * @return h5服务页面URL
     */
    public static String getServiceHellUrl()
    {
        // No slash is inserted, so the H5 base must end with one; webviewId is the WEBVIEW_ID_KEY
        // parameter.
        return UrlConfig.getH5BaseUrl() + "serviceHell/cheji/#?webviewId=serviceHell";
    }

    /**
     * 福利页面
     *
     * @return h5福利页面URL
     */
    public static String getWelfareUrl()
    {
        return UrlConfig.getRewardUrl() + "app/mall/welfare";
    }

    /**
     * 支付页面
     *
     * @return h5支付页面URL
     */
    private static String getPayPageBase()
    {
        return UrlConfig.getH5BaseUrl() + "tequanjiayou/cheji/#/topay";
    }

    /**
     * 构建支付url
     */
    public static String buildPayUrl(String orderId)
    {
        // The base is joined before formatting and %s takes orderId as is: order 42 ends in
        // topay?id=42&payMode=1&useHash=true, and a null id becomes the text null.
        return String.format(getPayPageBase() + "?id=%s&payMode=1&useHash=true", orderId);
    }

    /**
     * 构建支付url，带油品类型
     */
    public static String buildOilPayUrl(String orderId, String oilIds)
    {
        return String.format(getPayPageBase() + "?id=%s&payMode=1&useHash=true&oilType=%s", orderId, oilIds);
    }

    /**
     * 构建支付url，扫码端
     */
    public static String buildQrPayUrl(String data)
    {
        try
        {
            // Encoding stops reserved characters in the QR text from splitting the query: a b&c
            // becomes a+b%26c.
            data = URLEncoder.encode(data, AppConstants.CHARSET_UTF8);
            return getPayPageBase() + "?qrinfo=" + data;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            // Every Java platform must support UTF-8, so this branch should not run; if it does,
            // callers get an empty string, not null.
            return "";
        }
    }

    /**
     * Callers append the target URL; the webpage segment matches the key Navigator$$Register maps
     * to WebPageScheme.
     */
    public static final String APP_WEBPAGE_SCHEME = "vendorapp://phoenix/webpage?url=";

    /**
     * 微信支付协议
     */
    public static final String WEIXIN_PAY_SCHEME = "weixin://wap/pay";

    public static final String MINI_PROGRAM_URL_PATH = "cfw.partner.example/miniprogram/urlmatch/huijiayou";

    /**
     * 请求码
     */
    public static final int ACTIVITY_REQUEST_CODE = 11000;

    /**
     * 部署页地址
     */
    public static final String DEPLOY_HOST = "deploy.vendor.example";
    public static final String DEPLOY_INDEX_URL = "http://deploy.vendor.example/index.html?a=YOUR_DEPLOY_ID";
    /**
     * Evaluated during class initialisation, which the first call to any static method here
     * triggers, so AppEnvironment must already hold a context by then; the version name is read
     * once.
     */
    public static final String USER_AGENT = "Vendor App/" + UrlEncodeUtils.getVersionName(AppEnvironment.getAppContext());

    /**
     * 获取法律声明 URL
     *
     * @return 法律声明页URL
     */
    public static String getLegalUrl()
    {
        return UrlConfig.local("https://h5service.vendor.example/staticResourceService/mp_legal/");
    }
}
