/*
 * Lists topics, each with a name and a follow button, and forwards row clicks and button clicks to
 * the TopicActionListener. onCreateViewHolder and onBindViewHolder delegate to
 * createTopicViewHolder and bindTopic. bindTopic reads the entry through getTopic and resets the
 * button state and click handlers on every bind, so a recycled row carries none of them over.
 * setTopics replaces or appends the data and redraws all rows.
 */
package com.zaltatro.mobile.business.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.community.adapter.viewholder.TopicVH;
import com.zaltatro.mobile.business.community.widget.AttentionButton;
import com.zaltatro.mobile.model.TopicListData;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TopicListData.Topic> topics;
    private TopicActionListener listener;

    public TopicAdapter(Context context, List<TopicListData.Topic> topics, TopicActionListener listener) {
        this.context = context;
        this.topics = topics;
        this.listener = listener;
    }

    public TopicVH createTopicViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root gives a view with no parent layout params.
        return new TopicVH(View.inflate(parent.getContext(), R.layout.mushroom_community_item_topic, null));
    }

    public void bindTopic(TopicVH topicVH, int position) {
        TopicListData.Topic topic = getTopic(position);
        // A null entry leaves the holder as it was last bound, including its old click handlers.
        if (topic != null) {
            if (topicVH.name != null) {
                topicVH.name.setText(topic.labelName);
            }
            if (topicVH.care != null) {
                // Storing the topic as the tag and clearing the loading state keeps a recycled
                // button from showing another topic's spinner.
                topicVH.care.setTag(topic);
                topicVH.care.setLoading(false);
                // The button is selected while the topic is not yet followed, and its text
                // switches between the followed label and the follow label to match.
                topicVH.care.setSelected(!topic.isAttention);
                topicVH.care.setText(topic.isAttention ? "已关注" : "关注");
                topicVH.care.setOnClickListener(v -> onCareClick(topic, topicVH, v));
            }
            if (topicVH.itemView != null) {
                topicVH.itemView.setOnClickListener(v -> onTopicItemClick(topic, v));
            }
        }
    }

    private void onCareClick(TopicListData.Topic topic, TopicVH topicVH, View v) {
        if (listener != null) {
            // Passes the holder's button so that the listener can change its loading state,
            // selection and text directly.
            listener.onAttentionClick(topic, topicVH.care);
        }
    }

    private void onTopicItemClick(TopicListData.Topic topic, View v) {
        if (listener != null) {
            listener.onTopicClick(topic);
        }
    }

    /**
     * Swallows out-of-range lookups and returns null, and also returns null for a null or empty
     * list.
     */
    public TopicListData.Topic getTopic(int position) {
        TopicListData.Topic topic = null;
        if (topics != null && !topics.isEmpty()) {
            try {
                topic = topics.get(position);
            } catch (Exception e) {
            }
        }
        return topic;
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopicViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTopic((TopicVH) holder, position);
    }

    /**
     * With needAppend false, the given list, even null, becomes the data by reference. With true,
     * a null own list is first replaced by a new one, and a null or empty argument adds nothing.
     * Both paths redraw all rows.
     */
    public void setTopics(List<TopicListData.Topic> topics, boolean needAppend) {
        if (!needAppend) {
            this.topics = topics;
        } else {
            if (this.topics == null) {
                this.topics = new ArrayList<>();
            }
            if (topics != null && !topics.isEmpty()) {
                this.topics.addAll(topics);
            }
        }
        notifyDataSetChanged();
    }

    public interface TopicActionListener {
        /**
         * 话题点击
         */
        void onTopicClick(TopicListData.Topic topic);

        /**
         * 关注按钮点击
         */
        void onAttentionClick(TopicListData.Topic topic, AttentionButton button);
    }
}
