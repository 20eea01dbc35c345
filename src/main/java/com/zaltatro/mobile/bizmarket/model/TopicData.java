/*
 * Response model of the mall's topic list: result wraps topicList, and each TopincInfo carries the
 * id and name sent by the server plus isSelect, which only the client sets, through setSelect, to
 * mark the current tab. The inner classes are Serializable, so they can be put into a Bundle or an
 * Intent.
 */
package com.zaltatro.mobile.bizmarket.model;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.List;

/**
 * 商城频道列表: result holds the topics shown as tabs above the goods.
 */
public class TopicData extends BaseData2 {
    public TopicResult result;

    public static class TopicResult implements Serializable {
        private List<TopincInfo> topicList;

        public List<TopincInfo> getTopicList() {
            return topicList;
        }

        public void setTopicList(List<TopincInfo> topicList) {
            this.topicList = topicList;
        }
    }

    /**
     * isSelect is kept on the client only: it marks the tab that is shown.
     */
    public static class TopincInfo implements Serializable {
        private Long id;
        private String topicName;
        private boolean isSelect;

        public Long getId() {
            return id;
        }

        public String getTopicName() {
            return topicName;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
