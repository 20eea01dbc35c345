/*
 * Wraps ShareFacade's web-page share in two entry points. Each fills one ShareContent with title,
 * description, image URL and link, and they differ only in the final integer scene argument: 0 for
 * shareToWeChat and 1 for shareToMoments. Any exception is printed and swallowed, so callers get
 * no failure signal.
 */
package com.zaltatro.mobile.utils;

import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.share.ShareFacade;
import com.zaltatro.share.model.ShareContent;

public class ShareUtil {
    public static void shareToWeChat(String title, String description, String imageUrl, String link){
        try {
            ShareContent shareContent = new ShareContent();
            shareContent.setDescription(description);
            shareContent.setLink(link);
            shareContent.setImageUrl(imageUrl);
            shareContent.setTitle(title);
            ShareFacade.shareWebPage(AppEnvironment.getAppContext(), shareContent, 0);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void shareToMoments(String title, String description, String imageUrl, String link){
        try {
            ShareContent shareContent = new ShareContent();
            shareContent.setDescription(description);
            shareContent.setLink(link);
            shareContent.setImageUrl(imageUrl);
            shareContent.setTitle(title);
            ShareFacade.shareWebPage(AppEnvironment.getAppContext(), shareContent, 1);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
