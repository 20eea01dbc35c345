/*
 * Hosts one web page inside a fragment. The model passed to newInstance is read back in
 * onActivityCreated, which sets up the title bar and then calls loadPageContent. That method
 * appends extra query parameters for allow-listed hosts, installs the inner clients and the
 * JavaScript bridge, and loads the URL with or without extra headers. The setters for parameters,
 * headers and the page listener shape the first load only if called before it, for example from
 * the view-created callback, which fires earlier in the lifecycle. Load errors swap in a blank
 * page and show an error view, and the retry and back logic skip blank and repeated history
 * entries.
 */
package com.mitador.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.utils.CommonUtils;
import com.mitador.utils.UrlUtils;
import com.mitador.web.jsbridge.JavascriptBridge;
import com.mitador.web.jsbridge.handlers.CloseActivityFunction;
import com.mitador.web.jsbridge.handlers.JsFunction;
import com.mitador.web.jsbridge.handlers.NotifyHostFunction;
import com.mitador.web.jsbridge.handlers.ReloadFunction;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Web页面Fragment
 */
public class WebFragment extends Fragment implements WebHost {
    private static final String TAG = "WebFragment";

    /* 内部UI控件 */
    private RelativeLayout webContainer;    //WebView容器
    private ProgressBar progressBar;        //页面加载进度条
    private WebTitleBar titleBar;           //页面标题栏
    private BaseWebView webView;            //WebView
    private SwipeRefreshLayout swipeRefreshLayout;  //页面下拉刷新控件
    private View errorView;                 //页面错误展示UI
    private ImageView errorImage;           //页面错误UI内部Icon
    private TextView errorText;             //页面错误UI描述文字
    /**
     * Created in loadPageContent even when the model turns JavaScript support off; it stays null
     * before that, so registerHandlers called earlier does nothing.
     */
    private JavascriptBridge jsBridge;      //JS交互桥接结构体
    private WebViewModel model;             //Web页面描述模型
    /**
     * Read once, during the first load, and only when the model asks for base parameters and the
     * URL's host is allow-listed.
     */
    private Map<String, Object> extraParams;    //页面需要额外拼接的参数
    /**
     * Passed to loadUrl for the first load and for reloads from the error view's refresh listener;
     * when CommonUtils.isEmpty reports the map empty, the plain loadUrl is used instead.
     */
    private Map<String, String> headers;        //页面额外请求头
    /**
     * When set, it receives start, finish and error events, and it alone decides
     * shouldOverrideUrlLoading.
     */
    private BaseWebView.PageListener pageListener;  //页面监听器
    /**
     * Called only if set before the view is created; it fires before onActivityCreated, so the
     * model has not been read yet at that point.
     */
    private OnViewCreatedListener viewCreatedListener;  //页面视图创建完成监听器

    public static WebFragment newInstance(WebViewModel model) {
        WebFragment f = new WebFragment();
        //设置Fragment要加载的页面描述模型
        Bundle bundle = new Bundle();
        // onActivityCreated reads the model back under the same key; the model must be
        // Serializable to go into the bundle.
        bundle.putSerializable("web_view_model", model);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_fragment_layout, container, false);
        //页面UI
        webContainer = view.findViewById(R.id.webview_container);
        progressBar = view.findViewById(R.id.web_progress_bar);
        titleBar = view.findViewById(R.id.web_title_bar);
        webView = view.findViewById(R.id.web_view);
        // Pull-to-refresh starts disabled; other code can reach the layout through
        // getRefreshLayout.
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        //错误UI
        errorView = view.findViewById(R.id.web_error_view);
        errorImage = view.findViewById(R.id.web_error_image);
        errorText = view.findViewById(R.id.web_error_text);
        //禁用下拉刷新
        swipeRefreshLayout.setEnabled(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //页面视图创建完成
        if (viewCreatedListener != null) {
            // Runs before onActivityCreated, so setParams, setExtraHeaders and setPageListener
            // called here still affect the first load; registerHandlers called here does nothing
            // because the bridge does not exist yet.
            viewCreatedListener.onViewCreated();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取要加载页面的信息
        if (getArguments() != null) {
            model = (WebViewModel) getArguments().getSerializable("web_view_model");
        }
        // With no model or no URL, the page stays blank: no title bar setup, no clients and no
        // bridge are installed.
        if (model == null || TextUtils.isEmpty(model.url)) {
            webView.loadUrl("about:blank");
            return;
        }
        //初始化标题栏
        initTitleBar();
        //加载页面内容
        loadPageContent();
    }

    @Override
    public WebTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public RelativeLayout getContentLayout() {
        return webContainer;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Forwards the fragment's pause and resume to the WebView so that its processing
            // follows the fragment.
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public BaseWebView getWebView() {
        return webView;
    }

    /**
     * 加载页面失败更新页面UI (the name the pages call).
     */
    public void setProgress(int errCode) {
        // Alias of setWebProgress; the int is a WebViewClient error code, not a progress value.
        setWebProgress(errCode);
    }

    /**
     * Returns the bridge held by the WebView, which is the one loadPageContent installed.
     */
    public JavascriptBridge getJsBridge() {
        return getJavascriptBridge();
    }

    public boolean goBack(boolean autoClose) {
        // With autoClose true, the activity is finished with RESULT_OK when no earlier distinct
        // page exists.
        return handleBack(autoClose);
    }

    public void setOnViewCreatedListener(OnViewCreatedListener listener) {
        setViewCreatedListener(listener);
    }

    @Override
    public JavascriptBridge getJavascriptBridge() {
        // Reads through the WebView rather than the jsBridge field, so the result is null when the
        // view was never created.
        return webView == null ? null : webView.getJavascriptBridge();
    }

    @Override
    public WebViewModel getWebViewModel() {
        return model;
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public void finishCancelled() {
        //关闭Activity
        if (getActivity() != null) {
            // Within this class, RESULT_CANCELED is used only when loadPageContent ends with an
            // empty URL; the back and close paths use finishOk.
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    @Override
    public void finishOk() {
        //关闭Activity
        if (getActivity() != null) {
            // Does nothing when the fragment is detached from its activity.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // A null or empty title becomes an empty string. The back button stays hidden until
        // onPageFinished finds history, and clicking it runs handleBack(true).
        String title = (!TextUtils.isEmpty(model.title) ? model.title : "");
        //设置标题
        titleBar.setTitle(title)
                .setBackVisible(false)
                .setRightViewVisible(false)
                .setBackClickListener(retryClickListener) //设置返回上一页事件
                .setCloseClickListener(closeClickListener);//设置关闭事件
    }

    /**
     * 加载页面内容
     */
    private void loadPageContent() {
        // The URL is rewritten in the model itself, so later reads of model.url include the
        // appended parameters.
        model.url = appendParams(model.isPostBaseParams, model.url);
        if (TextUtils.isEmpty(model.url)) {
            finishCancelled();
            return;
        }
        //设置配置
        webView.setWebViewSetting(model);
        //加载页面内容
        webView.setWebViewClient(new InnerWebViewClient());
        // The bridge is created and attached whether or not JavaScript support is on; only the
        // default function registration depends on that flag.
        jsBridge = new JavascriptBridge(webView);
        webView.setJavascriptBridge(jsBridge);
        webView.setWebChromeClient(new InnerWebChromeClient());
        // Clearing first leaves just the three default functions; callers add more afterwards
        // through registerHandlers.
        if (model.isSupportJs) {
            //注册默认处理函数
            jsBridge.clearFunctions();
            registerDefaultHandlers();
        }

        String url = model.url;
        if (!CommonUtils.isEmpty(headers)) {
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
        SimpleLog.info(TAG, "loadUrl: " + url);
    }

    @Override
    public void setParams(Map<String, Object> params) {
        extraParams = params;
    }

    /**
     * 判断URL是否在白名单内
     */
    public boolean isWhiteListed(String url) {
        // Any exception, for instance from parsing, is printed and yields false, so the URL then
        // loads without extra parameters.
        try {
            if (!CommonUtils.isUrl(url)) return false; //判断URL是否合法

            //获取host
            Set<String> strings = StringRegistry.getInstance().getStrings();
            String host = Uri.parse(url).getHost();
            // An empty allow list, or a URL without a host, rejects the URL.
            if (CommonUtils.isEmpty(strings) || TextUtils.isEmpty(host)) {
                return false;
            }

            //判断host是否在白名单内(与白名单域名相同或为其子域名)
            String lowerHost = host.toLowerCase(Locale.ROOT);
            for (String wh : strings) {
                if (TextUtils.isEmpty(wh)) {
                    continue;
                }
                // Entries are trimmed, lower-cased and stripped of one leading dot, so "
                // .Example.com" and "example.com" match alike; entries that end up blank are
                // skipped.
                String domain = wh.trim().toLowerCase(Locale.ROOT);
                if (domain.startsWith(".")) {
                    domain = domain.substring(1);
                }
                if (domain.isEmpty()) {
                    continue;
                }
                // Matches the domain itself or any subdomain. With the entry "example.com", the
                // host "m.example.com" passes through the dot suffix, while "badexample.com" fails
                // because a dot must come before the domain.
                if (lowerHost.equals(domain) || lowerHost.endsWith("." + domain)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 对URL拼接额外的参数
     *
     * @param isPostBaseParams 是否请求附带基础参数
     * @param url              原始的URL
     * @return 拼接完额外参数后的URL
     */
    private String appendParams(boolean isPostBaseParams, String url) {
        // Hosts outside the allow list get the URL back unchanged, so parameters are added only
        // for allow-listed hosts.
        if (!isWhiteListed(url)) {
            return url;
        }
        String resultParams = null;
        if (isPostBaseParams && !CommonUtils.isEmpty(extraParams)) {
            StringBuilder sb = new StringBuilder();
            boolean isFirst = true;
            // Keys and values are encoded with UrlUtils and joined by "&" in the map's iteration
            // order; a null value becomes the text "null" through String.valueOf.
            for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                if (!isFirst) {
                    sb.append("&");
                }
                sb.append(UrlUtils.encode(entry.getKey()));
                sb.append("=");
                sb.append(UrlUtils.encode(String.valueOf(entry.getValue())));
                isFirst = false;
            }
            resultParams = sb.toString();
        }

        if (!TextUtils.isEmpty(resultParams)) {
            if (url.endsWith("?")) {
                url += resultParams;
            } else if (url.indexOf("?") > 1) {
                if (url.endsWith("&")) {
                    url += resultParams;
                } else {
                    url += "&" + resultParams;
                }
            } else {
                url += "?" + resultParams;
            }
        }
        return url;
    }

    /**
     * 注册默认的JS交互处理函数
     * ①"web_go_back" 回退上一页
     * ②"web_page_close" 关闭Web页面
     * ③"page_refresh" 刷新当前页
     */
    private void registerDefaultHandlers() {
        if (null == jsBridge) {
            return;
        }
        // "web_go_back" notifies this fragment as host, "web_page_close" acts on the current
        // activity, and "page_refresh" reloads this WebView.
        jsBridge.registerFunction("web_go_back", new NotifyHostFunction(WebFragment.this));
        jsBridge.registerFunction("web_page_close", new CloseActivityFunction(getActivity()));
        jsBridge.registerFunction("page_refresh", new ReloadFunction(webView));
    }

    @Override
    public void registerHandlers(Map<String, JsFunction> callbacks) {
        // Before loadPageContent has created the bridge, the callbacks are dropped silently.
        if (null == jsBridge) {
            return;
        }
        //注册传入的函数
        jsBridge.registerFunctions(callbacks);
    }

    /**
     * 加载页面失败更新页面UI
     */
    @Override
    public void setWebProgress(int errCode) {
        // 显示网络错误 UI
        errorView.setVisibility(View.VISIBLE);
        // File-not-found and timeout show a static error. Connection, host lookup, proxy
        // authentication and every other code show the connect-fail UI and make the error view
        // clickable to refresh.
        if (errCode == WebViewClient.ERROR_FILE_NOT_FOUND) { //文件未找到
            errorImage.setImageResource(R.drawable.web_error_notfound);
            errorText.setText(R.string.webview_error_notfound);
            errorView.setOnClickListener(null);
        } else if (errCode == WebViewClient.ERROR_CONNECT
                || errCode == WebViewClient.ERROR_HOST_LOOKUP
                || errCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) { //连接失败 ||
            // 找不到主机 ||
            // 代理验证失败
            errorImage.setImageResource(R.drawable.web_error_connectfail);
            errorText.setText(R.string.webview_error_connectfail);
            errorView.setOnClickListener(refreshClickListener);
        } else if (errCode == WebViewClient.ERROR_TIMEOUT) { //连接超时
            errorImage.setImageResource(R.drawable.web_error_busy);
            errorText.setText(R.string.webview_error_busy);
            errorView.setOnClickListener(null);
        } else {
            errorImage.setImageResource(R.drawable.web_error_connectfail);
            errorText.setText(R.string.webview_error_connectfail);
            errorView.setOnClickListener(refreshClickListener);
        }
    }

    @Override
    public boolean handleBack(boolean autoClose) {
        // The loop walks backwards starting one step back. It skips entries that are null, equal
        // to the current URL, or about:blank, which onReceivedError loads after a failure.
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        boolean result = false;
        String homeUrl = webView.getUrl();
        int stepBack = -1;
        while (webView.canGoBackOrForward(stepBack)) {
            // This check sits inside the loop, so it applies only when some history exists; a
            // blank page without network then closes the activity instead of navigating.
            if (TextUtils.equals(homeUrl, "about:blank")
                    && !CommonUtils.isNetworkAvailable(this.getContext())) {
                //当前页面为空页面并且没有网络时，作为特殊情况直接退出页面
                finishOk(); //关闭页面
                result = true;
                break;
            }

            // Example: history [A, B, about:blank] at index 2 finds B at step -1 and goes back
            // one. History [A, A, A] skips steps -1 and -2, then canGoBackOrForward(-3) fails and
            // result stays false.
            WebHistoryItem webHistoryItem = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() + stepBack);
            String historyUrl = (webHistoryItem == null ? null : webHistoryItem.getUrl());
            if (null == historyUrl ||
                    TextUtils.equals(historyUrl, homeUrl)
                    || TextUtils.equals(historyUrl, "about:blank")) {
                stepBack -= 1;
                continue;
            }
            //回退到的位置
            webView.goBackOrForward(stepBack);
            result = true;
            break;
        }

        // Without autoClose the caller just gets false and nothing else happens.
        if (!result && autoClose) {
            //当前页面无法再后退，又要求关闭页面时，执行关闭页面
            finishOk();
        }
        return result;
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void setPageListener(BaseWebView.PageListener listener) {
        pageListener = listener;
    }

    @Override
    public void setExtraHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * 标题栏返回按钮监听器
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        // This is the listener that initTitleBar wires to the title bar's back click.
        @Override
        public void onClick(View v) {
            handleBack(true);
        }
    };

    /**
     * 关闭Web页面按钮监听器
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishOk();
        }
    };

    /**
     * 刷新按钮监听器(防二次触发功能)
     */
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        // Kept across clicks because the listener is a single field instance; it starts at 0, so
        // the first click always passes.
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long curTime = System.currentTimeMillis();
            // Clicks less than 3000 ms after the last accepted one are ignored. For example, a
            // click accepted at 10000 blocks one at 12000, and the next at 13000 is accepted.
            if (curTime - lastClickTime >= 3000) {
                String url = webView.getUrl();
                //处理空页面问题
                if (TextUtils.equals(url, "about:blank")) {
                    // After an error the WebView shows about:blank, so the nearest earlier
                    // non-blank history URL is reloaded instead.
                    WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                    url = "";
                    int stepBack = -1;
                    while (webView.canGoBackOrForward(stepBack)) {
                        WebHistoryItem webHistoryItem = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() + stepBack);
                        String historyUrl = (webHistoryItem == null ? null : webHistoryItem.getUrl());
                        if (null == historyUrl || TextUtils.equals(historyUrl, "about:blank")) {
                            stepBack -= 1;
                            continue;
                        }
                        //使用历史记录中的页面地址
                        url = historyUrl;
                        break;
                    }
                }
                // If no such URL is found, nothing loads and the error view stays visible, yet the
                // click still counts for the 3000 ms window.
                if (!TextUtils.isEmpty(url)) {
                    if (!CommonUtils.isEmpty(headers)) {
                        webView.loadUrl(url, headers);
                    } else {
                        webView.loadUrl(url);
                    }
                    errorView.setVisibility(View.GONE);
                }
                lastClickTime = curTime;
            }
        }
    };

    /**
     * 内部WebViewClient,在这里可以控制webview的跳转、加载等过程的处理
     */
    private final class InnerWebViewClient extends BaseWebView.UrlWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {
            // The title is reset from the model on every navigation, and image loading is paused
            // until onPageFinished turns it back on.
            super.onPageStarted(view, url, favicon);
            //设置标题栏标题
            titleBar.setTitle(model.title);

            //开始加载时暂停自动加载图片，在加载完成时恢复
            webView.getSettings().setLoadsImagesAutomatically(false);

            //页面回调
            if (pageListener != null) {
                pageListener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //设置标题栏根据历史栈是否可以回退状况，决定返回按钮显示情况
            if (webView.canGoBack()) {
                // Visibility follows WebView.canGoBack, which also counts the blank entries that
                // handleBack later skips.
                titleBar.setBackVisible(true);
            } else {
                titleBar.setBackVisible(false);
            }

            //恢复自动加载图片
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }

            //页面回调
            if (pageListener != null) {
                pageListener.onPageFinished(view, url);
            }
        }

        /**
         * Any certificate error cancels the request; proceeding is never offered.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书校验失败时取消加载
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            SimpleLog.info(TAG, "InnerWebViewClient#onReceivedError: " + errorCode + "|" + description + "|" + failingUrl);

            // 加载空白页
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // clearView is used before JELLY_BEAN_MR2 and about:blank is loaded on later
                // versions; the blank URL is what handleBack and the refresh listener later skip.
                view.clearView();
            } else {
                view.loadUrl("about:blank");
            }

            //显示错误页面
            setWebProgress(errorCode);

            //页面回调
            if (pageListener != null) {
                pageListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SimpleLog.info(TAG, "InnerWebViewClient#shouldOverrideUrlLoading: " + url);

            //如果有处理回调，则使用处理回调的返回结果，否则使用父类方法
            if (pageListener != null) {
                // The listener's result replaces the parent's decision entirely rather than being
                // combined with it.
                return pageListener.shouldOverrideUrlLoading(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * 处理页面加载进度条的显示
     */
    private final class InnerWebChromeClient extends BaseWebView.JsChromeClient {
        //加载进度变化回调
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is shown and updated for every value below 100, and hidden at exactly 100.
            if (newProgress == 100) {
                //加载完，隐藏loading，显示主页面
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                //加载中
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        }
    }

    /**
     * 视图创建完成监视器
     */
    public interface OnViewCreatedListener {
        void onViewCreated();
    }

    public void setViewCreatedListener(OnViewCreatedListener listener) {
        viewCreatedListener = listener;
    }

    @Override
    public WebFragment getFragment() {
        // Lets WebHost callers reach the fragment itself.
        return this;
    }
}
