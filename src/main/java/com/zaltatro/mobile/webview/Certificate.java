/*
 * Hosts a WebFragment that shows an http page described by a serialized WebViewModel, and routes
 * the page's file inputs to native photo capture, video recording or a multi-file picker provided
 * by the take-photo base activity. The static starters build the intent, and onCreate reads the
 * model back and adds the fragment. The fragment's onViewCreated callback then picks a title bar,
 * creates the JsBridgeManager and configures the WebView. The first onPageFinished installs
 * CertificateChromeClient, which stores the page's file callback in one of two fields. Each take*
 * result funnels through invokeReceiveValue, which answers whichever callback is set, while
 * results, permissions and destroy are forwarded to JsBridgeManager.
 */
package com.zaltatro.mobile.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.common.toast.ToastUtils;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.web.BaseWebView;
import com.mitador.web.WebFragment;
import com.mitador.web.WebTitleBar;
import com.mitador.web.WebViewModel;
import com.jalnedor.utilslib.CommonUtils;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.base.activity.ZDTakePhotoBaseActivity;
import com.zaltatro.mobile.callback.ImageOptionsDialog;
import com.zaltatro.mobile.callback.MediaSourceOption;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.utils.IntentUtils;
import com.zaltatro.mobile.utils.TakePhotoUtils;
import com.zaltatro.mobile.utils.UrlUtils;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;

import java.util.List;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TVideo;
import org.devio.takephoto.model.TakeVideoOptions;

/**
 * 承载H5页面的WebView页面，支持网页选择文件、拍照和拍摄
 */
public class Certificate extends ZDTakePhotoBaseActivity implements WebFragment.OnViewCreatedListener, H5ActionController {
    /**
     * Loaded into the page after every finish; it defines a global object whose call(name) fires a
     * JS prompt carrying a JSON string of the command name and a fixed id, so page calls surface
     * through the WebView's prompt hook instead of doing nothing.
     */
    public static final String JS_BRIDGE_WEIXIN_DELEGATE = "javascript:window.WeixinJSBridge={call:function(name){prompt(JSON.stringify({'cmd':name,'id':10086}),'')}};";
    private static final String TAG = "WebViewClientActivity";
    /**
     * When true, the scroll listener enables pull-to-refresh only while the page is scrolled to
     * its very top.
     */
    private boolean isEnable = false;
    private WebFragment webFragment;
    private SwipeRefreshLayout refresher;
    private WebViewModel webViewModel;
    ProgressBar progressBar;
    WebTitleBar webTitleBarAbove;
    private ImageView ivBack;
    /**
     * Created in onViewCreated with whichever title bar is visible; the activity-result,
     * permission and destroy callbacks forward to it.
     */
    private JsBridgeManager webViewManager;
    /**
     * Only one of these two is set at a time: onShowFileChooser sets the array form and clears the
     * single-Uri form, and openFileChooser does the reverse; invokeReceiveValue checks the array
     * form first.
     */
    private ValueCallback<Uri[]> filePathCallbackHandler;
    private ValueCallback<Uri> oldFilePathCallbackHandler;

    /**
     * The overload chain fills in defaults: empty title, isPostBaseParams true, isFocus false and
     * request code 0.
     */
    public static void startActivity(Context context, String url){
        startActivity(context, url, "");
    }

    public static void startActivity(Context context, String url, String title){
        startActivity(context, url, title, true);
    }

    public static void startActivity(Context context, String url, String title, boolean isPostBaseParams){
        startActivity(context, url, title, isPostBaseParams, false);
    }

    public static void startActivity(Context context, String url, String title, boolean isPostBaseParams, boolean isFocus){
        startActivityForResult(context, url, title, isPostBaseParams, isFocus, 0);
    }

    /**
     * Launches nothing if the network is down (a toast is shown) or if UrlUtils rejects the URL as
     * non-http, in which case it returns silently.
     */
    public static void startActivityForResult(Context context, String url, String title, boolean isPostBaseParams, boolean isFocus, int reqCode){
        if (!CommonUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context.getString(R.string.net_disconnect));
            return;
        }
        if (!UrlUtils.isHttpUrl(url)) {
            return;
        }
        Intent intent = new Intent(context, Certificate.class);
        WebViewModel webViewModel = new WebViewModel();
        // An empty title is left unset so that onPageFinished later falls back to the document's
        // own title.
        if (!TextUtils.isEmpty(title)) {
            webViewModel.title = title;
        }
        webViewModel.isPostBaseParams = isPostBaseParams;
        webViewModel.url = url;
        intent.putExtra("web_view_model", webViewModel);
        // SINGLE_TOP reuses an instance already on top of the task instead of stacking a second
        // one.
        if (isFocus) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivitySafely(context, intent, reqCode);
    }

    /**
     * A non-Activity context cannot receive results and needs NEW_TASK, so reqCode is ignored
     * there; from an Activity even reqCode 0 goes through startActivityForResult.
     */
    public static void startActivitySafely(Context context, Intent intent, int reqCode) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        ((Activity) context).startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webTitleBarAbove = findViewById(R.id.web_title_bar_above);
        progressBar = findViewById(R.id.zd_id_web_progressBar);
        // The key must match the one written in startActivityForResult.
        webViewModel = (WebViewModel) getIntent().getSerializableExtra("web_view_model");
        // The fragment's views are built later; setup continues in onViewCreated once they exist.
        initWebFragment();
    }

    /**
     * Runs from onViewCreated, after the fragment has created its refresh layout and WebView.
     * Refresh starts disabled, and a pull reloads the fragment.
     */
    private void initRefresh() {
        refresher = webFragment.getRefreshLayout();
        if (refresher != null) {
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
                    // t is the vertical scroll offset, so a downward swipe mid-page scrolls the
                    // content rather than refreshing.
                    refresher.setEnabled(t == 0);
                }
            }
        });
    }

    /**
     * 选择media目标
     */
    private void pickMedias() {
        // The chosen item is mapped by position: 0 opens the camera, 1 records video, and any
        // other index opens the document picker.
        new ImageOptionsDialog(getContext(), MediaSourceOption.createDefaultOptions(), (dialog, which) -> {
            // capture
            if (which == 0) {
                pickMediaFromCapture();
            } else if (which == 1) {
                pickMediaFromVideo();
            } else {
                pickMediaFromDocument();
            }
        }).show();
    }

    /**
     * 选择拍照
     */
    private void pickMediaFromCapture() {
        // The photo is written to a temporary URI, and the outcome arrives in takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onPickFromCapture(TakePhotoUtils.createTempPhotoUri(AppEnvironment.getAppContext()));
    }

    /**
     * 选择拍摄
     */
    private void pickMediaFromVideo() {
        // The size cap is 15 * 1024 * 1024 = 15,728,640 bytes; the outcome arrives in
        // takeVideoSuccess.
        getTakePhoto().onTakeVideo(new TakeVideoOptions.Builder()
                .highQuality().sizeLimitBytes(15 * 1024 * 1024).limit(12).build());
    }

    /**
     * 选择浏览本地文件
     */
    private void pickMediaFromDocument() {
        // The result arrives in takeSuccess, where getSelectedMediaPath passes only one image to
        // the page.
        getTakePhoto().onPickMultiple(0);
    }

    /**
     * 判断请求文件的内容是否为图片
     */
    private boolean isTakePhotoRequest(WebChromeClient.FileChooserParams fileChooserParams) {
        boolean isCapture = false;

        // The intent's MIME type comes from the input's accept value; a null type makes
        // toLowerCase throw, and the catch turns that into false.
        Intent intent = fileChooserParams.createIntent();
        if (intent != null) {
            try {
                String acceptTypes = intent.getType().toLowerCase();
                boolean isImage = acceptTypes.contains("image");
                isCapture = isImage;
            } catch (Exception e) {

            }
        }
        return isCapture;
    }

    /**
     * 根据input标签的accept属性判断拍照
     *
     * @param acceptType accept值
     */
    private boolean isImageRequest(String acceptType) {
        // This is a case-insensitive substring test, so "IMAGE/PNG" gives true, while null or ""
        // gives false.
        if (!TextUtils.isEmpty(acceptType)) {
            String lowerCaseAcceptType = acceptType.toLowerCase();
            if (lowerCaseAcceptType.contains("image")) {
                return true;
            }
        }
        return false;
    }


    /**
     * 判断请求文件的内容是否为视频
     */
    private boolean isTakeVideoRequest(WebChromeClient.FileChooserParams fileChooserParams) {
        boolean isVideo = false;

        // This is the same check as isTakePhotoRequest but for "video"; a null type again yields
        // false through the catch.
        Intent intent = fileChooserParams.createIntent();
        if (intent != null) {
            try {
                String acceptTypes = intent.getType().toLowerCase();
                boolean isVideoType = acceptTypes.contains("video");
                isVideo = isVideoType;
            } catch (Exception e) {

            }
        }
        return isVideo;
    }

    /**
     * 根据input标签的accept属性判断拍摄
     *
     * @param acceptType accept值
     */
    private boolean isVideoRequest(String acceptType) {
        if (!TextUtils.isEmpty(acceptType)) {
            String lowerCaseAcceptType = acceptType.toLowerCase();
            if (lowerCaseAcceptType.contains("video")) {
                return true;
            }
        }
        return false;
    }

    private void initWebFragment() {
        // The listeners are attached before the commit, so they are in place when the fragment
        // builds its view.
        webFragment = WebFragment.newInstance(webViewModel);
        webFragment.setViewCreatedListener(this);
        webFragment.setPageListener(new BaseWebView.PageListener() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                SimpleLog.error(TAG, "onPageFinished:" + s);
                // The page's own title is used only when no title was passed at launch.
                if (TextUtils.isEmpty(webViewModel.title)) {
                    webFragment.getTitleBar().setTitle(webView.getTitle());
                }
                // 注入js
                webFragment.getWebView().loadUrl(JS_BRIDGE_WEIXIN_DELEGATE);
                // This installs the file-chooser client; the guard inside makes only the first
                // call take effect.
                registerWebViewChromeClient();
                // The manager is null until onViewCreated has run.
                if (webViewManager != null) {
                    webViewManager.onPageFinished(webView, s);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                SimpleLog.error(TAG, "errorCode:" + i);
                SimpleLog.error(TAG, "failingUrl:" + s1);
                SimpleLog.error(TAG, "description:" + s);
                // Showing the close button lets the user leave the failed page, and any running
                // refresh spinner is stopped.
                webFragment.getTitleBar().setCloseVisible(true);
                if (refresher != null && refresher.isRefreshing()) {
                    refresher.setRefreshing(false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView load the URL itself.
                if (webViewManager == null) {
                    return false;
                }
                return webViewManager.shouldOverrideUrlLoading(webView, url);
            }
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, webFragment)
                .commit();
    }

    /**
     * Once set, later page finishes skip reinstalling the chrome client.
     */
    private boolean isReRegisterWebChromeClient = false;

    // 页面首次加载完成后设置文件选择用的WebChromeClient，只设置一次
    private void registerWebViewChromeClient() {
        if (isReRegisterWebChromeClient) {
            return;
        }

        isReRegisterWebChromeClient = true;
        // This replaces the fragment's chrome client, so file inputs on a page are handled here
        // only after the first page finish.
        webFragment.getWebView().setWebChromeClient(new CertificateChromeClient());
    }

    private class CertificateChromeClient extends BaseWebView.JsChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            filePathCallbackHandler = filePathCallback;
            oldFilePathCallbackHandler = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (isTakePhotoRequest(fileChooserParams)) {
                    pickMediaFromCapture();
                    return true;
                }
                if (isTakeVideoRequest(fileChooserParams)) {
                    pickMediaFromVideo();
                    return true;
                }
            }
            pickMedias();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            openFileChooser(filePathCallback, "");
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            openFileChooser(filePathCallback, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
            filePathCallbackHandler = null;
            oldFilePathCallbackHandler = filePathCallback;

            if (isVideoRequest(acceptType)) {
                pickMediaFromVideo();
                return;
            }
            if (isImageRequest(acceptType)) {
                pickMediaFromCapture();
                return;
            }
            pickMedias();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is handed to PermissionRequest together with this activity, which declares
        // the @PermissionSuccess and @PermissionFail handlers below.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void initWebView() {
        // Each time the window becomes visible, a webviewId query parameter in the launch URL is
        // sent to the page's webviewShowCallback; errors from parsing or the bridge are only
        // logged.
        webFragment.getWebView().setOnWindowVisibilityChangedListener(new BaseWebView.WindowVisibilityListener() {
            @Override
            public void onWindowVisibilityChanged(int visibility) {
                if (visibility == View.VISIBLE) {
                    try {
                        String webviewId = IntentUtils.getUrlParam(webViewModel.url, "webviewId");
                        if (!TextUtils.isEmpty(webviewId)) {
                            webFragment.getJavascriptBridge().callH5Method("webviewShowCallback", webviewId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // File and content access are allowed, but file URLs may not reach other files or origins;
        // a text zoom of 100 keeps page fonts independent of the system font scale.
        WebSettings webSettings = webFragment.getWebView().getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setTextZoom(100);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results pass through super first, then go to the bridge manager.
        webViewManager.onActivityResult(requestCode, resultCode, data);
    }

    @PermissionSuccess
    public void onPermissionSuccess(int reqCode) {
        SimpleLog.error(TAG, "onPermissionSuccess:" + reqCode);
        webViewManager.onPermissionSuccess(reqCode);
    }

    @PermissionFail
    public void onPermissionFailed(int reqCode, List<String> deniedPermissionList) {
        SimpleLog.error(TAG, "onPermissionFailed:" + reqCode);
        webViewManager.onPermissionFailed(reqCode, deniedPermissionList);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is released after super.onDestroy has run.
        webViewManager.onDestroy();
        SimpleLog.debug(TAG, "web view activity destroyed");
    }

    @Override
    public void onBackPressed() {
        // ivBack belongs to whichever title bar onViewCreated chose, so a hardware back press
        // follows that bar's click handling, which for the overlay bar calls handleBack(true).
        // Before that, the default back behaviour applies.
        if (ivBack != null) {
            ivBack.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onViewCreated() {
        // 设置标题,加样式
        if (!TextUtils.isEmpty(webViewModel.url) && webViewModel.url.contains("navigationStyle")) {
            setWebTitleBar(webTitleBarAbove);
            webTitleBarAbove.setVisibility(View.VISIBLE);
            webTitleBarAbove.setRootBackgroundColor(Color.TRANSPARENT);
            webFragment.getTitleBar().setVisibility(View.GONE);
            ivBack = webTitleBarAbove.findViewById(R.id.img_web_title_back);
            webViewManager = new JsBridgeManager(this, webFragment, webTitleBarAbove);
            webTitleBarAbove.setTitle(webViewModel.title);
            webTitleBarAbove.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    webFragment.handleBack(true);
                }
            });
        } else {
            // 设置标题,加样式
            setWebTitleBar(webFragment.getTitleBar());
            webTitleBarAbove.setVisibility(View.GONE);
            webFragment.getTitleBar().setVisibility(View.VISIBLE);
            ivBack = webFragment.getTitleBar().findViewById(R.id.img_web_title_back);
            webViewManager = new JsBridgeManager(this, webFragment, webFragment.getTitleBar());
            webFragment.getTitleBar().setTitle(webViewModel.title);
        }
        // This runs after the manager exists, because the refresh and scroll setup rely on the
        // fragment's views being ready.
        initWebView();
        initRefresh();
        initLongClickListeners();
    }

    private void initLongClickListeners() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void setWebTitleBar(WebTitleBar webTitleBar) {
        // back_icon is used for the back button and command_back for the close button, and the
        // right-side view is hidden.
        webTitleBar.setRootBackgroundColor(getResources().getColor(R.color.white))
                .setBackIcon(R.drawable.back_icon)
                .setCloseIcon(R.drawable.command_back)
                .setTitleColor(getResources().getColor(R.color.black))
                .setBackVisible(true)
                .setCloseVisible(true)
                .setRightViewVisible(false)
                .setTitleVisible(true);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // This handles both camera captures and document picks.
        String selectedUri = getSelectedMediaPath(result);
        invokeReceiveValue(selectedUri, true);
    }

    private String getSelectedMediaPath(TResult result) {
        if (result == null) {
            return null;
        }
        TImage image = result.getImage();
        // result.getImage() is preferred; if it is missing or has no path, the first of
        // getImages() is used, so picking three files returns only the first.
        if ((image == null || TextUtils.isEmpty(image.getOriginalPath())) && (result.getImages() != null && !result.getImages().isEmpty())) {
            image = result.getImages().get(0);
        }
        if (image != null && !TextUtils.isEmpty(image.getOriginalPath())) {
            String selectedUri = "file://" + image.getOriginalPath();
            return selectedUri;
        }
        return null;
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // Failure shows the error toast; takeCancel answers with null without one.
        invokeReceiveValue(null, true);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        invokeReceiveValue(null, false);
    }


    @Override
    public void takeVideoSuccess(TVideo video) {
        super.takeVideoSuccess(video);
        // A missing or empty path counts as a failure and shows a toast; on success the flag is
        // irrelevant because the path is non-empty.
        if (video != null && !TextUtils.isEmpty(video.getPath())) {
            String selectedUri = "file://" + video.getPath();
            invokeReceiveValue(selectedUri, false);
        } else {
            invokeReceiveValue(null, true);
        }
    }

    /**
     * 将选中的媒体回调给网页
     *
     * @param mediaPath        文件路径
     * @param showErrorMessage 是否显示错误的信息
     */
    private void invokeReceiveValue(String mediaPath, boolean showErrorMessage) {
        // An empty path still answers the pending callback with null, which releases the page's
        // file input so it can be used again.
        if (TextUtils.isEmpty(mediaPath)) {
            if (filePathCallbackHandler != null) {
                filePathCallbackHandler.onReceiveValue(null);
            } else if (oldFilePathCallbackHandler != null) {
                oldFilePathCallbackHandler.onReceiveValue(null);
            }
            if (showErrorMessage) {
                ToastUtils.show("操作失败，请重试");
            }
            return;
        }
        // If delivery throws, the method calls itself with null, which answers the same callback
        // with null and shows the error toast.
        if (filePathCallbackHandler != null) {
            try {
                filePathCallbackHandler.onReceiveValue(new Uri[]{Uri.parse(mediaPath)});
            } catch (Exception e) {
                invokeReceiveValue(null, true);
            }
        } else if (oldFilePathCallbackHandler != null) {
            try {
                oldFilePathCallbackHandler.onReceiveValue(Uri.parse(mediaPath));
            } catch (Exception e) {
                invokeReceiveValue(null, true);
            }
        }
    }
}
