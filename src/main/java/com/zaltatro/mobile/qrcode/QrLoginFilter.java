/*
 * Handles scan-to-login codes in two steps. canHandle parses the scanned URL, and if its type is
 * login and it has a code and a url on a deploy.example host, it stores these in fields.
 * handleResult reads those fields, so canHandle and handleResult must be called on the same
 * instance in that order, as QrCodeResultManager does. The first request sends the code to the
 * scanned url; only if it succeeds does a second request to the passport qrCodeLogin endpoint
 * confirm the login.
 */
package com.zaltatro.mobile.qrcode;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.common.toast.ToastUtils;
import com.mitador.network.RequestOptions2;
import com.jalnedor.utilslib.CommonUtils;
import com.jalnedor.utilslib.UriParamParser;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.api.RetrofitCache;
import com.zaltatro.mobile.api.UrlConfig;
import com.zaltatro.mobile.model.BaseData2;

import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 扫码登录链接
 */
public class QrLoginFilter implements QrResultFilter {

    /**
     * These three fields are set by isLoginUrl and read later by handleResult, so each new
     * canHandle call overwrites them.
     */
    private String loginUrl;
    private String loginType;
    private String loginCode;

    /**
     * Built once per instance from UrlConfig when the filter is created.
     */
    private final String loginApiUrl = UrlConfig.getPassportBaseUrl()+"sso/app/qrCodeLogin";

    public static final String KEY_TYPE = "type";
    public static final String KEY_CODE = "code";
    public static final String KEY_URL = "url";
    private Map<String, String> queryParams = null;

    enum Type {
        login
    }

    @Override
    public boolean canHandle(String data) {
        return isLoginUrl(data);
    }

    @Override
    public void handleResult(Context context, String data) {
        requestLogin(context);
        EventTracker.track("");
    }

    /**
     * The local variable shadows the field and holds the url as returned by UrlConfig.local.
     */
    private void requestLogin(Context context) {
        String loginUrl = UrlConfig.local(this.loginUrl);

        Map<String, Object> params = new CommonParams.ParamsBuilder(context).put(KEY_CODE, loginCode).build();

        Uri uri = Uri.parse(loginUrl);
        // Retrofit needs a base URL, so only the scheme and host followed by a slash are kept,
        // dropping any port, path and query. The full url still reaches the call through @Url.
        String baseUrl = uri.getScheme() + "://" + uri.getHost() + "/";
        Observable<BaseData2> observable = RetrofitCache.getOrCreateService(baseUrl, QrLoginApi.class).getLoginInfo(loginUrl, params);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<BaseData2>(
                RequestOptions2.create(context).setShowLoading(true).setMessage("")) {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // Joins the server message, if any, with the failure code after a dash.
                ToastUtils.showToast((TextUtils.isEmpty(msg) ? "" : msg) + " - " + code);
            }

            @Override
            protected void onSuccess(BaseData2 baseData) {
                super.onSuccess(baseData);
                confirmLogin(context.getApplicationContext()); // the scanner has finished by now
            }
        });
    }

    /**
     * Second step, run only after requestLogin succeeds; it sends the same code to the fixed
     * passport endpoint, not to the scanned url.
     */
    private void confirmLogin(Context context) {
        Map<String, Object> params = new CommonParams.ParamsBuilder(context).put(KEY_CODE, loginCode).build();
        Uri uri = Uri.parse(loginApiUrl);
        String baseUrl = uri.getScheme() + "://" + uri.getHost() + "/";
        Observable<BaseData2> observable = RetrofitCache.getOrCreateService(baseUrl, QrLoginApi.class).getLoginResult(loginApiUrl, params);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<BaseData2>(
                RequestOptions2.create(context).setShowLoading(true).setMessage("")) {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showToast((TextUtils.isEmpty(msg) ? "" : msg) + " - " + code);
            }

            @Override
            protected void onSuccess(BaseData2 baseData) {
                super.onSuccess(baseData);
                ToastUtils.showToast("");
            }
        });
    }

    private boolean isLoginUrl(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }

        // Only a substring match on the whole text; the stricter host test is applied to the url
        // parameter by isDeployHost.
        if (!data.contains("deploy.example")) {
            return false;
        }

        queryParams = UriParamParser.parse(Uri.parse(data));
        if (CommonUtils.isEmpty(queryParams)) {
            return false;
        }

        // priority: key type -> name login -> key code -> key url
        loginType = queryParams.get(KEY_TYPE);
        if (TextUtils.isEmpty(loginType) || !TextUtils.equals(loginType, Type.login.name())) {
            return false;
        }
        loginCode = queryParams.get(KEY_CODE);
        if (TextUtils.isEmpty(loginCode)) {
            return false;
        }
        loginUrl = queryParams.get(KEY_URL);
        if (TextUtils.isEmpty(loginUrl)) {
            return false;
        }
        return isDeployHost(loginUrl);
    }

    /**
     * Accepts the exact host deploy.example or any subdomain, ignoring case. A.Deploy.Example and
     * x.deploy.example pass, while xdeploy.example fails because the suffix check includes the
     * leading dot, and deploy.example.org fails on the suffix.
     */
    private static boolean isDeployHost(String url) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("deploy.example") || host.endsWith(".deploy.example");
    }
}
