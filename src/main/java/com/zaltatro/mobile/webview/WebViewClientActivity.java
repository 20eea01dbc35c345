/*
 * Shows a web page in a WebFragment, built from an HTTP URL passed in a serialized WebViewModel,
 * and wires a title bar, a JsBridgeManager, file choosing, pull-to-refresh and the URL override
 * chain around it. The static starters check the network and the URL, then pack the model into an
 * Intent that onCreate reads back. onCreate only adds the fragment. The fragment's onViewCreated
 * callback does the rest of the setup, so webViewManager stays null until that callback runs.
 * Activity results and permission results go first to fileChooserHelper and then to
 * webViewManager.
 */
package com.zaltatro.mobile.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.common.toast.ToastUtils;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.web.BaseWebView;
import com.mitador.web.WebActivity;
import com.mitador.web.WebFragment;
import com.mitador.web.WebTitleBar;
import com.mitador.web.WebViewModel;
import com.jalnedor.utilslib.CommonUtils;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.utils.IntentUtils;
import com.zaltatro.mobile.utils.UrlUtils;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;
import com.zaltatro.mobile.webview.override.UrlOverrideLoadingHelper;

import java.util.List;

public class WebViewClientActivity extends ZDBaseActivity implements WebFragment.OnViewCreatedListener, H5ActionController {

    private static final String TAG = "WebViewClientActivity";
    private WebViewModel webViewModel;
    private WebFragment webFragment;
    /**
     * Title bar outside the fragment, used instead of the fragment's own bar when the URL contains
     * "navigationStyle".
     */
    WebTitleBar webTitleBarAbove;
    private SwipeRefreshLayout refresher;
    private JsBridgeManager webViewManager;
    /**
     * Back button of whichever title bar is active; onBackPressed clicks it so the back key and
     * the button share one path.
     */
    private ImageView ivBack;
    private FileChooserHelper fileChooserHelper;
    ProgressBar progressBar;

    /**
     * While false, the scroll listener leaves the refresher disabled, as initRefresh set it.
     */
    private boolean isEnable = false;

    /**
     * 简单启动URL
     *
     * @param context 启动的上下文
     * @param url     URL
     */
    public static void startActivity(Context context, String url) {
        // An empty title makes newIntent keep the model's own default title.
        startActivity(context, url, "");
    }

    /**
     * 自定义标题启动URL
     *
     * @param context 启动的上下文
     * @param url     URL
     * @param title   自定义标题
     */
    public static void startActivity(Context context, String url, String title) {
        // Base params are posted by default.
        startActivity(context, url, title, true);
    }

    public static void startActivity(Context context, String url, String title, boolean isPostBaseParams) {
        startActivity(context, url, title, isPostBaseParams, false);
    }

    public static void startActivity(Context context, String url, String title, boolean isPostBaseParams,
                                     boolean singleTop) {
        // Request code 0 is used when the caller doesn't expect a result.
        startActivityForResult(context, url, title, isPostBaseParams, singleTop, 0);
    }

    public static void startActivityForResult(Context context, String url, String title, boolean isPostBaseParams,
                                              boolean singleTop, int requestCode) {
        // With no network a toast is shown and nothing is launched.
        if (!CommonUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context.getString(R.string.net_disconnect));
            return;
        }
        // URLs that fail isHttpUrl are dropped with no feedback.
        if (!UrlUtils.isHttpUrl(url)) {
            return;
        }
        WebActivity.launchActivity(context, newIntent(context, url, title, isPostBaseParams, singleTop), requestCode);
    }

    /**
     * 打开URL的Intent（如通知栏点击时由系统启动）
     */
    public static Intent newIntent(Context context, String url, String title, boolean isPostBaseParams,
                                   boolean singleTop) {
        Intent intent = new Intent(context, WebViewClientActivity.class);
        WebViewModel webViewModel = new WebViewModel();
        // A null or empty title leaves the model's default title in place.
        if (!TextUtils.isEmpty(title)) {
            webViewModel.title = title;
        }
        webViewModel.isPostBaseParams = isPostBaseParams;
        webViewModel.url = url;
        // The key must match the one read by getSerializableExtra in onCreate.
        intent.putExtra("web_view_model", webViewModel);
        if (singleTop) {
            // Reuses an existing instance at the top of the stack instead of stacking a second
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Created before the fragment exists, so that page callbacks and result forwarding can use
        // it at any time.
        fileChooserHelper = new FileChooserHelper(this);
        webTitleBarAbove = findViewById(R.id.web_title_bar_above);
        progressBar = findViewById(R.id.zd_id_web_progressBar);

        webViewModel = (WebViewModel) getIntent().getSerializableExtra("web_view_model");
        // Without a model the activity finishes before any other field is set, which is why
        // onDestroy null-checks what it releases.
        if (webViewModel == null) {
            finish();
            return;
        }
        // Title bar, bridge and settings setup waits for onViewCreated, because the fragment's
        // WebView doesn't exist yet.
        initWebFragment();
    }

    private void initRefresh() {
        refresher = webFragment.getRefreshLayout();
        if (refresher != null) {
            // Starts disabled; only the scroll listener can enable it again.
            refresher.setEnabled(false);
            refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    webFragment.reload();
                }
            });
        }
        webFragment.getWebView().setOnScrollChangedListener(new BaseWebView.ScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (isEnable) {
                    // At scroll offset t = 0 the pull gesture is enabled; at t = 120 it is
                    // disabled, so pulling down mid-page scrolls instead of refreshing.
                    refresher.setEnabled(t == 0);
                }
            }

        });
    }

    private void initWebFragment() {
        webFragment = WebFragment.newInstance(webViewModel);
        webFragment.setViewCreatedListener(this);
        webFragment.setPageListener(new BaseWebView.PageListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                SimpleLog.error(TAG, "onPageFinished:" + url);
                webFragment.getTitleBar().setCloseVisible(true);
                // Runs after every finished page load, not only the first one.
                fileChooserHelper.registerWebViewChromeClient(webFragment);
                if (webViewManager != null) {
                    webViewManager.onPageFinished(view,url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                SimpleLog.error(TAG, "errorCode:" + errorCode);
                SimpleLog.error(TAG, "failingUrl:" + failingUrl);
                SimpleLog.error(TAG, "description:" + description);
                webFragment.getTitleBar().setCloseVisible(true);
                // Stops the spinner so a reload that failed doesn't keep spinning.
                if (refresher != null && refresher.isRefreshing()) {
                    refresher.setRefreshing(false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Goes through the static override chain; before onViewCreated the manager is null
                // and the business step is skipped.
                return UrlOverrideLoadingHelper.shouldOverrideUrlLoading(view, url,webViewManager);
            }
        });
        // The fragment is attached asynchronously, and it later calls back onViewCreated on this
        // activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, webFragment).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The file chooser sees the result first, then the superclass, then the PermissionRequest
        // helper.
        if (fileChooserHelper != null) {
            fileChooserHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void initWebView() {
        webFragment.getWebView().setOnWindowVisibilityChangedListener(new BaseWebView.WindowVisibilityListener() {
            @Override
            public void onWindowVisibilityChanged(int visibility) {
                // Each time the window becomes visible and the URL carries a webviewId parameter,
                // that id is passed to the page's webviewShowCallback; errors are only printed.
                if (visibility == View.VISIBLE) {
                    try {
                        String webViewId = IntentUtils.getUrlParam(webViewModel.url, "webviewId");
                        if (!TextUtils.isEmpty(webViewId)) {
                            webFragment.getJavascriptBridge().callH5Method("webviewShowCallback", webViewId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        WebSettings settings = webFragment.getWebView().getSettings();
        // Wide viewport together with overview mode makes the page fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true);
        // File access is on, but the next two calls stop scripts in file URLs from reading other
        // files or other origins.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // Mixed content mode exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Fixes text at 100% so the system font scale doesn't change the page layout.
        settings.setTextZoom(100);
        //屏蔽页面缩放
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fileChooserHelper != null) {
            // The file chooser sees the result before the superclass and the bridge.
            fileChooserHelper.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Assumes onViewCreated has already created the bridge.
        webViewManager.onActivityResult(requestCode, resultCode, data);
    }

    @PermissionSuccess
    public void onPermissionSuccess(int requestCode) {
        SimpleLog.error(TAG, "onPermissionSuccess:" + requestCode);
        // Permission outcomes are handed to the bridge, which made the requests for the page.
        webViewManager.onPermissionSuccess(requestCode);
    }

    @PermissionFail
    public void onPermissionFailed(int requestCode, List<String> list) {
        SimpleLog.error(TAG, "onPermissionFailed:" + requestCode);
        webViewManager.onPermissionFailed(requestCode, list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webViewManager != null) {
            webViewManager.onDestroy();
        }
        if (fileChooserHelper != null) {
            fileChooserHelper.destroy();
        }
        // Clears the manager held by the static override chain, so that the chain keeps no
        // reference to this activity's bridge.
        UrlOverrideLoadingHelper.release();
        SimpleLog.debug(TAG, "web view activity destroyed");
    }

    @Override
    public void onBackPressed() {
        if (ivBack != null) {
            ivBack.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onViewCreated() {
        if(!TextUtils.isEmpty(webViewModel.url) && webViewModel.url.contains("navigationStyle")) {
            setWebTitleBar(webTitleBarAbove);
            webTitleBarAbove.setVisibility(View.VISIBLE);
            // Colour 0 is fully transparent in ARGB and overrides the white set just above by
            // setWebTitleBar.
            webTitleBarAbove.setRootBackgroundColor(0);
            webFragment.getTitleBar().setVisibility(View.GONE);
            ivBack = webTitleBarAbove.findViewById(R.id.img_web_title_back);
            // The bridge is bound to the title bar that is visible.
            webViewManager = new JsBridgeManager(this,webFragment,webTitleBarAbove);
            webTitleBarAbove.setTitle(webViewModel.title);
            webTitleBarAbove.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back handling is routed to the fragment; the true argument is passed through
                    // unchanged.
                    webFragment.handleBack(true);
                }
            });
        } else {
            setWebTitleBar(webFragment.getTitleBar());
            webTitleBarAbove.setVisibility(View.GONE);
            webFragment.getTitleBar().setVisibility(View.VISIBLE);
            ivBack = webFragment.getTitleBar().findViewById(R.id.img_web_title_back);
            webViewManager = new JsBridgeManager(this, webFragment,webFragment.getTitleBar());
            webFragment.getTitleBar().setTitle(webViewModel.title);
        }
        // These steps need the fragment's WebView and refresh layout, which exist only once this
        // callback fires.
        initWebView();
        initRefresh();
        initLongClickListeners();
    }

    @Override
    public void onWindowFocusChanged(boolean isFoucsed) {
        super.onWindowFocusChanged(isFoucsed);
    }

    /**
     * Every setter returns the bar, so one chained call applies the shared white and black style
     * to either bar.
     */
    private void setWebTitleBar(WebTitleBar titleBar) {
        titleBar.setRootBackgroundColor(getResources().getColor(R.color.white)).
                setBackIcon(R.drawable.back_icon).
                setCloseIcon(R.drawable.command_back).
                setTitleColor(getResources().getColor(R.color.black)).
                setBackVisible(true).
                setCloseVisible(true).
                setRightViewVisible(false).
                setBottomLineVisible(true);
    }

    private void initLongClickListeners() {
    }
}
