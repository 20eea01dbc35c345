/*
 * Screen for publishing a short moment: one rich edit field that holds topic spans, plus images
 * from PublishFragment. Typing a trigger character records its position; a hash sign opens
 * TopicListActivity, and the topic marker opens it too but with no recorded position. Returned
 * topics are checked against maxLength and inserted as spans at the cursor, replacing a typed
 * trigger. A keyboard listener tracks visibility so the keyboard can be toggled back after the
 * picker returns, and getPublishParams reads the topics back out of the spans in the text.
 */
package com.zaltatro.mobile.business.community.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;

import com.common.toast.ToastUtils;
import com.jalnedor.cc.CCEditText;
import com.jalnedor.cc.behavior.BehaviorFactory;
import com.jalnedor.cc.behavior.EditTextBehavior;
import com.jalnedor.cc.model.SpanContent;
import com.jalnedor.utilslib.KeyboardUtil;
import com.jalnedor.utilslib.ResourcesUtil;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.business.community.activity.TopicListActivity;
import com.zaltatro.mobile.business.community.constants.ContentMeasure;
import com.zaltatro.mobile.business.community.model.PublishContent;
import com.zaltatro.mobile.business.community.model.SelectedImage;
import com.zaltatro.mobile.business.community.model.TopicVisitor;
import com.zaltatro.mobile.c.SimpleTextWatcher;
import com.zaltatro.mobile.constants.enums.PublishType;
import com.zaltatro.mobile.model.PublishParameterData;
import com.zaltatro.mobile.model.TopicListData;
import com.zaltatro.mobile.utils.FileUtils;

import java.util.ArrayList;
import java.util.Map;

import org.devio.takephoto.model.TImage;

/**
 * 想法发布
 */
public class MomentPublishFragment extends PublishFragment {

    /**
     * Request code that onActivityResult matches to recognise the topic picker's reply.
     */
    public static final int REQUEST_TOPICS = 100;

    /**
     * Compared with the character reported by the edit field's last-input listener in
     * onTriggerInput.
     */
    public static final String HASH_TRIGGER = "#";
    public static final String AT_TRIGGER = "@";

    /**
     * 构造方法
     *
     * @return 对象
     */
    public static MomentPublishFragment newInstance() {
        Bundle args = new Bundle();
        MomentPublishFragment fragment = new MomentPublishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null when data is null, so callers must handle that. The topic goes under "data" and
     * the image path under "imagePath"; onActivityCreated reads both keys back.
     */
    public static MomentPublishFragment newInstance(PublishParameterData data) {
        MomentPublishFragment fragment = null;
        if(data != null){
            Bundle args = new Bundle();
            if(data.mTopic != null){
                args.putSerializable("data",data.mTopic);
            }
            if(data.mImagePath != null){
                args.putString("imagePath",data.mImagePath);
            }
            fragment = new MomentPublishFragment();
            fragment.setArguments(args);
        }
        return fragment;
    }


    /**
     * 内容区/标题区/栅格图片头部高度
     *
     * @return 高度
     */
    @Override
    protected int getHeaderHeight() {
        // Only the content box counts here, as this screen has no title box.
        return ResourcesUtil.getDimensionPixel(this.attachedContext, R.dimen.public_content_edit_box_height);
    }

    // ---------- 可获取焦点的视图 ----------
    private View           editArea;
    private View           extraActionsContainer;
    private CCEditText contentEdit;
    private View topicMarker;
    // ---------- end of 可获取焦点的视图 ----------

    /**
     * 记录触发字符被输入的位置，-1表示不是由输入触发
     */
    private int    triggerPosition     = -1;
    /**
     * Set by onKeyboardVisibilityChanged; onTopicMarkerClick and onActivityResult read it.
     */
    private boolean           keyboardVisible;

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // 解决键盘响应与触发事件的冲突
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    private EditTextBehavior inputHelper;
    /**
     * Kept so onDestroyView can remove the same listener from the activity.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * 当{@code true}时，下一次键盘状态变化会把{@code keyboardVisible}保持为{@code true}
     */
    private boolean suppressKeyboard = false;

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Android LifeCycle
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    private Context attachedContext;

    /**
     * 预设的话题
     */
    private TopicListData.Topic presetTopic = null;
    /**
     * Replaced by the "imagePath" argument, which becomes null when absent; TextUtils.isEmpty
     * treats both the same later.
     */
    String imagePath = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.attachedContext = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mushroom_community_fragment_moment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null != getView()) {
            this.editArea = getView().findViewById(R.id.editArea);
            this.contentEdit = getView().findViewById(R.id.editContent);
            this.extraActionsContainer = getView().findViewById(R.id.extraActionsContainer);
            this.topicMarker = getView().findViewById(R.id.topicMarker);
        }
        // Arguments are read after the views are found and before any preset is applied.
        if(getArguments() != null){
            presetTopic = (TopicListData.Topic) getArguments().getSerializable("data");
            imagePath = getArguments().getString("imagePath");
        }

        // setupInputHelper must run before the preset topic is inserted, because insert uses
        // inputHelper, and attachSelector must run before onImagesAdded, because it creates the
        // photo adapter.
        setupInputHelper();
        setupKeyboardListener();

        // 绑定图片选择器
        attachSelector(R.id.fl_selector_container);

        // 把预设的话题增加进去
        if (presetTopic != null){
            // triggerPosition is still -1 here, so the length check reserves one extra character
            // for the trailing space and no trigger character is deleted.
            ArrayList<TopicListData.Topic> topics = new ArrayList<>();
            topics.add(presetTopic);
            insertTopics(topics);
        }
        if(!TextUtils.isEmpty(imagePath)){
            // Only an existing file is added. getPublishParams later compares this path with the
            // adapter's first image to decide on articleSource.
            if(FileUtils.isFileExists(imagePath)) {
                TImage image = TImage.of(imagePath, TImage.FromType.OTHER);
                SelectedImage selectedImage = new SelectedImage(image);
                ArrayList<SelectedImage> images = new ArrayList<>();
                images.add(selectedImage);
                onImagesAdded(images);
            }
        }
    }

    private void setupInputHelper() {
        // Every edit posts a PublishContentChangedEvent through the base class.
        this.contentEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                postContentChanged();
            }
        });
        // LinkMovementMethod lets clickable spans in the text respond to touches.
        this.contentEdit.setMovementMethod(LinkMovementMethod.getInstance());
        this.inputHelper = BehaviorFactory.createDefault();
        this.inputHelper.setup(this.contentEdit);
        // The listener receives the last typed character sequence and its index in the text.
        this.contentEdit.setOnLastCharSeqInputListener((seq, s) -> onTriggerInput(seq, s));

        this.topicMarker.setOnClickListener(v -> onTopicMarkerClick(v));
    }

    private void onTriggerInput(CharSequence seq, int position) {
        // The index is stored before dispatching so insert can later delete the typed hash sign at
        // that index.
        this.triggerPosition = position;
        if (TextUtils.equals(seq, AT_TRIGGER)) {
            onMentionTriggered();
        } else if (TextUtils.equals(seq, HASH_TRIGGER)) {
            openTopicPicker();
        }
    }

    //#标签点击处理
    private void onTopicMarkerClick(View v) {
        // Clearing the position means insert removes no character for a marker-opened pick.
        this.triggerPosition = -1;
        if (this.keyboardVisible) {
            // Leaving for the picker hides the keyboard; this flag makes that hide still record
            // the keyboard as visible.
            this.suppressKeyboard = true;
        }
        openTopicPicker();
    }

    private void setupKeyboardListener() {
        this.keyboardListener = KeyboardUtil.addKeyboardListener(getActivity(),
                (h, vis) -> onKeyboardVisibilityChanged(h, vis));
    }

    /**
     * Example: keyboard open, marker tapped, so suppressKeyboard is true; the picker hides the
     * keyboard and visible arrives as false, yet keyboardVisible stays true and the flag clears.
     * On return onActivityResult toggles the keyboard back.
     */
    private void onKeyboardVisibilityChanged(int h, boolean visible) {
        if (this.suppressKeyboard) {
            // 抑制了键盘消失事件
            this.suppressKeyboard = false;
            this.keyboardVisible = true;
        } else {
            this.keyboardVisible = visible;
        }
    }

    private void openTopicPicker() {
        Intent intent = new Intent(getActivity(), TopicListActivity.class);
        intent.putExtra("returnValue", true);
        startActivityForResult(intent, REQUEST_TOPICS);
    }

    @Override
    public void onActivityResult(int req, int result, Intent ext) {
        super.onActivityResult(req, result, ext);
        // The toggle runs for any request code and result, before the request code is checked.
        if (keyboardVisible) {
            // 键盘可见时切换键盘状态
            KeyboardUtil.toggleKeyboard(getContext());
        }
        if (REQUEST_TOPICS == req && null != ext) {
            try {
                //noinspection unchecked
                final ArrayList<TopicListData.Topic> list =
                        (ArrayList<TopicListData.Topic>) ext.getSerializableExtra("data");
                // A null or empty list is handled by insertTopics.
                insertTopics(list);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 将选择的话题插入到输入框光标所在位置
     * @param list 话题列表
     */
    private void insertTopics(ArrayList<TopicListData.Topic> list) {
        if (null == list || list.isEmpty()) {
            return;
        }
        // Each topic is checked against the current text length, so earlier insertions in the same
        // batch count toward the limit.
        for (TopicListData.Topic topic : list) {
            if (null == topic) {
                continue;
            }
            TopicVisitor visitor = new TopicVisitor(topic);
            if (canInsertTopic(visitor)) {
                insert(visitor);
            }
        }
    }

    /**
     * 是否能满足插入topic的字数要求
     * @param visitor 话题
     * @return true 能插入
     */
    private boolean canInsertTopic(TopicVisitor visitor) {
        if (null == visitor || null == this.contentEdit || null == this.contentEdit.getText()) {
            return false;
        }

        // The typed-trigger case needs room for data.length() only, since the deleted hash sign
        // offsets the added space; the marker case needs one more for the space. Example with
        // maxLength 2500 and 2490 characters: a 10-character topic fits after a typed hash sign
        // (10 ≤ 10) but not from the marker (11 > 10).
        CharSequence data = visitor.handleContent();
        int len = this.contentEdit.getText().toString().length();

        if (maxLength - len
                < data.length() + (this.triggerPosition != -1 ? 0 : 1)) {
            // 插入后的内容长度超出输入限制，则返回
            ToastUtils.show(R.string.mushroom_community_insert_topic_outof_bounds);
            return false;
        }

        return true;
    }

    private void insert(SpanContent content) {
        // Insertion needs the edit field's text to be a SpannableStringBuilder; otherwise nothing
        // is inserted and triggerPosition is left as it is.
        if (null == this.contentEdit
                || null == this.contentEdit.getText()
                || !(this.contentEdit.getText() instanceof SpannableStringBuilder)) {
            return;
        }
        //获得插入的#字符串
        Spannable spanFromContent = this.inputHelper.toSpannable(content);
        // The topic span is copied into a new builder so the trailing space can be appended
        // without touching the span source.
        SpannableStringBuilder spannable = new SpannableStringBuilder(spanFromContent);
        //拼接空格
        spannable.append(" ");
        // The hash sign is deleted before reading the selection, so the insert position reflects
        // the shorter text.
        if (this.triggerPosition != -1) {
            //删除输入的#字符
            this.contentEdit.getText().delete(this.triggerPosition, this.triggerPosition + 1);
            this.triggerPosition = -1;
        }

        // With no selection (-1) the topic goes at the start of the text.
        int start = this.contentEdit.getSelectionStart() == -1 ? 0
                : this.contentEdit.getSelectionStart();
        //在光标处插入#字符串
        this.contentEdit.getText().insert(start, spannable, 0, spannable.length());
    }

    private void onMentionTriggered() {
    }

    @Override
    public View[] getFocusViews() {
        // The base class brings these views to the front when an image drag ends.
        return new View[] {this.editArea, this.extraActionsContainer};
    }

    @Override
    public boolean hasContent(ContentMeasure measure) {
        // Without an edit field or text only images count; otherwise a trimmed non-empty text also
        // counts, for any measure.
        if(contentEdit == null || contentEdit.getText() == null){
            return super.hasContent(measure);
        }
        return super.hasContent(measure)
                || !TextUtils.isEmpty(this.contentEdit.getText().toString().trim());
    }

    @Override
    public Map<String, Object> getPublishParams() {
        // Content is sent untrimmed. Topics come only from spans still present in the text, so a
        // topic the user deleted is not sent.
        CommonParams.ParamsBuilder paramsBuilder = new CommonParams.ParamsBuilder(getContext());
        if(contentEdit != null && contentEdit.getText() != null){
            paramsBuilder.put("content", this.contentEdit.getText().toString());
        }
        paramsBuilder.put("articleType", PublishType.Moment.getType());
        ArrayList<TopicListData.Topic> topics = collectTopics();
        paramsBuilder.put("postedArticleElement", PublishContent.toJsonStr(new PublishContent(topics, null)));
        // articleSource "1" is added only when a preset image path exists and that image is still
        // first in the adapter.
        if(!TextUtils.isEmpty(imagePath) && hasImage(imagePath)){
            paramsBuilder.put("articleSource", "1");
        }
        // The tracking call sends the moment type and whether any topic was found; it fires on
        // every call of this method.
        Map<String, Object> map = paramsBuilder.build();

        // 上报发布想法内容埋点
        EventTracker.trackPairs("80000008", "infoType",
                String.valueOf(PublishType.Moment.getType()), "hasTopics",
                topics == null || topics.isEmpty() ? "false" : "true");

        return map;
    }

    private ArrayList<TopicListData.Topic> collectTopics() {
        ArrayList<TopicListData.Topic> topics = new ArrayList<>();
        // Returns an empty list, never null, when there is no text.
        if(contentEdit.getText() == null || contentEdit.getText().length() <= 0){
            return topics;
        }
        // Every TopicVisitor span over the whole text is collected; spans without data are
        // skipped.
        TopicVisitor[] spans = contentEdit.getText().getSpans(
                0, contentEdit.getText().length(),
                TopicVisitor.class);

        if (null != spans && spans.length != 0) {
            for (TopicVisitor v : spans) {
                if (null != v && null != v.getData()) {
                    topics.add(v.getData());
                }
            }
        }
        return topics;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the activity-level listener added in setupKeyboardListener.
        KeyboardUtil.removeKeyboardListener(getActivity(), this.keyboardListener);
    }

}
