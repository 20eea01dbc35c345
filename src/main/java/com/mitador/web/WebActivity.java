/*
 * Shows a web page in an activity that builds a WebViewModel from its launch intent and gives it
 * to a WebFragment, which owns the WebView, title bar and refresh layout. The static launchers
 * check the network and the URL, fill in a model and start the activity, asking for a result when
 * called from an Activity. onCreate accepts either a serialized model or plain url and title
 * extras, and otherwise finishes cancelled. After that, every WebHost method forwards to the
 * fragment and returns null or does nothing while there is no fragment.
 */
package com.mitador.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.helper.SimpleToast;
import com.mitador.utils.CommonUtils;
import com.mitador.web.jsbridge.JavascriptBridge;
import com.mitador.web.jsbridge.handlers.JsFunction;

import java.util.Map;

/**
 * 包含title的webview
 */

public class WebActivity extends FragmentActivity implements WebHost, WebFragment.OnViewCreatedListener {

    private static final String TAG = "WebActivity";

    private WebViewModel webViewModel;

    /**
     * Assigned inside the fragment transaction in onCreate; it stays null when onCreate exits
     * early.
     */
    private WebFragment fragment;

    /**
     * 这是webActivity常用的启动方法
     *
     * @param context caller
     * @param url     url of web page
     */
    public static void startActivity(Context context, String url) {
        // An empty title leaves the model's default title in place.
        startActivity(context, url, "");
    }

    /**
     * 这是webActivity常用的启动方法
     *
     * @param context caller
     * @param title   title of web page
     * @param url     url of web page
     */
    public static void startActivity(Context context, String url, String title) {
        startActivity(context, url, title, false);
    }

    /**
     * 这是webActivity常用的启动方法
     *
     * @param context          caller
     * @param title            title of web page
     * @param url              url of web page
     * @param isPostBaseParams whether base params are posted with the URL
     */
    public static void startActivity(Context context, String url, String title, boolean isPostBaseParams) {
        // requestCode -1 means no result: from an Activity, a negative code makes
        // startActivityForResult act like a plain start.
        startActivityForResult(context, url, title, isPostBaseParams, -1);
    }

    /**
     * 这是webActivity常用的启动方法
     *
     * @param activity    父窗口
     * @param title       title of web page
     * @param url         url of web page
     * @param requestCode 请求参数
     */
    public static void startActivity(Activity activity, String url,
                                     String title, int requestCode) {
        startActivityForResult(activity, url, title, false, requestCode);
    }

    /**
     * 这是webActivity最全的启动方法
     *
     * @param context          context
     * @param title            标题
     * @param url              url地址
     * @param isPostBaseParams 是否Post基础参数
     * @param requestCode      请求代码
     */
    public static void startActivityForResult(Context context,
                                              String url, String title,
                                              boolean isPostBaseParams, int requestCode) {

        // Either failed check shows a toast and returns without starting anything, so the toast is
        // the caller's only signal.
        if (!CommonUtils.isNetworkAvailable(context)) {
            SimpleToast.show(context,
                    context.getString(R.string.webview_net_disconnect));
            return;
        }

        if (TextUtils.isEmpty(url)) {
            SimpleToast.show(context,
                    context.getString(R.string.webview_invalid_link));
            return;
        }

        Intent intent = new Intent(context, WebActivity.class);
        WebViewModel webViewModel = new WebViewModel();
        // A null or empty title is skipped, so the model keeps its default "" rather than becoming
        // null.
        if (!TextUtils.isEmpty(title)) {
            webViewModel.title = title;
        }

        webViewModel.url = url;
        webViewModel.isPostBaseParams = isPostBaseParams;
        // The model travels as a Serializable extra, and onCreate reads it back under the same
        // key.
        intent.putExtra(WebHost.KEY_WEB_VIEW_MODEL, webViewModel);
        launchActivity(context, intent, requestCode);
    }


    public static void launchActivity(Context context, Intent intent, int requestCode) {
        // A non-Activity context such as an Application or Service has no task to start into, so
        // NEW_TASK is added and requestCode is ignored; an Activity context always starts for a
        // result.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            finishCancelled();
            return;
        } else {
            // A full model extra wins over url and title extras. With neither, the activity logs,
            // sets RESULT_CANCELED and closes before any layout is set.
            if (getIntent().hasExtra(KEY_WEB_VIEW_MODEL)) {
                webViewModel = (WebViewModel) getIntent().getSerializableExtra(KEY_WEB_VIEW_MODEL);
            } else if (getIntent().hasExtra(KEY_URL)) {
                webViewModel = new WebViewModel();
                webViewModel.url = getIntent().getStringExtra(KEY_URL);
                if (getIntent().hasExtra(KEY_TITLE)) {
                    webViewModel.title = getIntent().getStringExtra(KEY_TITLE);
                }
            } else {
                SimpleLog.error(TAG, "WebActivity can not get WebViewModel from extra data, exit.");
                finishCancelled();
                return;
            }
        }

        setContentView(R.layout.web_main_layout);
        // The new fragment is stored in the field as part of the replace call.
        // commitAllowingStateLoss tolerates a commit after state is saved, and the commit is
        // asynchronous, so the fragment's views do not exist yet when onCreate returns.
        getSupportFragmentManager()
                .beginTransaction().replace(R.id.fragment_container, fragment = WebFragment.newInstance(webViewModel))
                .commitAllowingStateLoss();
        if (fragment != null) {
            // Set right after the commit is scheduled, so the listener is in place before the
            // fragment creates its views.
            fragment.setViewCreatedListener(this);
        }
    }

    /**
     * Required by WebFragment.OnViewCreatedListener; the activity takes no action.
     */
    @Override
    public void onViewCreated() {
        // do nothing
    }

    @Override
    public void finishCancelled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void finishOk() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public WebTitleBar getTitleBar() {
        // This and the forwarding methods below give null, false or nothing when fragment is null,
        // which only happens after an early exit from onCreate.
        return fragment == null ? null : fragment.getTitleBar();
    }

    @Override
    public RelativeLayout getContentLayout() {
        return fragment == null ? null : fragment.getContentLayout();
    }

    @Override
    public BaseWebView getWebView() {
        return fragment == null ? null : fragment.getWebView();
    }

    @Override
    public JavascriptBridge getJavascriptBridge() {
        return fragment == null ? null : fragment.getJavascriptBridge();
    }

    @Override
    public WebViewModel getWebViewModel() {
        return webViewModel;
    }

    @Override
    public WebFragment getFragment() {
        return fragment;
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return fragment == null ? null : fragment.getRefreshLayout();
    }

    @Override
    public void setParams(Map<String, Object> params) {
        if (fragment != null) {
            fragment.setParams(params);
        }
    }

    @Override
    public void registerHandlers(Map<String, JsFunction> handlers) {
        if (fragment != null) {
            fragment.registerHandlers(handlers);
        }
    }

    @Override
    public boolean handleBack(boolean forceFinished) {
        // False without a fragment; otherwise the fragment's own answer about whether it handled
        // the back press.
        return fragment != null && fragment.handleBack(forceFinished);
    }

    @Override
    public void reload() {
        if (fragment != null) {
            fragment.reload();
        }
    }

    @Override
    public void setWebProgress(int value) {
        if (fragment != null) {
            fragment.setWebProgress(value);
        }
    }

    @Override
    public void setPageListener(BaseWebView.PageListener pageListener) {
        if (fragment != null) {
            fragment.setPageListener(pageListener);
        }
    }

    @Override
    public void setExtraHeaders(Map<String, String> headers) {
        if (fragment != null) {
            fragment.setExtraHeaders(headers);
        }
    }

    @Override
    protected void onDestroy() {
        // Removal uses commitAllowingStateLoss because onDestroy can run after state has been
        // saved, and any exception is printed so teardown carries on.
        super.onDestroy();
        try {
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
