/*
 * Screen for publishing an issue-style post: a title, a body text, images handled by
 * PublishFragment, and a set of blocks picked in BlocksListActivity. onActivityCreated looks up
 * the views, hooks the two text fields and the block grid, attaches the photo selector, registers
 * on EventBus and then aligns once. Every text or image change posts a PublishContentChangedEvent,
 * which this fragment receives itself to move the block grid just below the last fully visible
 * photo. Blocks returned from the picker replace selectedBlocks, which feed both the block adapter
 * and getPublishParams.
 */
package com.zaltatro.mobile.business.community.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnedor.utilslib.BrandUtils;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.utilslib.ResourcesUtil;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.business.community.activity.BlocksListActivity;
import com.zaltatro.mobile.business.community.adapter.BlockAdapter2;
import com.zaltatro.mobile.business.community.constants.ContentMeasure;
import com.zaltatro.mobile.business.community.decoration.GridSpacingDecoration;
import com.zaltatro.mobile.business.community.model.PublishContent;
import com.zaltatro.mobile.constants.enums.PublishType;
import com.zaltatro.mobile.c.SimpleTextWatcher;
import com.zaltatro.mobile.model.community.BlockListData;
import com.zaltatro.mobile.model.event.PublishContentChangedEvent;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图文混排发布
 */
public class IssuePublishFragment extends PublishFragment {

    /**
     * Request code that onActivityResult matches to recognise the block picker's reply.
     */
    public static final int REQUEST_BLOCKS = 100;

    /**
     * 构造方法
     *
     * @return 对象
     */
    public static IssuePublishFragment newInstance() {
        // The Bundle is empty; this fragment reads no arguments.
        Bundle args = new Bundle();
        IssuePublishFragment fragment = new IssuePublishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 内容区/标题区/栅格图片头部高度
     *
     * @return 高度
     */
    @Override
    protected int getHeaderHeight() {
        // Adds the content box and title box dimensions. The base class passes this value to
        // SelectedImageAdapter inside attachSelector, and it relies on attachedContext, which
        // onAttach sets first.
        final int contentH = ResourcesUtil.getDimensionPixel(this.attachedContext, R.dimen.public_content_edit_box_height);
        final int title = ResourcesUtil.getDimensionPixel(this.attachedContext, R.dimen.public_title_edit_box_height);
        return contentH + title;
    }

    // ---------- 可获取焦点的视图 ----------
    private View          editArea;
    private RecyclerView  selectedBlocksView;
    private EditText      titleEdit;
    private EditText      contentEdit;
    /**
     * Created in setupBlockList and null before then, which is why refreshBlocks checks it.
     */
    private BlockAdapter2 blockAdapter;
    /**
     * 已选择的栏目集合
     */
    private final ArrayList<BlockListData.Block> selectedBlocks = new ArrayList<>();
    // ---------- end of 可获取焦点的视图 ----------

    private int selectedPosition = -1;

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Android LifeCycle
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    private Context   attachedContext;

    /**
     * Stores the context used for dimension and dp conversions in getHeaderHeight and
     * alignBlocksBelow.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.attachedContext = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mushroom_community_fragment_issue;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupBlockList dereferences these fields right after, so the lookup must come first.
        if (null != getView()) {
            this.editArea          = getView().findViewById(R.id.editArea);
            this.titleEdit         = getView().findViewById(R.id.editTitle);
            this.contentEdit       = getView().findViewById(R.id.editContent);
            this.selectedBlocksView = getView().findViewById(R.id.selectedBlocks);
        }

        setupBlockList();

        // 绑定图片选择器
        attachSelector(R.id.fl_selector_container);

        // Registration follows attachSelector so photoSelector exists when the first event
        // arrives; it is paired with the unregister in onDestroyView. The direct call after it
        // passes a null event, which the handler never reads.
        EventBus.getDefault().register(this);

        // 检查选择器是否需要调整位置
        onPublishContentChanged(null);
    }

    private void setupBlockList() {

        // Each edit to the title or body posts a change event, and this fragment's own subscriber
        // then realigns the block grid.
        this.titleEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                postContentChanged();
            }
        });

        this.contentEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                postContentChanged();
            }
        });

        // Three-column grid; every item click, whichever block it is, reopens the full picker.
        final GridLayoutManager lm = new GridLayoutManager(getContext(), 3);
        this.selectedBlocksView.setLayoutManager(lm);
        this.selectedBlocksView.setAdapter(
                this.blockAdapter = new BlockAdapter2(b -> onBlockClicked(b)));
        this.selectedBlocksView.addItemDecoration(new GridSpacingDecoration());
    }

    /**
     * The clicked block is ignored, so any tap leads to the same picker.
     */
    private void onBlockClicked(Object block) {
        openBlockPicker();
    }

    private void openBlockPicker() {
        Intent intent = new Intent(getContext(), BlocksListActivity.class);
        // The reply comes back to onActivityResult under REQUEST_BLOCKS.
        intent.putExtra("returnValue", true);
        startActivityForResult(intent, REQUEST_BLOCKS);
    }

    @Override
    public View[] getFocusViews() {
        // The base class brings these views to the front when an image drag ends.
        return new View[] {this.editArea, this.selectedBlocksView};
    }

    @Override
    public boolean hasContent(ContentMeasure measure) {
        // The title counts only after trimming. With measure Back, images or a trimmed body also
        // count; otherwise only the title does. Example: a title of spaces plus one image gives
        // true for Back and false for any other measure.
        boolean hasTitle = !TextUtils.isEmpty(this.titleEdit.getText().toString().trim());
        if (measure == ContentMeasure.Back) {
            boolean hasBody = super.hasContent(measure)
                    || !TextUtils.isEmpty(this.contentEdit.getText().toString().trim());
            return hasTitle | hasBody;
        }
        return hasTitle;
    }

    /**
     * 是否有添加的栏目
     * @return true 有
     */
    public boolean hasSelectedBlocks() {
        return !this.selectedBlocks.isEmpty();
    }

    @Override
    public Map<String, Object> getPublishParams() {
        // Title and content are sent untrimmed; postedArticleElement serialises a PublishContent
        // with no topics and the current blocks.
        return new CommonParams.ParamsBuilder(getContext())
                .put("content", this.contentEdit.getText().toString())
                .put("articleType", PublishType.Issue.getType())
                .put("title", this.titleEdit.getText().toString())
                .put("postedArticleElement",
                        PublishContent.toJsonStr(new PublishContent(null, this.selectedBlocks)))
                .build();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the selection here means a recreated view starts with no blocks.
        this.selectedBlocks.clear();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishContentChanged(PublishContentChangedEvent ev) {
        // Also runs for the null event from onActivityCreated; it only acts while the fragment is
        // alive, not removing, has a view, and the photo adapter exists.
        if (!isDead()
                && !isRemoving()
                && getView() != null
                && this.photoSelector != null
                && this.photoSelector.getAdapter() != null) {
            if (this.photoSelector.getAdapter().getItemCount() == 0) {
                // 无图片时不需要计算
                return;
            }
            // The alignment is posted so it runs after the grid lays out; it waits 200 ms on
            // device models that BrandUtils flags and is posted with no delay elsewhere.
            this.photoSelector.postDelayed(() -> alignSelectorToLastItem(),
                    BrandUtils.isOppoModel() ? 200L : 0L);
        }
    }

    /**
     * 将栏目列表调整到图片选择控件最后一项的下方
     */
    private void alignSelectorToLastItem() {
        // When no item is fully visible, RecyclerView reports NO_POSITION, findViewByPosition
        // returns null, and alignBlocksBelow then does nothing.
        final int lastCompletePosition =
                ((GridLayoutManager) this.photoSelector.getLayoutManager())
                        .findLastCompletelyVisibleItemPosition();
        final View lastCompleteChild = ((GridLayoutManager) this.photoSelector.getLayoutManager())
                .findViewByPosition(lastCompletePosition);
        alignBlocksBelow(lastCompleteChild);
    }

    /**
     * 将栏目列表调整到指定子视图的下方
     *
     * @param lastChild 子视图
     */
    private void alignBlocksBelow(View lastChild) {
        if (null == lastChild) {
            return;
        }

        // Window coordinates are used, so the status bar and title bar heights are taken off
        // below. Example: child top 900 px, height 300, 16 dp = 48 px, status bar 72, title bar
        // 144 gives topMargin 900 + 300 + 48 - 72 - 144 = 1032.
        final int[] loc = new int[2];
        lastChild.getLocationInWindow(loc);
        // The cast assumes the block grid sits directly in a FrameLayout.
        final FrameLayout.LayoutParams flp =
                (FrameLayout.LayoutParams) this.selectedBlocksView.getLayoutParams();
        if (flp != null) {
            // 高度：从控件完整展示出来开始top+margin算
            flp.topMargin = loc[1] + lastChild.getMeasuredHeight()
                    // 垂直间距
                    + DisplayUtils.dp2px(this.attachedContext, 16.0F)
                    // 减去状态栏高度
                    - DisplayUtils.getStatusBarHeight(this.attachedContext)
                    // 减去标题栏高度
                    - getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            this.selectedBlocksView.setLayoutParams(flp);
        }
    }

    @Override
    public void onActivityResult(int req, int result, Intent ext) {
        super.onActivityResult(req, result, ext);
        // Only the request code and a non-null Intent are checked; the result code is not.
        if (REQUEST_BLOCKS == req && null != ext) {
            // Any exception, such as a failed cast of the extra, is swallowed and leaves the
            // selection and adapter as they were.
            try {
                //noinspection unchecked
                final ArrayList<BlockListData.Block> list =
                        (ArrayList<BlockListData.Block>) ext.getSerializableExtra("data");
                if (null != list && !list.isEmpty()) {
                    // A missing or empty result keeps the current selection. The adapter below is
                    // given a copy of the kept selection.
                    this.selectedBlocks.clear();
                    this.selectedBlocks.addAll(list);
                }
                refreshBlocks(new ArrayList<>(this.selectedBlocks));
            } catch (Exception igr) {
                // mute
            }
        }
    }

    private void refreshBlocks(ArrayList<BlockListData.Block> list) {
        if (null == this.blockAdapter) {
            return;
        }

        this.blockAdapter.setBlocks(list, false);
    }

}
