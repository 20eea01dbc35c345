/*
 * Shows a share dialog for an H5 page and shares the chosen channel's content to WeChat. Gson
 * parses the request JSON into PanelShareData, a list of per-channel entries. Picking contacts or
 * comments in ShareDialog2 calls shareToWx with type 0 or 1. shareToWx indexes the entries by
 * channel in the static dataMaps, sends the entry's tracker event, and passes its content to
 * ShareFacade. The static panelShare can also be called directly with a JSON string.
 */
package com.zaltatro.mobile.webview;

import android.text.TextUtils;

import com.common.toast.ToastUtils;
import com.mitador.network.utils.GsonUtil;
import com.mitador.web.WebFragment;
import com.jalnedor.utilslib.ActivityStack;
import com.jalnedor.utilslib.CommonUtils;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.callback.ShareDialog2;
import com.zaltatro.share.ShareFacade;
import com.zaltatro.share.model.ShareContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FunPanelShare extends FuncBase {
    /**
     * Shared by all calls and rebuilt on every share, so it only holds the entries of the most
     * recent request.
     */
    private static Map<String, ShareData> dataMaps = new HashMap<>();

    FunPanelShare(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        if (jData != null) {
            // The whole request, without extra_id, is passed on as a string; no reply goes back to
            // the page.
            panelShare(jData.toString());
        }
        return null;
    }

    public static void panelShare(String jData) {
        if (TextUtils.isEmpty(jData)) {
            ToastUtils.show("暂不支持分享");
            return;
        }
        // Parsed once and captured by the listener below, so both share buttons use the same data.
        final PanelShareData panelShareData = GsonUtil.fromJson(jData, PanelShareData.class);
        // The dialog is attached to the top activity from ActivityStack, so the static method
        // needs no handler instance or host.
        ShareDialog2 sd = new ShareDialog2(ActivityStack.getTopActivity(), false);
        sd.setListener(new ShareDialog2.ShareListener() {
            @Override
            public void shareToContacts() {
                shareToWx(panelShareData, 0);
            }

            @Override
            public void shareToCommunity() {
            }

            @Override
            public void shareToComments() {
                shareToWx(panelShareData, 1);
            }
        }).show();
    }

    /**
     * @param data 分享的数据
     * @param type 0分享到微信，1分享到微信朋友圈
     */
    private static void shareToWx(PanelShareData data, int type) {
        if (data == null || CommonUtils.isEmpty(data.data)) {
            ToastUtils.show("分享失败");
            return;
        }
        try {
            // Cleared first so channels from an earlier share cannot mix into this one.
            dataMaps.clear();
            List<ShareData> shareDataArr = data.data;
            for (int i = 0; i < shareDataArr.size(); i++) {
                ShareData d = shareDataArr.get(i);
                // Entries with no channel name are skipped; if a channel name repeats, the last
                // entry in the list wins.
                if (d != null && !TextUtils.isEmpty(d.channel)) {
                    dataMaps.put(d.channel, d);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 0 looks up the "wechat" entry and type 1 looks up "wechat_timeline"; any other type
        // shares nothing.
        if (type == 0) {
            ShareData weChatData = dataMaps.get("wechat");
            // The tracker event is sent even when the entry has no content to share.
            eventAnalysis(weChatData != null ? weChatData.tracker : null);
            if (weChatData != null && weChatData.data != null) {
                share(weChatData.data, 0);
            }
        } else if (type == 1) {
            ShareData weChatData = dataMaps.get("wechat_timeline");
            eventAnalysis(weChatData != null ? weChatData.tracker : null);
            if (weChatData != null && weChatData.data != null) {
                share(weChatData.data, 1);
            }
        }
    }

    /**
     * A channel whose type is exactly "image" shares only the picture at url, with a failure toast
     * if url is empty. Any other type, including none, shares a web page built from title,
     * content, icon and url. For example, {type:"image", url:u} goes to shareImage, and
     * {title:"A", url:u} goes to shareWebPage with a null description.
     */
    private static void share(ShareChannel shareChannel, int type) {
        if (shareChannel != null && !TextUtils.isEmpty(shareChannel.type) && shareChannel.type.equals("image")) {
            if (!TextUtils.isEmpty(shareChannel.url)) {
                ShareContent shareContent = new ShareContent();
                shareContent.setImageUrl(shareChannel.url);
                ShareFacade.shareImage(AppEnvironment.getAppContext(), shareContent, type);
            } else {
                ToastUtils.show("分享失败");
            }
        } else if (shareChannel != null) {
            ShareContent shareContent = new ShareContent();
            shareContent.setTitle(shareChannel.title);
            shareContent.setDescription(shareChannel.content);
            shareContent.setImageUrl(shareChannel.icon);
            shareContent.setLink(shareChannel.url);
            ShareFacade.shareWebPage(AppEnvironment.getAppContext(), shareContent, type);
        } else {
            // Only reached with a null channel, and shareToWx never calls share with one.
            ToastUtils.show("分享失败");
        }
    }

    /**
     * Sends nothing unless the tracker has both an id and params. Gson converts params to JSON, so
     * its channel field becomes the event property.
     */
    private static void eventAnalysis(Tracker tracker) {
        if (tracker == null) return;
        if (!TextUtils.isEmpty(tracker.id) && tracker.params != null) {
            try {
                EventTracker.trackWithParams(tracker.id, new JSONObject(GsonUtil.toJson(tracker.params)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gson targets for request JSON shaped as {data:[{channel, data:{title, content, url, icon,
     * type}, tracker:{id, params:{channel}}}]}.
     */
    private static class PanelShareData {
        public List<ShareData> data;
    }

    private static class ShareData {
        public String channel;
        public ShareChannel data;
        public Tracker tracker;
    }

    private static class ShareChannel {
        public String title;
        public String content;
        public String url;
        public String icon;
        public String type;
    }

    public class Tracker {
        public String id;
        public Params params;
    }

    public class Params {
        String channel;
    }
}
