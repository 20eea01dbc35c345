/*
 * Shares a web page or an image straight to one WeChat target when the page calls it, then reports
 * the share result back to the page. execute maps the request's channel and type fields onto a
 * ShareContent and hands it to ShareFacade. The outcome arrives later as a WechatShareEvent on the
 * main thread, and onShareResult turns it into a JSON reply through JavascriptBridge. The instance
 * stays subscribed to the default EventBus from construction until unregisterJsCallbackEvent is
 * called.
 */
package com.zaltatro.mobile.webview;

import android.text.TextUtils;

import com.mitador.web.WebFragment;
import com.mitador.web.jsbridge.JavascriptBridge;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.model.event.WechatShareEvent;
import com.zaltatro.share.ShareFacade;
import com.zaltatro.share.model.ShareContent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/***
 * JS注册函数名：channelShare
 * 功能描述：直接分享到一个渠道（channel: wechat 微信好友，wechat_timeline 朋友圈；
 * type image 为图片，否则为网页），分享结果经 EventBus 的 WechatShareEvent 回调给页面
 */
public class FunChannelShare extends FuncBase {

    FunChannelShare(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
        // The isRegistered guard matters because EventBus throws if the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        if (jData == null) {
            return null;
        }
        String channel = jData.optString("channel");
        int target;
        // Only these two channel strings pick a target. Anything else, including a missing field
        // (optString gives ""), returns before any share starts.
        if (TextUtils.equals(channel, "wechat")) {
            target = 0;
        } else if (TextUtils.equals(channel, "wechat_timeline")) {
            target = 1;
        } else {
            return null;
        }
        ShareContent content = new ShareContent();
        // For an image only url is read; title, content and icon are used only for web pages.
        if (TextUtils.equals(jData.optString("type"), "image")) {
            content.setImageUrl(jData.optString("url"));
            ShareFacade.shareImage(AppEnvironment.getAppContext(), content, target);
        } else {
            content.setTitle(jData.optString("title"));
            content.setDescription(jData.optString("content"));
            content.setImageUrl(jData.optString("icon"));
            content.setLink(jData.optString("url"));
            ShareFacade.shareWebPage(AppEnvironment.getAppContext(), content, target);
        }
        return null;
    }

    /**
     * Every WechatShareEvent reaches the page, whichever share posted it, and the reply carries
     * the event's channel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareResult(WechatShareEvent event) {
        // Replies only while id is set and the fragment is attached with a live WebView; otherwise
        // the event is dropped silently.
        if (id == null || webFragment == null || !webFragment.isAdded() || webFragment.getWebView() == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("code", event.code);
            json.put("channel", event.channel);
            JavascriptBridge.handleJsCallback(webFragment.getWebView(), callBackJsData(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Until this runs, the default EventBus keeps a reference to this instance and keeps
     * delivering results to it.
     */
    public void unregisterJsCallbackEvent() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
