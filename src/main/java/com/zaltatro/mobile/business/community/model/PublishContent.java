/*
 * Holds the topics and blocks chosen for a post and turns their label ids into one JSON object.
 * toJsonStr merges both lists into a single array, topics first, skipping null entries.
 */
package com.zaltatro.mobile.business.community.model;

import com.zaltatro.mobile.model.TopicListData;
import com.zaltatro.mobile.model.community.BlockListData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishContent {
    public final ArrayList<TopicListData.Topic> topics;
    public final ArrayList<BlockListData.Block> blocks;


    public PublishContent(ArrayList<TopicListData.Topic> topics, ArrayList<BlockListData.Block> blocks) {
        this.topics = topics;
        this.blocks = blocks;
    }

    public static String toJsonStr(PublishContent publishContent) {
        if (null == publishContent)
            return null;
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (null != publishContent.topics && !publishContent.topics.isEmpty()) {
            for (TopicListData.Topic topic : publishContent.topics) {
                if (null == topic)
                    continue;
                jsonArray.put(topic.labelId);
            }
        }
        if (null != publishContent.blocks && !publishContent.blocks.isEmpty()) {
            for (BlockListData.Block block : publishContent.blocks) {
                if (null == block)
                    continue;
                jsonArray.put(block.labelId);
            }
        }
        // Returns null when there is nothing to send, including when both lists are null or empty
        // or hold only null entries.
        if (jsonArray.length() > 0) {
            try {
                // The array is stored as its string form, so the value is quoted text such as
                // "[3,7]" rather than a nested JSON array.
                jsonObject.put("labelIds", jsonArray.toString());
            } catch (JSONException e) {
                return null;
            }
            return jsonObject.toString();
        }
        return null;
    }
}
