/*
 * Public entry points for sharing; each static method forwards to the ShareManager singleton with
 * a platform type or a WeChat scene. registerPlatforms must run first, because the QQ, Alipay and
 * WeChat paths check for API objects that only it creates, and otherwise show a toast and return.
 * For the WeChat methods the int argument picks the scene: 1 sends to the timeline, 0 to a chat
 * session, and any other value does nothing.
 */
package com.zaltatro.share;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zaltatro.share.callback.ShareCallback;
import com.zaltatro.share.model.ShareContent;

public class ShareFacade {

    /**
     * 注册分享平台
     */
    public static void registerPlatforms(Activity context, String fileName) {
        ShareManager.getInstance().registerPlatforms(context, fileName);
    }

    /**
     * 分享到QQ
     */
    public static void shareToQQ(Activity activity, ShareContent content, ShareCallback callback) {
        ShareManager.getInstance().dispatchShare(activity, PlatformType.QQ_CONTACTS, content, callback);
    }

    /**
     * 支付宝分享
     */
    public static void shareToAlipay(Activity context, ShareContent content) {
        // No callback is passed here; dispatchShare uses the callback only for QQ.
        ShareManager.getInstance().dispatchShare(context, PlatformType.ALIPAY_SHARE, content, null);
    }

    /**
     * 短信分享
     */
    public static void shareToMessage(Activity context, ShareContent content) {
        ShareManager.getInstance().dispatchShare(context, PlatformType.MESSAGE, content, null);
    }

    /**
     * 微信本地图片分享
     */
    public static void shareLocalImage(Context context, String imgUrl, int index) {
        // Here imgUrl is a local file path decoded with BitmapFactory; for example, index 0 sends
        // that file to a WeChat chat.
        if (index == 1) {
            ShareManager.getInstance().sendLocalImageToWx(context, imgUrl, SendMessageToWX.Req.WXSceneTimeline);
        } else if (index == 0) {
            ShareManager.getInstance().sendLocalImageToWx(context, imgUrl, SendMessageToWX.Req.WXSceneSession);
        }
    }

    /**
     * 分享网络图片
     */
    public static void shareImage(Context context, ShareContent shareContent, int net) {
        // The image is downloaded and recompressed off the main thread before sending, so this
        // call returns before WeChat opens.
        if (net == 1) {
            ShareManager.getInstance().sendImageToWx(context, shareContent, SendMessageToWX.Req.WXSceneTimeline);
        } else if (net == 0) {
            ShareManager.getInstance().sendImageToWx(context, shareContent, SendMessageToWX.Req.WXSceneSession);
        }

    }

    /**
     * 分享链接
     */
    public static void shareWebPage(Context context, ShareContent shareContent, int index) {
        if (index == 1) {
            ShareManager.getInstance().shareWebPage(context, SendMessageToWX.Req.WXSceneTimeline, shareContent);
        } else if (index == 0) {
            ShareManager.getInstance().shareWebPage(context, SendMessageToWX.Req.WXSceneSession, shareContent);
        }
    }

    /**
     * 分享短视频
     */
    public static void shareVideo(Context context, ShareContent shareContent, int index) {
        if (index == 1) {
            ShareManager.getInstance().sendVideoToWx(context, shareContent, SendMessageToWX.Req.WXSceneTimeline);
        } else if (index == 0) {
            ShareManager.getInstance().sendVideoToWx(context, shareContent, SendMessageToWX.Req.WXSceneSession);
        }
    }
}
