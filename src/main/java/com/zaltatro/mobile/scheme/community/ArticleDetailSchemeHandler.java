/*
 * Opens ArticleDetailActivity for the articleId parameter, along with an optional source.
 */
package com.zaltatro.mobile.scheme.community;

import android.content.Context;

import com.zaltatro.mobile.business.community.activity.ArticleDetailActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

public class ArticleDetailSchemeHandler extends BaseSchemeHandler {
    @Override
    public void handleScheme(Context context, String scheme, Map<String, String> params) {
        // articleId has no default, so a request without it passes null, while source falls back
        // to an empty string.
        String articleId = params.get("articleId");
        String source = "";
        if (params.containsKey("source")) {
            try {
                source = params.get("source");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ArticleDetailActivity.start(context, articleId, source);
    }
}
