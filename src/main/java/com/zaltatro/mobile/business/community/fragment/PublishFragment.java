/*
 * Abstract base for the publish screens. It reads maxLength from resources, builds the image grid
 * with drag-to-reorder and drag-to-delete, takes in picker and camera results, and posts
 * PublishContentChangedEvent after each change. Subclasses supply the layout, header height, focus
 * views and publish parameters, and must call attachSelector once their view exists, because
 * photoSelector and photoAdapter are created there and most image methods use them. During a drag,
 * ReorderCallback reports start and end, drops on the delete anchor, and hovering over it; this
 * class raises views, slides the anchor, updates the hint and removes images.
 */
package com.zaltatro.mobile.business.community.fragment;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.darsh.multipleimageselect.helpers.AnimUtils;
import com.mitador.analytics.util.CollectionUtils;
import com.mitador.analytics.util.LogUtil;
import com.mitador.ui.BaseFragment;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.community.adapter.SelectedImageAdapter;
import com.zaltatro.mobile.business.community.callback.ImageSelectCallback;
import com.zaltatro.mobile.business.community.callback.ReorderCallback;
import com.zaltatro.mobile.business.community.constants.ContentMeasure;
import com.zaltatro.mobile.business.community.decoration.GridSpacingDecoration;
import com.zaltatro.mobile.business.community.model.SelectedImage;
import com.zaltatro.mobile.model.event.PublishContentChangedEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.EventBus;

public abstract class PublishFragment extends BaseFragment {

    /**
     * Log tag used when a null picker result arrives.
     */
    private static final String TAG = "community.PublishFragment";

    /**
     * 设置的最大长度，默认为2500 取自xml
     */
    protected int        maxLength = 2500;

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // 图片选择区
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * 容器
     */
    private ViewGroup photoSelectorParent;
    /**
     * 实际的图片选择控件
     */
    protected RecyclerView             photoSelector;
    /**
     * 适配器
     */
    protected SelectedImageAdapter     photoAdapter;
    /**
     * 删除提示
     */
    private TextView            tvDelHint;
    /**
     * 删除按钮
     */
    private View                viewDelete;
    /**
     * 宿主
     */
    private ImageSelectCallback hostDelegate;

    /**
     * Whether the delete anchor is shown or sliding into view; a show request while this is true
     * is ignored.
     */
    private boolean showDelete   = false;
    /**
     * Set while an anchor animation runs; any show or hide request made meanwhile is dropped.
     */
    private boolean transAnimRunning = false;
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Android LifeCycle
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    private Context context;

    /**
     * The host activity becomes the adapter listener only if it implements ImageSelectCallback;
     * otherwise hostDelegate stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof ImageSelectCallback) {
            this.hostDelegate = ((ImageSelectCallback) context);
        }

        try {
            // A missing resource or a non-positive value both fall back to 2500.
            this.maxLength = context.getResources()
                    .getInteger(R.integer.mushroom_community_publish_content_max_length);
            if (this.maxLength <= 0) {
                this.maxLength = 2500;
            }
        } catch (Exception ex) {
            this.maxLength = 2500;
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Inflating with a null parent drops the root layout's layout_* attributes. The method is
        // final, so subclasses only supply the id.
        return inflater.inflate(getLayoutId(), null);
    }

    protected abstract int getLayoutId();

    /**
     * 获取头部高度
     * @return 高度
     */
    protected abstract int getHeaderHeight();

    /**
     * 获取可获取焦点的视图
     * @return 视图集合
     */
    protected abstract View[] getFocusViews();

    /**
     * 获取已选择的图片的映射表，按索引升序
     * @return 图片键值对
     */
    public Map<String, File> getSelectedImageFiles() {
        // Keys are compared as integers, so "10" sorts after "2" rather than before it. Keys are
        // list positions, so null entries leave gaps: images [a, null, c] give keys "0" and "2".
        Map<String, File> imageFiles = new TreeMap<>((o1, o2) -> compareKeys(o1, o2));
        if (null == this.photoAdapter) {
            return imageFiles;
        }
        ArrayList<SelectedImage> images = this.photoAdapter.getImages();
        if (CollectionUtils.isEmpty(images)) {
            return imageFiles;
        }
        for (int i = 0, len = images.size(); i < len; i++) {
            SelectedImage img = images.get(i);
            if (null == img || null == img.image) {
                continue;
            }
            imageFiles.put(String.valueOf(i), new File(img.image.getOriginalPath()));
        }
        return imageFiles;
    }

    /**
     * Falls back to plain string order when either key is not an integer.
     */
    private static int compareKeys(String o1, String o2) {
        try {
            return Integer.valueOf(o1).compareTo(Integer.valueOf(o2));
        } catch (Exception ex) {
            return o1.compareTo(o2);
        }
    }

    public abstract Map<String, Object> getPublishParams();

    /**
     * Counts images only; measure is used by the subclasses' overrides.
     */
    public boolean hasContent(ContentMeasure measure) {
        return null != this.photoAdapter && this.photoAdapter.getImageCount() > 0;
    }

    /**
     * 绑定图片选择控件
     *
     * 将图片选择控件挂载到指定的容器中
     */
    public final void attachSelector(int parentId) {
        // If there is no view, the previous container is kept; requireNonNull throws
        // NullPointerException when none was ever found.
        if (null != getView()) {
            this.photoSelectorParent = getView().findViewById(parentId);
        }
        Objects.requireNonNull(this.photoSelectorParent,
                "photo selector photoSelectorParent can't be null.");
        View photoSelectorView = LayoutInflater.from(getContext())
                .inflate(R.layout.mushroom_community_layout_publish_selector, null);
        // 收集视图
        this.photoSelector = photoSelectorView.findViewById(R.id.photoSelector);
        this.viewDelete = photoSelectorView.findViewById(R.id.delAnchor);
        this.tvDelHint = photoSelectorView.findViewById(R.id.delTip);
        // The delete anchor starts invisible and is made visible on the first drag.
        this.viewDelete.setVisibility(View.INVISIBLE);
        // Height comes before the adapter, and the adapter before the drag helper, which wraps
        // photoAdapter.
        updateSelectorHeight();
        setupPhotoAdapter();
        setupDragHelper();
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // The inflated selector is added with full width and wrap-content height, replacing the
        // null-parent params.
        this.photoSelectorParent.addView(photoSelectorView, params);
        // 隐藏删除区域
        animateDeleteAnchor(false);
    }

    /**
     * 调节空间高度
     */
    private void updateSelectorHeight() {
        // The grid is sized to the whole display height.
        int photoSelectorHeight = DisplayUtils.getDisplayHeight(this.context);

        ViewGroup.LayoutParams lp = this.photoSelector.getLayoutParams();
        lp.height = photoSelectorHeight;
        this.photoSelector.setLayoutParams(lp);
    }

    /**
     * 设置适配器
     */
    private void setupPhotoAdapter() {
        // The subclass header height is handed to the adapter, which is why getHeaderHeight must
        // work by this point.
        this.photoSelector.setAdapter(this.photoAdapter =
                new SelectedImageAdapter(getHeaderHeight(), null));
        this.photoSelector.setLayoutManager(new GridLayoutManager(this.context, 3));
        this.photoSelector.addItemDecoration(new GridSpacingDecoration());
    }

    /**
     * 设置拖拽帮助类
     */
    private void setupDragHelper() {
        // hostDelegate may be null when the host does not implement ImageSelectCallback.
        this.photoAdapter.setListener(hostDelegate);
        ItemTouchHelper helper = new ItemTouchHelper(
                new ReorderCallback(this.photoAdapter,
                        new ReorderCallback.ReorderListener() {
                            @Override
                            public void onDragStateChanged(boolean isDragging) {
                                // Views are reordered first, then the anchor slides, and only at
                                // drag end is the whole list rebound.
                                PublishFragment.this.onDragStateChanged(isDragging);
                                animateDeleteAnchor(isDragging);
                                if (!isDragging) {
                                    // 拖拽结束后刷新列表
                                    PublishFragment.this.photoAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onDropped(int pos) {
                                // A drop on the delete anchor removes that position and posts a
                                // change event.
                                PublishFragment.this.onPhotoRemoved(pos);
                            }

                            @Override
                            public void onAboveBottomChanged(boolean isAbove) {
                                // Shows the release-to-delete hint while hovering over the anchor
                                // and the drag-here-to-delete hint otherwise.
                                PublishFragment.this.tvDelHint.setText(
                                        isAbove ? "松开删除图片" : "拖拽到此处删除");
                            }
                        },
                        PublishFragment.this.viewDelete));

        helper.attachToRecyclerView(this.photoSelector);
    }

    private void onPhotoRemoved(int pos) {
        this.photoAdapter.removeItem(pos);
        postContentChanged();
    }

    /**
     * Bringing the image area forward lets a dragged image draw over the inputs; at drag end each
     * non-null focus view is raised back.
     */
    private void onDragStateChanged(boolean isDragging) {
        // 开始拖动时提升图片选择区，停止拖动时提升输入区
        if (isDragging) {
            raiseView(this.photoSelectorParent);
        } else {
            View[] inputViews = getFocusViews();
            if(inputViews == null || inputViews.length < 1){
                return;
            }
            for (View v : inputViews) {
                if(v == null){
                    continue;
                }
                raiseView(v);
            }
        }
    }

    /**
     * 将视图提升一层
     * @param act 视图
     */
    private void raiseView(View act) {
        // bringToFront changes the child order, and updateViewLayout asks the parent to lay the
        // view out again.
        if (null != act) {
            //移到最前
            act.bringToFront();
            if (act.getParent() instanceof ViewGroup) {
                //通知父视图改变
                ((ViewGroup) act.getParent()).updateViewLayout(act, act.getLayoutParams());
            }
        }
    }

    /**
     * Example: a drag starts with showDelete false, so the anchor is made visible and slides from
     * its measured height to 0; a second show is ignored. Hide sets showDelete false and slides
     * back from 0 to that height.
     */
    private void animateDeleteAnchor(boolean showAnchor) {
        if (transAnimRunning) {
            return;
        }
        transAnimRunning = true;
        Animator anim = null;
        if (showAnchor) {
            if (showDelete) {
                transAnimRunning = false;
                return;
            }
            if (viewDelete.getVisibility() != View.VISIBLE) {
                viewDelete.setVisibility(View.VISIBLE);
            }
            showDelete = true;
            anim = AnimUtils.translateYAnim(viewDelete,
                    viewDelete.getMeasuredHeight(), 0);
        } else {
            showDelete = false;
            anim = AnimUtils.translateYAnim(viewDelete, 0,
                    viewDelete.getMeasuredHeight());
        }
        if (null == anim) {
            return;
        }
        // The running flag clears when the animation ends or is cancelled, which lets the next
        // request through.
        final AnimUtils.DefaultAnimatorListener createListener = new AnimUtils.DefaultAnimatorListener(null) {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                transAnimRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                transAnimRunning = false;
            }
        };
        anim.addListener(createListener);
        anim.start();
    }

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // 图片选择结果反馈
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * 处理图片选择结果
     *
     * @param result 选择结果
     */
    public void onImagesSelected(TResult result) {
        // Only a null result is logged and ignored; a result without images appends an empty list.
        if (null == result) {
            LogUtil.log(TAG, "no images selected.");
            return;
        }

        // Picked images are added after the existing ones.
        this.photoAdapter.appendImages(toSelectedImages(result));
        postContentChanged();
    }

    /**
     * 处理图片选择结果
     *
     * @param result 选择结果
     */
    public void onImageTaken(TResult result) {
        // A captured photo replaces every current image; a null result leaves the grid empty.
        this.photoAdapter.setImages(toSelectedImages(result));
        postContentChanged();
    }

    /**
     * @param images 要追加的图片
     */
    public void onImagesAdded(ArrayList<SelectedImage> images) {

        // Also used by MomentPublishFragment to add a preset image.
        this.photoAdapter.appendImages(images);
        postContentChanged();
    }

    /**
     * The event has no payload; subscribers such as IssuePublishFragment re-read the views
     * themselves.
     */
    protected void postContentChanged() {
        // post change event
        EventBus.getDefault().post(new PublishContentChangedEvent());
    }

    /**
     * 将模型转换成已选择的图片模型
     *
     * @param result 结果
     * @return 图片集合
     */
    private ArrayList<SelectedImage> toSelectedImages(TResult result) {
        // A non-empty image list wins; otherwise a single image is used; otherwise the list is
        // empty.
        ArrayList<SelectedImage> images = new ArrayList<>();
        if (null != result) {
            if (null != result.getImages() && !CollectionUtils.isEmpty(result.getImages())) {
                for (TImage t : result.getImages()) {
                    images.add(new SelectedImage(t));
                }
            } else if (null != result.getImage()) {
                images.add(new SelectedImage(result.getImage()));
            }
        }
        return images;
    }

    public boolean hasPhotos() {
        return null != this.photoAdapter && this.photoAdapter.getImageCount() > 0;
    }

    public boolean hasImage(String imgPath){
        // True only when the adapter's first image has this path.
        return null != this.photoAdapter && this.photoAdapter.isFirstImagePath(imgPath);
    }

    /**
     * 查找原位置的图片视图
     *
     * @param fromPos 原位置
     * @param toPos   目的位置
     */
    public void onPhotoMoved(int fromPos, int toPos) {
        if (null == this.photoAdapter) {
            return;
        }
        RecyclerView.ViewHolder h = this.photoSelector.findViewHolderForAdapterPosition(fromPos);
    }

    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Android LifeCycle
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    @Override
    public void onDestroyView() {
        // Drops the host reference and empties the adapter; a new view must call attachSelector
        // again, which builds a new adapter.
        super.onDestroyView();
        this.hostDelegate = null;
        if (null != this.photoAdapter) {
            this.photoAdapter.clear();
        }
    }

}
