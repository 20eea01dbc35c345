/*
 * Connects a WebFragment's WebView to native handlers that page scripts call by name. The
 * constructor sets a Referer header, common params and a user-agent suffix, creates one handler
 * object per function, and sets up long-press image saving and pull-to-refresh. The host then
 * forwards page events, activity results, permission results and onDestroy to the public methods.
 * Each time a page finishes loading and its URL passes isWhiteListed, the names are registered in
 * the page, the name-to-handler map is handed to the fragment, and bridgeReady is run once. The
 * hitTestResult and activity fields are shared between the long-press path and the
 * storage-permission callback.
 */
package com.zaltatro.mobile.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mitador.web.WebFragment;
import com.mitador.web.WebTitleBar;
import com.mitador.web.jsbridge.handlers.JsFunction;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.UrlConfig;
import com.zaltatro.mobile.callback.ImageDownloadDialog;
import com.zaltatro.mobile.constants.H5Urls;
import com.zaltatro.mobile.utils.IntentUtils;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * js工具管理类
 */
public class JsBridgeManager {

    /**
     * Request codes that onActivityResult switches on; they must stay distinct, because two equal
     * values would be duplicate case labels and fail to compile.
     */
    public static final int TAKE_PHOTO_CODE = 1001;
    public static final int SCAN_QR_REQUEST_CODE = 1002;
    public static final int FUNC_ADD_FRIEND_CODE = 1003;
    /**
     * A result arriving with this code is reported to the page as a payment on channel "9".
     */
    public static final int REQUEST_CODE_UNION_PAY = 10;

    private WebTitleBar webTitleBar;
    private WebFragment webFragment;
    /**
     * The page's host, either an Activity or a Fragment; it is passed to every handler and nulled
     * in onDestroy.
     */
    private H5ActionController target;
    private SwipeRefreshLayout refresher;
    /**
     * Resolved from target and used to show the image dialog and to save images; it stays null if
     * target is neither an Activity nor a Fragment.
     */
    private Activity activity;
    /**
     * The hit test from the most recent long press on an image; onPermissionSuccess later reads
     * its extra as the picture to save, and each new long press replaces it.
     */
    private WebView.HitTestResult hitTestResult;

    /**
     * Created once in initFunction, so the same handler instances, and any state they keep, are
     * reused across every page that loadFunction registers them for.
     */
    private FuncSetNavigationRightAction funcSetNavigationRightAction;
    private FuncClosePage funcClosePage;
    private FuncOpenPage funcOpenPage;
    private FuncOpenNativePage funcOpenNativePage;
    private FuncGetParamsSignature funcGetParamsSignature;
    private FunMapNavi funMapNavi;
    private FuncSetPageTitleAction funcSetPageTitleAction;
    private FuncScanQR funcScanQR;
    private FunGetImage funGetImage;
    private FunGetUserInfo funGetUserInfo;
    private FunGetPoiInfo funGetPoiInfo;
    private FuncGoBack funcGoBack;
    private FunJSReadData funJSReadData;
    private FunJSWriteData funJSWriteData;
    private FunJSRemoveData funJSRemoveData;
    private FunPanelShare funPanelShare;
    private FunChannelShare funChannelShare;
    private FuncObtainQRCodeInfo funcObtainQRCodeInfo;
    private FuncSetPullRefresh funcSetPullRefresh;
    private FuncSetNavigationBarColor funcSetNavigationBarColor;
    private FuncAnalyticsParams funcAnalyticsParams;
    private FuncCallPhone funcCallPhone;
    private FuncSetBackAttrAction funcSetBackAttrAction;
    private FuncSchemeJump funcSchemeJump;
    private FuncCommonPay funcCommonPay;
    private FuncLogin funcLogin;
    private FuncAddFriendAction funcAddFriendAction;
    /**
     * Not put into the bridge map; it is only reached through the storage-permission callback.
     */
    private FuncDownLoadImage funcDownLoadImage;
    private FuncShowErrorPage funcShowErrorPage;
    private FuncGetAndroidPayInfo funcGetAndroidPayInfo;
    private FuncNotifyCarAdded funcNotifyCarAdded;
    private FuncWeixinCloseWindow closeWindow;
    private PayVipSuccess payVipSuccess;
    private FuncSetNavigationBarBackAttrs funcSetNavigationBarBackAttrs;

    /**
     * Order matters: initFunction must fill the handler fields before any page load reaches
     * loadFunction. webFragment must be non-null, since initConfig and initWebView dereference it
     * without a check.
     */
    public JsBridgeManager(H5ActionController target, WebFragment webFragment, WebTitleBar webTitleBar) {
        this.target = target;
        this.webFragment = webFragment;
        this.webTitleBar = webTitleBar;
        setHttpHeader();
        initConfig();
        initFunction();
        initWebView();
    }

    /**
     * Pull-to-refresh starts disabled; a swipe reloads the fragment, and the spinner is stopped
     * later in onPageFinished or onReceivedError.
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
    }

    private void initWebView() {
        initLongClick();
        initRefresh();
        // Remote WebView debugging is turned on only on API 19 and above, and only when the debug
        // flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppEnvironment.debugEnabled) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Resolves activity first so the dialog has a context, then installs the long-press listener
     * on the fragment's WebView.
     */
    private void initLongClick() {
        if (target instanceof Activity) {
            activity = (Activity) target;
        } else if (target instanceof Fragment) {
            activity = ((Fragment)target).getActivity();
        }
        webFragment.getWebView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stored in the field rather than a local, because the save itself happens later
                // in onPermissionSuccess after the storage permission is granted.
                hitTestResult = webFragment.getWebView().getHitTestResult();
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    new ImageDownloadDialog(activity).setListener(new ImageDownloadDialog.OptionListener() {
                        @Override
                        public void onSelected(int position) {
                            // Only the first option triggers anything: it requests storage
                            // permission with code 104, and the actual save runs in
                            // onPermissionSuccess when that request succeeds.
                            if (position == 0) {
                                //保存图片至本地
                                PermissionRequester.requestPermissions(activity, 104, PermissionMessages.PermissionGroups.STORAGE_PERMISSIONS);
                            }
                        }
                    }).show();
                    // Returning true consumes the press for images; false for any other hit type
                    // lets the WebView handle it as usual.
                    return true;
                }
                return false;
            }
        });
    }

    private void setHttpHeader() {
        Map<String, String> extraHeaders = new HashMap<>();
        String baseUrl = UrlConfig.getBaseUrl();
        if (!TextUtils.isEmpty(baseUrl) && baseUrl.endsWith("/")) {
            int lastIndex = baseUrl.lastIndexOf("/");
            // A base URL of just "/" has its slash at index 0, so the method returns before any
            // header is set.
            if (lastIndex <= 0) {
                return;
            }
            baseUrl = baseUrl.substring(0,lastIndex);
        }
        // A null or empty base URL skips the trimming above and is put as the header value
        // unchanged.
        extraHeaders.put("Referer", baseUrl);
        webFragment.setExtraHeaders(extraHeaders);
    }

    private void initConfig() {
        CommonParams.ParamsBuilder builder = new CommonParams.ParamsBuilder(AppEnvironment.getAppContext());
        webFragment.setParams(builder.build());
        String userAgent = webFragment.getWebView().getSettings().getUserAgentString();
        // Keeps the WebView's existing user agent and appends the app token after a space, so the
        // page can detect that it is running in the app.
        webFragment.getWebView().getSettings().setUserAgentString(userAgent + " " + H5Urls.USER_AGENT);
    }

    /**
     * Every handler shares target and webFragment; the ones that change the title bar also get
     * webTitleBar, and three are built with no arguments.
     */
    private void initFunction() {

        funGetImage = new FunGetImage(target, webFragment);
        funcClosePage = new FuncClosePage(target, webFragment);
        funcOpenPage = new FuncOpenPage(target, webFragment);
        funcGetParamsSignature = new FuncGetParamsSignature(target, webFragment);
        funcSetNavigationRightAction = new FuncSetNavigationRightAction(target, webFragment, webTitleBar);
        funcOpenNativePage = new FuncOpenNativePage(target, webFragment);
        funMapNavi = new FunMapNavi(target, webFragment);
        funcSetPageTitleAction = new FuncSetPageTitleAction(target, webFragment, webTitleBar);
        funcScanQR = new FuncScanQR(target, webFragment);
        funGetUserInfo = new FunGetUserInfo(target, webFragment);
        funGetPoiInfo = new FunGetPoiInfo(target, webFragment);
        funcGoBack = new FuncGoBack(target, webFragment, webTitleBar);
        funJSWriteData = new FunJSWriteData(target, webFragment);
        funJSReadData = new FunJSReadData(target, webFragment);
        funJSRemoveData = new FunJSRemoveData(target, webFragment);
        funcObtainQRCodeInfo = new FuncObtainQRCodeInfo(target, webFragment);
        funcSetPullRefresh = new FuncSetPullRefresh(target, webFragment);
        funcSetNavigationBarColor = new FuncSetNavigationBarColor(target, webFragment, webTitleBar);
        funcAnalyticsParams = new FuncAnalyticsParams();
        funcCallPhone = new FuncCallPhone(target, webFragment);
        funcSetBackAttrAction = new FuncSetBackAttrAction(target, webFragment, webTitleBar);
        funChannelShare = new FunChannelShare(target, webFragment);
        funPanelShare = new FunPanelShare(target, webFragment);
        funcSchemeJump = new FuncSchemeJump();
        funcCommonPay = new FuncCommonPay(target, webFragment);
        funcLogin = new FuncLogin(target, webFragment);
        funcAddFriendAction = new FuncAddFriendAction(target, webFragment);
        funcDownLoadImage = new FuncDownLoadImage();
        funcShowErrorPage = new FuncShowErrorPage(target, webFragment);
        funcGetAndroidPayInfo = new FuncGetAndroidPayInfo(target, webFragment);
        funcNotifyCarAdded = new FuncNotifyCarAdded(target, webFragment);
        closeWindow = new FuncWeixinCloseWindow(target, webFragment);
        payVipSuccess = new PayVipSuccess(target, webFragment);
        funcSetNavigationBarBackAttrs = new FuncSetNavigationBarBackAttrs(target, webFragment, webTitleBar);
    }

    /**
     * Builds a fresh map on each call, keyed by the names the page invokes. The keys must match
     * the names registered in setCustomFuncs, or a registered call has no native handler.
     */
    private Map<String, JsFunction> loadFunction() {
        Map<String, JsFunction> maps = new HashMap<>();
        maps.put("closePage", funcClosePage);
        maps.put("openPage", funcOpenPage);
        maps.put("getParamsSignature", funcGetParamsSignature);
        maps.put("setNavigationRightAction", funcSetNavigationRightAction);
        maps.put("openNativePage", funcOpenNativePage);
        maps.put("mapNavigate", funMapNavi);
        maps.put("setPageTitle", funcSetPageTitleAction);
        maps.put("scanQRCode", funcScanQR);
        maps.put("obtainImage", funGetImage);
        maps.put("obtainUserInfo", funGetUserInfo);
        maps.put("obtainPoiInfo", funGetPoiInfo);
        maps.put("channelShare", funChannelShare);
        maps.put("panelShare", funPanelShare);
        maps.put("pageGobackAction", funcGoBack);
        maps.put("writeData", funJSWriteData);
        maps.put("readData", funJSReadData);
        maps.put("removeData", funJSRemoveData);
        maps.put("obtainQRCodeInfo", funcObtainQRCodeInfo);
        maps.put("setPullRefreshEnabled", funcSetPullRefresh);
        maps.put("setNavigationBarColor", funcSetNavigationBarColor);
        maps.put("trackerPublicParams", funcAnalyticsParams);
        maps.put("callPhone", funcCallPhone);
        maps.put("setPageGobackAttributes", funcSetBackAttrAction);
        maps.put("handleScheme", funcSchemeJump);
        maps.put("commonPay", funcCommonPay);
        maps.put("login", funcLogin);
        maps.put("addIMFriend", funcAddFriendAction);
        maps.put("showErrorPage", funcShowErrorPage);
        maps.put("getSysSupportedPayInfo", funcGetAndroidPayInfo);
        maps.put("notifyCarAdded", funcNotifyCarAdded);
        maps.put("closeWindow", closeWindow);
        maps.put("memberBugSuccess", payVipSuccess);
        maps.put("setNavigationBarBackAttrs", funcSetNavigationBarBackAttrs);
        return maps;
    }

    /**
     * Runs bridge.register(name) in the page for each function through a javascript: URL, then
     * hands the handler map to the fragment. The map is still registered when webView is null.
     */
    private void setCustomFuncs(WebView webView) {
        if (webView != null) {
            webView.loadUrl("javascript:bridge.register('closePage');");
            webView.loadUrl("javascript:bridge.register('openPage');");
            webView.loadUrl("javascript:bridge.register('getParamsSignature');");
            webView.loadUrl("javascript:bridge.register('setNavigationRightAction');");
            webView.loadUrl("javascript:bridge.register('openNativePage');");
            webView.loadUrl("javascript:bridge.register('mapNavigate');");
            webView.loadUrl("javascript:bridge.register('setPageTitle');");
            webView.loadUrl("javascript:bridge.register('scanQRCode');");
            webView.loadUrl("javascript:bridge.register('obtainImage');");
            webView.loadUrl("javascript:bridge.register('obtainUserInfo');");
            webView.loadUrl("javascript:bridge.register('obtainPoiInfo');");
            webView.loadUrl("javascript:bridge.register('channelShare');");
            webView.loadUrl("javascript:bridge.register('panelShare');");
            webView.loadUrl("javascript:bridge.register('pageGobackAction');");
            webView.loadUrl("javascript:bridge.register('writeData');");
            webView.loadUrl("javascript:bridge.register('readData');");
            webView.loadUrl("javascript:bridge.register('removeData');");
            webView.loadUrl("javascript:bridge.register('obtainQRCodeInfo');");
            webView.loadUrl("javascript:bridge.register('setPullRefreshEnabled');");
            webView.loadUrl("javascript:bridge.register('setNavigationBarColor');");
            webView.loadUrl("javascript:bridge.register('trackerPublicParams');");
            webView.loadUrl("javascript:bridge.register('callPhone');");
            webView.loadUrl("javascript:bridge.register('setPageGobackAttributes');");
            webView.loadUrl("javascript:bridge.register('handleScheme');");
            webView.loadUrl("javascript:bridge.register('commonPay');");
            webView.loadUrl("javascript:bridge.register('login');");
            webView.loadUrl("javascript:bridge.register('addIMFriend');");
            webView.loadUrl("javascript:bridge.register('showErrorPage');");
            webView.loadUrl("javascript:bridge.register('getSysSupportedPayInfo');");
            webView.loadUrl("javascript:bridge.register('notifyCarAdded');");
            webView.loadUrl("javascript:bridge.register('closeWindow');");
            webView.loadUrl("javascript:bridge.register('memberBugSuccess');");
            webView.loadUrl("javascript:bridge.register('setNavigationBarBackAttrs');");
        }
        if (webFragment != null) {
            webFragment.registerHandlers(loadFunction());
        }
    }

    public void onBridgeReady(WebView webView, String url) {
        // Only URLs accepted by isWhiteListed get the functions and the ready call; other pages
        // get neither.
        if (webFragment != null && webFragment.isWhiteListed(url)) {
            setCustomFuncs(webView);
            try {
                // The guard calls bridgeReady only if the page defines it and window.bridge
                // exists, and then sets isReady, so repeated page-finish events on the same page
                // do not run it twice. Failures are printed and swallowed.
                webFragment.getJavascriptBridge().callH5MethodWithParams("if(window.bridgeReady && window.bridge && !window.bridge.isReady){bridgeReady(); window.bridge.isReady = true; }");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes results by request code to the handler that started the request, and each handler
     * reports back to the current WebView.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PHOTO_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (funGetImage != null) {
                        // Only a RESULT_OK result is forwarded, and data is read without a null
                        // check on that path.
                        funGetImage.sendDataToJs(webFragment.getWebView(), data.getStringExtra("result"));
                    }
                }
                break;
            case SCAN_QR_REQUEST_CODE:
                if (funcObtainQRCodeInfo != null) {
                    if (data != null) {
                        // Any result code other than RESULT_OK is sent as status -1 and RESULT_OK
                        // as 0. For example, a cancelled scan that still returns data gives -1
                        // together with its qrData extra.
                        funcObtainQRCodeInfo.sendDataToJs(webFragment.getWebView(), resultCode != Activity.RESULT_OK ? -1 : 0, data.getStringExtra("qrData"));
                    } else {
                        // A scan that returns no Intent is reported as status -1 with an empty
                        // string.
                        funcObtainQRCodeInfo.sendDataToJs(webFragment.getWebView(), -1, "");
                    }
                }
                break;
            case FUNC_ADD_FRIEND_CODE:
                if (funcAddFriendAction != null) {
                    if (data != null) {
                        // If the jsAddFriendCode extra is missing it defaults to 1; a null Intent
                        // sends nothing at all.
                        funcAddFriendAction.sendDataToJs(webFragment.getWebView(), data.getStringExtra("addFriendId"), data.getIntExtra("jsAddFriendCode", 1));
                    }
                }
                break;
            case REQUEST_CODE_UNION_PAY:
                //云闪付支付结果回调
                if (funcCommonPay != null) {
                    FuncCommonPay.CommonPayResult result = new FuncCommonPay.CommonPayResult();
                    // Maps the pay_result extra to a code: "success" gives 0, "cancel" gives 1,
                    // "fail" gives 2. Any other string leaves code unassigned here, and a missing
                    // Intent or extras counts as failure (2).
                    result.payChannel = "9";
                    if (data != null && data.getExtras() != null) {
                        String retDesc = data.getStringExtra("pay_result");
                        if(TextUtils.equals(retDesc,"success")){
                            result.code = 0;
                        }else if(TextUtils.equals(retDesc,"cancel")){
                            result.code = 1;
                        }else if(TextUtils.equals(retDesc,"fail")){
                            result.code = 2;
                        }
                    } else {
                        result.code = 2;
                    }
                    // The callback is sent in every case, including a missing Intent, so the page
                    // always gets an answer.
                    funcCommonPay.callbackJs(result);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 103 is the phone-call permission; 104 is the storage permission requested from the
     * long-press dialog.
     */
    public void onPermissionSuccess(int requestCode) {
        switch (requestCode) {
            case 103://拨打电话权限申请
                funcCallPhone.callPhone();
                break;
            case 104://保存图片
                // activity is resolved again here because a Fragment's getActivity returns null
                // while it is detached, so the value taken at construction may be stale.
                if (target instanceof Activity) {
                    activity = (Activity) target;
                } else if (target instanceof Fragment) {
                    activity = ((Fragment)target).getActivity();
                }
                // For image hit types, getExtra returns the image URL, taken from the long press
                // that started this permission request.
                funcDownLoadImage.savePictureToLocal(activity, hitTestResult.getExtra());
                break;
            default:
                break;
        }
    }

    /**
     * Only a phone-permission denial is reported; a denied storage request (104) does nothing.
     */
    public void onPermissionFailed(int requestCode, List<String> deniedPermissions) {
        if (requestCode == 103) {
            funcCallPhone.callFailed();
        }
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // WeChat pay URLs are handed to an external app, and true stops the WebView from loading
        // them.
        if (url.startsWith("weixin://wap/pay")) {
            IntentUtils.openUrl(webFragment.getActivity(), url);
            return true;
        }
        if (url.startsWith("zhidaoauto://phoenix/webpage?url=")) {
            try {
                String target = URLDecoder.decode(url.replace("zhidaoauto://phoenix/webpage?url=", ""), "utf-8");
                // Only http and https results are loaded. Anything else is dropped, yet the method
                // still returns true, so the original URL is never loaded either.
                if (URLUtil.isNetworkUrl(target)) {
                    webView.loadUrl(target);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        }
        // Returning false lets the WebView load every other URL normally.
        return false;
    }

    /**
     * Bridge setup repeats on every finished page, so each navigation registers the functions
     * again; the refresh spinner is then stopped.
     */
    public void onPageFinished(WebView webView,String url) {
        onBridgeReady(webView,url);
        if (refresher != null && refresher.isRefreshing()) {
            refresher.setRefreshing(false);
        }
    }

    /**
     * Only stops the refresh spinner, so a failed reload does not leave it spinning; the error
     * details are not used.
     */
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (refresher != null && refresher.isRefreshing()) {
            refresher.setRefreshing(false);
        }
    }

    /**
     * Removes the JS callback registrations held by the pay and channel-share handlers, then drops
     * the references to the host and its activity.
     */
    public void onDestroy() {
        if (funcCommonPay != null) {
            funcCommonPay.unregisterJsCallbackEvent();
        }
        if (funChannelShare != null) {
            funChannelShare.unregisterJsCallbackEvent();
        }
        target = null;
        activity = null;
    }

}
