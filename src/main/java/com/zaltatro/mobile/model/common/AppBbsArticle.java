/*
 * Response wrapper extending BaseData2 whose public result list holds ArticleUrl entries, each
 * carrying one androidUrl string.
 */
package com.zaltatro.mobile.model.common;

import com.zaltatro.mobile.model.BaseData2;

import java.util.List;

public class AppBbsArticle extends BaseData2{

    public List<ArticleUrl> getResult() {
        return result;
    }

    public void setResult(List<ArticleUrl> result) {
        this.result = result;
    }

    public List<ArticleUrl> result;

    /**
     * Inner and not static, so constructing an ArticleUrl needs an enclosing AppBbsArticle
     * instance.
     */
    public class ArticleUrl{
        public String androidUrl;
    }

}
