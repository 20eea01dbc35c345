/*
 * Singleton that holds the WeChat, QQ and Alipay SDK entry points and builds each platform's share
 * request. registerPlatforms reads app keys from an assets JSON file and creates each API whose
 * key is non-blank; later share calls check for these objects and show a toast when one is
 * missing. WeChat shares that need a remote image download it on the cached executor, store the
 * compressed bytes in the ShareContent and post a message to ShareHandler, which then builds and
 * sends the request on the handler's thread.
 */
package com.zaltatro.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.common.toast.ToastUtils;
import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.mitador.ui.helper.SimpleToast;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zaltatro.share.callback.ShareCallback;
import com.zaltatro.share.model.ShareContent;
import com.zaltatro.share.model.ZDWxShareModel;
import com.zaltatro.wxbase.WXApiManager;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ShareManager {

    /**
     * volatile so the double-checked locking in getInstance never exposes a half-built instance to
     * another thread.
     */
    private static volatile ShareManager instance;

    private Tencent tencent;
    /**
     * Static, unlike the other two API fields; each registerPlatforms call with a WeChat key
     * replaces it, whereas the QQ and Alipay objects are created only once.
     */
    private static IWXAPI wxApi;
    private IAPApi alipayApi;

    private static final int MSG_WEBPAGE = 1;
    private static final int MSG_IMAGE = 2;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first calls getInstance; download results are delivered on that thread.
     */
    private Handler handler = new ShareHandler(this);

    private ShareManager() {
    }

    void registerPlatforms(Activity activity, String fileName) {
        // Reads the whole file with line breaks dropped; a missing file gives null, and the method
        // returns with nothing registered.
        String jsonData = ShareUtils.readAssetText(activity.getApplicationContext(), fileName);
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        // Null only for malformed JSON; otherwise all three keys are present, each holding either
        // a value or ShareConstants.EMPTY_VALUE, so none of them is null when trim() is called
        // below.
        Map<String, String> appKeys = ShareUtils.parseAppKeys(jsonData);
        if (appKeys == null) {
            return;
        }
        String wechatAppKey = appKeys.get(ShareConstants.WECHAT_KEY);
        String alipayAppKey = appKeys.get(ShareConstants.ALIPAY_KEY);
        String qqAppKey = appKeys.get(ShareConstants.TENCENT_KEY);

        // A key made only of spaces counts as absent, so that platform stays unregistered.
        if (!TextUtils.isEmpty(wechatAppKey.trim())) {
            wxApi = WXApiManager.getInstance().createApi(activity.getApplicationContext(), wechatAppKey, true);
        }
        if (!TextUtils.isEmpty(alipayAppKey.trim())) {
            initAlipay(activity.getApplicationContext(), alipayAppKey);
        }
        if (!TextUtils.isEmpty(qqAppKey.trim())) {
            initTencent(activity.getApplicationContext(), qqAppKey);
        }
    }

    /**
     * Double-checked locking: the unlocked first test keeps later calls cheap, and the second test
     * inside the lock stops two threads from both creating an instance.
     */
    static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized together with the null check, so repeated registration keeps the first Alipay
     * API object.
     */
    private synchronized void initAlipay(Context context, String alipayAppKey) {
        if (alipayApi == null) {
            alipayApi = APAPIFactory.createZFBApi(context, alipayAppKey, false);
        }
    }

    private synchronized void initTencent(Context context, String tencentAppKey) {
        if (tencent == null) {
            tencent = Tencent.createInstance(tencentAppKey, context);
        }
    }

    /**
     * Only MESSAGE, QQ_CONTACTS and ALIPAY_SHARE are handled; other platform types do nothing.
     * Only the QQ branch uses the callback.
     */
    protected void dispatchShare(Activity context, int platformType, ShareContent content, final ShareCallback
            callback) {
        switch (platformType) {
            case PlatformType.MESSAGE:
                sendSms(context.getApplication(), content);
                break;
            case PlatformType.QQ_CONTACTS:
                sendToQQ(context, content, callback);
                break;
            case PlatformType.ALIPAY_SHARE:
                // isAlipayInstalled is false both when the Alipay API was never created and when
                // the app is absent, so either case shows the toast.
                if (ShareUtils.isAlipayInstalled()) {
                    sendToAlipay(context, content);
                } else {
                    SimpleToast.show(context.getApplicationContext(), "");
                }
                break;
        }
    }

    private void sendSms(Context context, ShareContent content) {
        // The tag is used as the recipient in the smsto: URI and the description as the message
        // body; if either is empty, no SMS screen opens.
        if (!TextUtils.isEmpty(content.getTag()) && !TextUtils.isEmpty(content.getDescription())) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + content.getTag()));
            intent.putExtra("sms_body", content.getDescription()); // 短信内容
            // The context is the Application, and starting an activity from a non-Activity context
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    public void shareWebPage(Context context, final int scene, final ShareContent content) {
        if (!ShareUtils.isWxInstalled()) {
            ToastUtils.show("");
            return;
        }
        if (wxApi == null) {
            ToastUtils.show("");
            return;
        }
        final ZDWxShareModel model = new ZDWxShareModel();
        // With an image URL, the thumbnail is fetched off the main thread and ShareHandler
        // finishes the send under MSG_WEBPAGE; without one, the page goes out at once with no
        // thumbnail.
        if (!TextUtils.isEmpty(content.getImageUrl())) {
            ExecutorUtils.executeCached(new Runnable() {
                @Override
                public void run() {
                    byte[] bytes = ShareUtils.downloadBitmapBytes(content.getImageUrl());
                    Message msg = Message.obtain();
                    // A failed download leaves thumbData null, and sendWebPageToWx then sends the
                    // page without a thumbnail rather than dropping it. The caller's ShareContent
                    // is modified here.
                    content.setThumbData(bytes);
                    model.setShareModel(content);
                    model.setScene(scene);
                    msg.obj = model;
                    msg.what = MSG_WEBPAGE;
                    handler.sendMessage(msg);
                }
            });
        } else {
            sendWebPageToWx(content, scene);
        }

    }

    /**
     * 分享网页
     */
    private void sendWebPageToWx(ShareContent content, int flag) {
        WXWebpageObject web = new WXWebpageObject();
        web.webpageUrl = content.getLink();
        WXMediaMessage msg = new WXMediaMessage(web);
        msg.title = content.getTitle();
        msg.description = content.getDescription();

        if (content.getThumbData() != null && content.getThumbData().length > 0) {
            msg.thumbData = content.getThumbData();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        //唯一标识
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag;
        wxApi.sendReq(req);
    }


    private void sendToQQ(Activity context, ShareContent content, ShareCallback callback) {
        if (tencent == null) {
            ToastUtils.show("");
            return;
        }
        Bundle params = new Bundle();
        // The default type shares a link card: target URL and title always go in, while summary
        // and image URL are added only when non-empty.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, content.getLink());
        params.putString(QQShare.SHARE_TO_QQ_TITLE, content.getTitle());
        if (!TextUtils.isEmpty(content.getDescription())) {
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content.getDescription());
        }
        if (!TextUtils.isEmpty(content.getImageUrl())) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, content.getImageUrl());
        }
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, ShareUtils.getAppName(context));
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        // The listener maps QQ results onto ShareCallback: completion to onShareResult, an error
        // to onShareProgress with the error code, and cancellation to onShareFinish; with a null
        // callback all three are ignored.
        tencent.shareToQQ(context, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (callback != null) {
                    callback.onShareResult(PlatformType.QQ_CONTACTS);
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (callback != null) {
                    callback.onShareProgress(PlatformType.QQ_CONTACTS, uiError.errorCode);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onShareFinish(PlatformType.QQ_CONTACTS);
                }
            }
        });
    }

    private void sendToAlipay(Context context, ShareContent content) {
        if (alipayApi == null) {
            ToastUtils.show("");
            return;
        }
        // Alipay sharing needs description, link and title; the image URL is optional and is
        // passed to the SDK as a URL without being downloaded.
        if (TextUtils.isEmpty(content.getDescription()) || TextUtils.isEmpty(content.getLink()) || TextUtils.isEmpty(content.getTitle())) {
            ToastUtils.show("");
            return;
        }
        // 初始化一个APWebPageObject对象
        APWebPageObject webPageObject = new APWebPageObject();
        webPageObject.webpageUrl = content.getLink();
        // 包装一个APMediaMessage对象
        APMediaMessage mediaMessage = new APMediaMessage();
        mediaMessage.mediaObject = webPageObject;
        mediaMessage.title = content.getTitle();
        mediaMessage.description = content.getDescription();
        mediaMessage.thumbUrl = content.getImageUrl();
        // 初始化SendMessageToZFB.Req
        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = mediaMessage;
        req.transaction = "WebShare" + String.valueOf(System.currentTimeMillis());
        // 调用api接口发送数据到支付宝
        alipayApi.sendReq(req);

    }


    public void sendLocalImageToWx(Context context, String url, int flag) {
        if (!ShareUtils.isWxInstalled()) {
            ToastUtils.show("");
            return;
        }
        if (wxApi == null) {
            ToastUtils.show("");
            return;
        }
        // Here url is a local file path; the decoded full-size bitmap goes straight to
        // WXImageObject without compression.
        Bitmap bmp = BitmapFactory.decodeFile(url);
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag;
        wxApi.sendReq(req);
    }

    public void sendImageToWx(final Context context, final ShareContent content, final int flag) {
        if (!ShareUtils.isWxInstalled()) {
            ToastUtils.show("");
            return;
        }
        if (wxApi == null) {
            ToastUtils.show("");
            return;
        }
        // The image URL is mandatory because the shared image itself is downloaded from it.
        if (TextUtils.isEmpty(content.getImageUrl())) {
            ToastUtils.show("");
            return;
        }

        final ZDWxShareModel model = new ZDWxShareModel();

        ExecutorUtils.executeCached(new Runnable() {
            @Override
            public void run() {
                // The shared image is this compressed result, re-encoded toward 32768 bytes by
                // ShareUtils.compressBitmap; it is stored as thumbData and then posted under
                // MSG_IMAGE.
                byte[] bytes = ShareUtils.downloadBitmapBytes(content.getImageUrl());
                Message msg = Message.obtain();
                content.setThumbData(bytes);
                model.setShareModel(content);
                model.setScene(flag);
                msg.obj = model;
                msg.what = MSG_IMAGE;
                handler.sendMessage(msg);
            }
        });
    }

    private void sendImageBytesToWx(ShareContent content, int flag) {
        // A failed download leaves no bytes, and the share is then dropped silently with no toast.
        if (content.getThumbData() == null || content.getThumbData().length == 0) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(content.getThumbData());
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag;
        wxApi.sendReq(req);
    }


    public void sendVideoToWx(Context context, ShareContent content, int flag) {
        if (!ShareUtils.isWxInstalled()) {
            ToastUtils.show("");
            return;
        }
        if (wxApi == null) {
            ToastUtils.show("");
            return;
        }
        // The video URL comes from text, and a thumbnail must already be in thumbData because this
        // path downloads nothing.
        if (TextUtils.isEmpty(content.getText())) {
            ToastUtils.show("");
            return;
        }

        if (content.getThumbData() == null || content.getThumbData().length == 0) {
            ToastUtils.show("");
            return;
        }
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = content.getText();

        // Fields are mapped differently from the web page share: description becomes the title and
        // link becomes the description.
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = content.getDescription();
        msg.description = content.getLink();
        msg.mediaObject = video;
        if (content.getThumbData() != null && content.getThumbData().length > 0) {
            msg.thumbData = content.getThumbData();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag;
        wxApi.sendReq(req);
    }

    /**
     * These package-private accessors let ShareUtils check installation and let
     * AlipayRespBaseActivity feed intents to the Alipay API.
     */
    IWXAPI getWxApi() {
        return wxApi;
    }

    Tencent getTencent() {
        return tencent;
    }

    IAPApi getAlipayApi() {
        return alipayApi;
    }

    /**
     * A static nested class with a weak reference to the manager, so queued messages do not hold
     * the manager strongly.
     */
    private static class ShareHandler extends Handler {

        WeakReference<ShareManager> owner;

        private ShareHandler(ShareManager ownerInstance) {
            this.owner = new WeakReference<>(ownerInstance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShareManager shareManager = owner.get();
            // If the manager has been collected, the queued share is discarded.
            if (shareManager == null) {
                return;
            }
            switch (msg.what) {
                case MSG_WEBPAGE:
                    // Both message kinds carry a ZDWxShareModel holding the ShareContent, now with
                    // its downloaded bytes, and the WeChat scene.
                    ZDWxShareModel model = (ZDWxShareModel) msg.obj;
                    shareManager.sendWebPageToWx(model.getShareModel(), model.getScene());
                    break;
                case MSG_IMAGE:
                    ZDWxShareModel wxShareModel = (ZDWxShareModel) msg.obj;
                    shareManager.sendImageBytesToWx(wxShareModel.getShareModel(), wxShareModel.getScene());
                    break;
                default:
                    break;
            }
        }
    }

}
