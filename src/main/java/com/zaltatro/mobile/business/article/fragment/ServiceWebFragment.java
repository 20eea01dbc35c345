/*
 * Shows one article URL in a child web fragment, with two encrypted device values added to the
 * URL, and connects page callbacks, a JS bridge, and permission and activity results to that
 * child. onCreate builds the URL. onCreateView creates or reuses the tagged child and commits it.
 * The child's view-created callback then styles the title bar, builds the JsBridgeManager and
 * applies web settings. Until that callback the bridge is null, so every method that forwards to
 * it checks for null first. Visibility hints from the parent pause and resume the web view.
 */
package com.zaltatro.mobile.business.article.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.BaseFragment;
import com.mitador.web.BaseWebView;
import com.mitador.web.WebFragment;
import com.mitador.web.WebTitleBar;
import com.mitador.web.WebViewModel;
import com.jalnedor.utilslib.RsaCipher;
import com.jalnedor.utilslib.SignUtil;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ParamMaps;
import com.zaltatro.mobile.camera.WebViewFragment;
import com.zaltatro.mobile.utils.IntentUtils;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;
import com.zaltatro.mobile.webview.H5ActionController;
import com.zaltatro.mobile.webview.JsBridgeManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceWebFragment extends BaseFragment implements WebFragment.OnViewCreatedListener, H5ActionController {

    private static final String ARTICLE_WEB_URL_KEY = "ArticleWebUrl";
    private static final String TAG = "CarServiceFragment";
    private WebViewFragment webFragment;
    private JsBridgeManager jsBridgeManager;
    private String articleUrl;
    /**
     * Static, so the encrypted device value and its encrypted signature are computed once per
     * process and reused by every instance.
     */
    private static String IMEI;
    private static String imeiSign;
    /**
     * True from each page start until the first finish callback; it decides whether a finish or an
     * error gets reported to reportPageEvent.
     */
    private boolean isPageError = true;

    public ServiceWebFragment() {
    }

    /**
     * Returns null for a null or empty URL, so callers must check the result before adding the
     * fragment.
     */
    public static ServiceWebFragment newInstance(String articleUrl) {
        if (TextUtils.isEmpty(articleUrl)) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(ARTICLE_WEB_URL_KEY, articleUrl);
        ServiceWebFragment fragment = new ServiceWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articleUrl = mBundle.getString(ARTICLE_WEB_URL_KEY);
        // Computes only when nothing is cached yet; if the device info has no value, nothing is
        // stored and the next onCreate tries again.
        if (TextUtils.isEmpty(IMEI)) {
            String imei = (String) ParamMaps.getDeviceInfo().get("imei");
            if (!TextUtils.isEmpty(imei)) {
                IMEI = RsaCipher.encryptWithPublicKey(imei, "");
                imeiSign = RsaCipher.encryptWithPublicKey(SignUtil.sign(imei), "");
            }
        }
        // Appends the two encrypted values as query parameters; with no device value the article
        // URL is used unchanged.
        if (!TextUtils.isEmpty(IMEI)) {
            Uri uri = Uri.parse(articleUrl);
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("", IMEI);
            builder.appendQueryParameter("", imeiSign);
            articleUrl = builder.build().toString();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_services, container, false);
        // initWebView runs before showWebFragment so the child exists when the transaction is
        // built; commit() executes later, after this inflated view holding the container has been
        // returned.
        initWebView();
        showWebFragment();
        return view;
    }

    /**
     * Loads the augmented article URL again and then clears the web view's back history.
     */
    public void reloadPage() {
        webFragment.getWebView().loadUrl(articleUrl);
        webFragment.getWebView().clearHistory();
    }

    public void initWebView() {
        WebViewModel model = new WebViewModel();
        model.url = articleUrl;
        model.isPostBaseParams = true;
        // Reuses a child that the child fragment manager restored under this tag, so a recreated
        // fragment does not add a second web fragment; the tag must match the one used in
        // showWebFragment.
        Fragment tagged = getChildFragmentManager().findFragmentByTag("CarServiceFragment");
        webFragment = tagged instanceof WebViewFragment ? (WebViewFragment) tagged : WebViewFragment.newInstance(model);
        // The child calls back into onViewCreated once its view exists, and the bridge and web
        // settings are set up there.
        webFragment.setViewCreatedListener(this);

        BaseWebView.PageListener pageListener = new BaseWebView.PageListener() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isPageError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the first finish after a start reports success (code 1) and clears the
                // flag, so repeated finish callbacks for one load are not reported again.
                if (isPageError) {
                    isPageError = !isPageError;
                    reportPageEvent(1, url);
                }
                // The page's own title is used only when the model carries none; the back button
                // shows only while the web view has history.
                if (TextUtils.isEmpty(model.title)) {
                    webFragment.getTitleBar().setTitle(view.getTitle());
                }
                webFragment.getTitleBar().setBackVisible(view.canGoBack());
                webFragment.getTitleBar().setCloseVisible(false);
                if (jsBridgeManager != null) {
                    jsBridgeManager.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                SimpleLog.error(TAG, "description=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
                if (jsBridgeManager != null) {
                    jsBridgeManager.onReceivedError(view, errorCode, description, failingUrl);
                }
                // An error is reported with code 0 only while the flag is still set, that is,
                // before a finish callback has cleared it for this load.
                if (isPageError) {
                    reportPageEvent(0, failingUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean overrided = jsBridgeManager != null && jsBridgeManager.shouldOverrideUrlLoading(view, url);
                if (!overrided) {
                    if (!url.startsWith("http")) {
                        return true;
                    } else if (url.endsWith(".apk")) {
                        return true;
                    }
                }
                return overrided;
            }
        };

        webFragment.setPageListener(pageListener);
    }

    public void showWebFragment() {
        try {
            // initWebView is repeated in case this runs before onCreateView. The transaction is
            // committed only when nothing is registered under the tag, so a restored child is not
            // replaced.
            if (webFragment == null) {
                this.initWebView();
            }
            if (webFragment == null) {
                return;
            }
            if (getChildFragmentManager().findFragmentByTag("CarServiceFragment") == null) {
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, webFragment, "CarServiceFragment").commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWebSettings() {
        // Each time the web view's window changes visibility, dispatchShowCallback decides whether
        // to notify the page.
        webFragment.getWebView().setOnWindowVisibilityChangedListener(
                visibility -> dispatchShowCallback(visibility));

        WebSettings webSettings = webFragment.getWebView().getSettings();
        // Pins text zoom at 100 percent so system font scaling does not resize the page, and
        // switches all zoom controls off.
        webSettings.setTextZoom(100);
        webSettings.setBuiltInZoomControls(false);// 是否支持缩放
        webSettings.setSupportZoom(false);// 是否支持缩放
        webSettings.setDisplayZoomControls(false);
        webFragment.getTitleBar().setVisibility(View.GONE);
    }

    private void dispatchShowCallback(int visibility) {
        // Acts only when the window is visible and this fragment is marked user-visible. The query
        // value read from the model URL is wrapped in single quotes as a JS string literal: a
        // value of 42 is passed as '42'. An empty value sends nothing, and any exception is only
        // printed.
        if (visibility == View.VISIBLE && getUserVisibleHint()) {
            try {
                String userId = IntentUtils.getUrlParam(webFragment.getWebViewModel().url,
                        "");
                if (!TextUtils.isEmpty(userId)) {
                    webFragment.getJavascriptBridge().callH5Method("webviewShowCallback", "'" + userId + "'");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void configTitleBar(WebTitleBar titleBar) {
        titleBar.setRootBackgroundColor(getResources().getColor(R.color.white))
                .setBackIcon(R.drawable.back_icon)
                .setCloseIcon(R.drawable.mushroom_mine_command_back)
                .setTitleColor(getResources().getColor(R.color.black))
                .setBackVisible(false).setCloseVisible(false).setRightViewVisible(false)
                .setTitleVisible(true);
    }

    /**
     * Order matters here: the title bar is styled first, the bridge is then given that bar, and
     * initWebSettings runs last, hooking visibility and hiding the bar.
     */
    @Override
    public void onViewCreated() {
        configTitleBar(webFragment.getTitleBar());
        jsBridgeManager =
                new JsBridgeManager(this, webFragment, webFragment.getTitleBar());
        initWebSettings();
    }

    /**
     * Results reach the bridge only once it exists; earlier results go only to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (jsBridgeManager != null) {
            jsBridgeManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionRequest is given this fragment; the @PermissionSuccess and @PermissionFail
        // methods below pass the outcome on to the bridge.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions,
                grantResults);
    }

    @PermissionSuccess
    public void handlePermissionSuccess(int requestCode) {
        SimpleLog.error(TAG, "onPermissionSuccess:" + requestCode);
        if (jsBridgeManager != null) {
            jsBridgeManager.onPermissionSuccess(requestCode);
        }
    }

    @PermissionFail
    public void handlePermissionFailure(int requestCode,
                                        List<String> deniedPermissions) {
        SimpleLog.error(TAG, "onPermissionFailed:" + requestCode);
        if (jsBridgeManager != null) {
            jsBridgeManager.onPermissionFailed(requestCode, deniedPermissions);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onStart() {
        super.onStart();
        isHidden();

    }

    /**
     * Packs the event code (1 for a finished page, 0 for an error) and the URL into a JSON object;
     * a JSON failure is only printed.
     */
    private void reportPageEvent(int code, String url) {
        try {
            JSONObject result = new JSONObject();
            result.put("type", code);
            result.put("url", url);// 失败或者成功页面的url
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Copies this fragment's visibility hint to the child, so the child's pause and resume
            // follow the parent's state.
            if (webFragment != null) {
                webFragment.setUserVisibleHint(getUserVisibleHint());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (webFragment != null) {
                webFragment.setUserVisibleHint(getUserVisibleHint());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the views exist; resumeWebView and pauseWebView check for a
        // missing child or web view and swallow exceptions.
        if (isVisibleToUser) {
            resumeWebView();
        } else {
            pauseWebView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bridge together with the view; a later onViewCreated builds a new one.
        if (jsBridgeManager != null) {
            jsBridgeManager.onDestroy();
        }
    }

    private void resumeWebView() {
        try {
            if (webFragment != null && webFragment.getWebView() != null) {
                webFragment.getWebView().onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pauseWebView() {
        try {
            if (webFragment != null && webFragment.getWebView() != null) {
                webFragment.getWebView().onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
