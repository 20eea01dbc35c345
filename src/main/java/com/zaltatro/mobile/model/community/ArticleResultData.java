/*
 * Response wrapper extending BaseData2 whose result bundles one page of community content. The
 * page holds a label list of HotTopicData, an article list of ArticleData and an advertisement
 * list of ADItemData. The three lists are independent; nothing here merges or orders them, and
 * each is null until set.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.common.ADItemData;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleResultData extends BaseData2{
    private ArticleResultInnerData result;

    public ArticleResultInnerData getResult() {
        return result;
    }

    public void setResult(ArticleResultInnerData result) {
        this.result = result;
    }

    /**
     * Serializable; HotTopicData and ArticleData are Serializable, and Java serialization of this
     * holder also needs ADItemData to be.
     */
    public static class ArticleResultInnerData implements Serializable{
        private ArrayList<HotTopicData> labelList;
        private ArrayList<ArticleData> articleList;
        private ArrayList<ADItemData> advertisement;

        public ArrayList<HotTopicData> getLabelList() {
            return labelList;
        }

        public void setLabelList(ArrayList<HotTopicData> labelList) {
            this.labelList = labelList;
        }

        public ArrayList<ArticleData> getArticleList() {
            return articleList;
        }

        public void setArticleList(ArrayList<ArticleData> articleList) {
            this.articleList = articleList;
        }

        public ArrayList<ADItemData> getAdvertisement() {
            return advertisement;
        }

        public void setAdvertisement(ArrayList<ADItemData> advertisement) {
            this.advertisement = advertisement;
        }
    }
}
