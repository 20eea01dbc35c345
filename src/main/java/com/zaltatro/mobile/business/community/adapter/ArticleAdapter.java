/*
 * Feeds a RecyclerView with community article rows: an optional header view, posts laid out by how
 * many images they carry, question rows and ad slots. getItemViewType maps each ArticleData
 * (shifted by one when a header is set) to a view type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it through shared helpers for author info, labelled content,
 * counts, post time and images loaded with GlideHelper. Clicks go to two listener interfaces and
 * carry the article index, not the adapter position. Ad rows hand their empty FrameLayout to
 * AdManager once and register it with the ViewCacheExtension, and the ad's close callback flags
 * the article so later binds skip it.
 */
package com.zaltatro.mobile.business.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mitador.ui.views.CircleImageView;
import com.mitador.ui.views.CircleImageView2;
import com.jalnedor.base.glide.GlideHelper;
import com.jalnedor.utilslib.DateTimeUtils;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.widgetslib.ClickableMovementMethod;
import com.jalnedor.widgetslib.EllipsizeTextView;
import com.jalnedor.widgetslib.FourCornerRoundImageView;
import com.jalnedor.widgetslib.PileLayout;
import com.jalnedor.widgetslib.SpannableBuilder;
import com.jalnedor.widgetslib.roundimage.RoundedImageView;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.community.activity.HotTopicActivity;
import com.zaltatro.mobile.business.community.upload.ViewCacheExtension;
import com.zaltatro.mobile.model.community.ArticleData;
import com.zaltatro.mobile.model.event.SwitchTabEvent;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.third_ads.AdManager;
import com.zaltatro.mobile.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Uses the base RecyclerView.ViewHolder type so one adapter can return holders of unrelated
 * classes; onBindViewHolder then picks the bind path with instanceof checks instead of the view
 * type.
 */
public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the header row; no article ever maps to 0, so a 0 from getItemViewType always
     * means the header.
     */
    public static final int headerViewType = 0;
    /**
     * View type returned for articles whose type equals adArticleType; those rows get an empty
     * FrameLayout that AdManager fills.
     */
    public static final int adViewType = 15;
    /**
     * Article type value (not a view type) that marks an ArticleData as an ad slot;
     * getItemViewType turns it into adViewType.
     */
    public static final int adArticleType = -88;
    /**
     * View types 1 to 5 equal the number of images in the row, with 5 covering five or more; 10 is
     * the question row.
     */
    private static final int oneImageViewType = 1;
    private static final int twoImageViewType = 2;
    private static final int threeImageViewType = 3;
    private static final int fourImageViewType = 4;
    private static final int moreImageViewType = 5;
    private static final int qaViewType = 10;
    private Context context;
    private List<ArticleData> articles;
    /**
     * Layout switch read during binding: 5 hides the author row, shield icon and essence icon, and
     * 4 makes label clicks post a SwitchTabEvent instead of opening HotTopicActivity.
     */
    private int listMode = 0;
    /**
     * When non-null this view takes adapter position 0 and every article sits one position later;
     * getItemViewType, getItemCount, toArticlePosition and toItemPosition all apply that offset.
     */
    private View headerView;
    /**
     * One pool shared by the inner image lists of every MoreImageViewHolder, so image views
     * scrolled out of one row can be reused by another row.
     */
    private RecyclerView.RecycledViewPool sharedPool = null;
    private OnImageClickListener imageClickListener;
    private OnChildClickListener childClickListener;
    /**
     * Receives each ad container as it is filled and is told to drop it when the ad closes; the
     * same adapter position is used as the key both times.
     */
    private ViewCacheExtension tracker;

    /**
     * The context must be an Activity for ad rows, because onBindViewHolder casts it before
     * calling AdManager.showAd; it is also used for Glide loads, resources and label clicks.
     */
    public ArticleAdapter(List<ArticleData> articles, Context context, int listMode, ViewCacheExtension tracker) {
        this.articles = articles;
        this.context = context;
        this.listMode = listMode;
        sharedPool = new RecyclerView.RecycledViewPool();
        // Caps the shared pool at 10 idle views of view type 0; the pool is only attached to
        // MoreImageViewHolder inner lists, so the cap applies to views of that type inside them.
        sharedPool.setMaxRecycledViews(0, 10);
        this.tracker = tracker;
    }

    /**
     * Refreshes every row because adding or removing the header shifts the position of every
     * article by one.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public OnImageClickListener getImageClickListener() {
        return imageClickListener;
    }

    /**
     * Read at click time inside each image listener, so setting it after rows are bound still
     * takes effect; MoreImageViewHolder rows instead get the value current at bind time through
     * ArticleImageAdapter.
     */
    public void setImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Read at bind time: rows bound before this is called keep no child click handlers until they
     * are bound again.
     */
    public void setChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * Chooses the layout from the article type and image count. Example with a header: position 3
     * becomes article index 2; if that article has type 3 and 7 images it returns
     * moreImageViewType, with 1 image or an empty list it returns oneImageViewType.
     */
    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) return headerViewType;

        // Converts the adapter position to an index into articles by skipping the header slot.
        if (headerView != null) position--;

        ArticleData articleData = articles.get(position);
        // Type 2 gets the question layout and type 3 the image layouts; any other type except
        // adArticleType falls through to the one-image layout.
        if (articleData.getArticleType() == 2) {
            return qaViewType;
        } else if (articleData.getArticleType() == 3) {
            // Size 0 also lands here, so a type 3 article with no images uses the one-image
            // layout, whose bind hides the image area.
            if (articleData.getArticleImage().size() <= 1) {
                return oneImageViewType;
            } else if (articleData.getArticleImage().size() == 2) {
                return twoImageViewType;
            } else if (articleData.getArticleImage().size() == 3) {
                return threeImageViewType;
            } else if (articleData.getArticleImage().size() == 4) {
                return fourImageViewType;
            } else if (articleData.getArticleImage().size() >= 5) {
                return moreImageViewType;
            }
        } else if (articleData.getArticleType() == adArticleType){
            return adViewType;
        }
        // Reached for any other article type, and cannot be reached from the type 3 branch because
        // its checks cover every size.
        return oneImageViewType;
    }

    /**
     * Inflates the layout for the view type chosen by getItemViewType; the header holder wraps the
     * single headerView, and unknown types fall back to the one-image layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header check also needs headerView set, so view type 0 never produces a header
        // holder when no header exists.
        if (headerView != null && viewType == headerViewType) {
            return new HeaderViewHolder(headerView);
        }

        if (viewType == oneImageViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_community_item_dynamic_one_image, parent, false);
            return new OneImageViewHolder(view);
        } else if (viewType == twoImageViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_community_item_dynamic_two_image, parent, false);
            return new TwoImageViewHolder(view);
        } else if (viewType == threeImageViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_community_item_dynamic_three_image, parent, false);
            return new ThreeImageViewHolder(view);
        } else if (viewType == fourImageViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_community_item_dynamic_four_image, parent, false);
            return new FourImageViewHolder(view);
        } else if (viewType == moreImageViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_community_item_dynamic_more_image, parent, false);
            MoreImageViewHolder moreImageViewHolder = new MoreImageViewHolder(view);
            // Each more-image row gets the adapter's shared pool at creation, before any bind sets
            // the inner layout manager and adapter.
            moreImageViewHolder.setSharedPool(sharedPool);
            return moreImageViewHolder;
        } else if (viewType == qaViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_community_item_qa_item, parent, false);
            return new QaViewHolder(view);
        } else if (viewType == adViewType) {
            // Ad rows start as an empty FrameLayout built in code; the empty child list is what
            // tells onBindViewHolder that the ad has not been loaded yet.
            return new AdViewHolder(new FrameLayout(context));
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mushroom_community_item_dynamic_one_image, parent, false);
        return new OneImageViewHolder(view);
    }

    /**
     * Binds one row by holder class. Each image branch runs the same steps: author row or its
     * hiding, child clicks, labelled content, images, top marker, time, like icon and counts. Any
     * exception in the whole bind is printed and the row keeps whatever was set before it.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The header view is already fully built, so there is nothing to bind.
        if (getItemViewType(position) == 0) return;

        // Uses the holder's layout position rather than the position argument; the resulting index
        // is captured by every click handler set below, so clicks report the index as of this
        // bind.
        final int dataPositon = toArticlePosition(holder);

        try {
            final ArticleData articleData = articles.get(dataPositon);

            // A null entry in the list leaves the recycled holder showing its previous content.
            if (articleData != null) {
                if (holder instanceof OneImageViewHolder) {
                    OneImageViewHolder oneViewHolder = (OneImageViewHolder) holder;

                    // In list mode 5 the whole author block and shield icon are hidden; otherwise
                    // they are shown and filled, and the shield is hidden when the post belongs to
                    // the signed-in user.
                    if (listMode != 5) {
                        hideIfSelf(articleData.getUserId(), oneViewHolder.shieldIcon);
                        oneViewHolder.personContainer.setVisibility(View.VISIBLE);
                        loadAvatar(oneViewHolder.headImage, articleData.getHeadImage());
                        bindUserInfo(articleData, oneViewHolder.personName, oneViewHolder.personSecondInfo, oneViewHolder.personIcon);
                    } else {
                        oneViewHolder.shieldIcon.setVisibility(View.GONE);
                        oneViewHolder.personContainer.setVisibility(View.GONE);
                    }

                    // The like container and comment count view are passed as the second and third
                    // click targets, and the author block as the fifth; the listener tells them
                    // apart by the view it receives.
                    bindChildClicks(dataPositon, oneViewHolder.container, oneViewHolder.goodContainer,
                            oneViewHolder.commentNum, oneViewHolder.shieldIcon, oneViewHolder.personContainer);

                    bindContent(oneViewHolder.descInfo, articleData);

                    ArrayList<ArticleData.ArticleImageBean> images = (ArrayList<ArticleData.ArticleImageBean>) articleData.getArticleImage();
                    // The image area is shown only when the first image has a non-empty URL;
                    // otherwise it is hidden, and the image click handler is still attached below.
                    if (images != null && images.size() >= 1 && !TextUtils.isEmpty(images.get(0).getImageUrl())) {
                        oneViewHolder.imagesContainer.setVisibility(View.VISIBLE);
                        // Stay 0 if reading the image size or layout params throws, and those
                        // zeros are what the Glide override receives.
                        int maxWidth = 0;
                        int maxHeight = 0;
                        try {
                            int width = images.get(0).getImageWidth();
                            int height = images.get(0).getImageHeight();
                            // Width and height are each capped on their own at the pixel size of
                            // 240dp and 120dp, so the aspect ratio can change. Example: if the
                            // caps come to 480 and 240 pixels, a 600 by 400 image is shown at 480
                            // by 240, and a 200 by 100 image keeps its size.
                            int widthLimit = DisplayUtils.dpToPx(context, 240.0F);
                            int heightLimit = DisplayUtils.dpToPx(context, 120.0F);
                            maxHeight = height > heightLimit ? heightLimit : height;
                            maxWidth = width > widthLimit ? widthLimit : width;
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) oneViewHolder.oneImage.getLayoutParams();
                            layoutParams.width = maxWidth;
                            layoutParams.height = maxHeight;
                            oneViewHolder.oneImage.setLayoutParams(layoutParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String url = images.get(0).getImageUrl();
                        // centerCrop fills the capped box, and override asks Glide to decode at
                        // that box size; RESOURCE disk caching stores the transformed result
                        // rather than the original download.
                        RequestOptions options = new RequestOptions().dontAnimate().centerCrop().override(maxWidth, maxHeight).placeholder(R.drawable.widgets_banner_default_img).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                        // The URL is passed through DeviceUtils.replaceS2WithS3 before loading, as
                        // every post image in this adapter is.
                        GlideHelper.with(context).load(DeviceUtils.replaceS2WithS3(url)).apply(options).into(oneViewHolder.oneImage);
                    } else {
                        oneViewHolder.imagesContainer.setVisibility(View.GONE);
                    }

                    // Image index 0 is the only index this layout reports to the image click
                    // listener.
                    bindImageClick(dataPositon, oneViewHolder.oneImage, 0);

                    setTopVisibility(oneViewHolder.stickIcon, articleData.isTop());

                    bindPostTime(oneViewHolder.itemTime, articleData.getPosterTime());

                    bindLikeIcon(oneViewHolder.goodIcon, articleData.isLiked());
                    bindCounts(articleData.getLikedNum(), oneViewHolder.goodNum, articleData.getCommentNum(), oneViewHolder.commentNum);
                } else if (holder instanceof TwoImageViewHolder) {
                    // Image indexes 0 and 1 are reported for the two image views; the image count
                    // label is always cleared for this layout.
                    TwoImageViewHolder twoImageViewHolder = (TwoImageViewHolder) holder;

                    if (listMode != 5) {
                        hideIfSelf(articleData.getUserId(), twoImageViewHolder.shieldIcon);
                        twoImageViewHolder.personContainer.setVisibility(View.VISIBLE);
                        loadAvatar(twoImageViewHolder.headImage, articleData.getHeadImage());
                        bindUserInfo(articleData, twoImageViewHolder.personName, twoImageViewHolder.personSecondInfo, twoImageViewHolder.personIcon);
                    } else {
                        twoImageViewHolder.shieldIcon.setVisibility(View.GONE);
                        twoImageViewHolder.personContainer.setVisibility(View.GONE);
                    }

                    bindChildClicks(dataPositon, twoImageViewHolder.container, twoImageViewHolder.goodContainer,
                            twoImageViewHolder.commentNum, twoImageViewHolder.shieldIcon, twoImageViewHolder.personContainer);

                    bindImageClick(dataPositon, twoImageViewHolder.image1, 0);

                    bindImageClick(dataPositon, twoImageViewHolder.image2, 1);

                    bindContent(twoImageViewHolder.descInfo, articleData);

                    ArrayList<ArticleData.ArticleImageBean> images = (ArrayList<ArticleData.ArticleImageBean>) articleData.getArticleImage();

                    if (images != null && images.size() > 0) {
                        twoImageViewHolder.imageNum.setText("");
                        // Each image is loaded only when its URL is non-empty, so an empty URL
                        // leaves whatever image the recycled view last showed.
                        if (!TextUtils.isEmpty(images.get(0).getImageUrl())) {
                            RequestOptions options = new RequestOptions().placeholder(R.drawable.widgets_banner_default_img).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                            GlideHelper.with(context).applyDefaultRequestOptions(options).load(DeviceUtils.replaceS2WithS3(images.get(0).getImageUrl())).into(twoImageViewHolder.image1);
                        }

                        if (!TextUtils.isEmpty(images.get(1).getImageUrl())) {
                            RequestOptions options = new RequestOptions().placeholder(R.drawable.widgets_banner_default_img).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                            GlideHelper.with(context).applyDefaultRequestOptions(options).load(DeviceUtils.replaceS2WithS3(images.get(1).getImageUrl())).into(twoImageViewHolder.image2);
                        }
                    } else {
                        twoImageViewHolder.imageNum.setText("");
                    }

                    setTopVisibility(twoImageViewHolder.stickIcon, articleData.isTop());

                    bindPostTime(twoImageViewHolder.itemTime, articleData.getPosterTime());

                    bindLikeIcon(twoImageViewHolder.goodIcon, articleData.isLiked());
                    bindCounts(articleData.getLikedNum(), twoImageViewHolder.goodNum, articleData.getCommentNum(), twoImageViewHolder.commentNum);
                } else if (holder instanceof ThreeImageViewHolder) {
                    ThreeImageViewHolder threeImageViewHolder = (ThreeImageViewHolder) holder;

                    if (listMode != 5) {
                        hideIfSelf(articleData.getUserId(), threeImageViewHolder.shieldIcon);
                        threeImageViewHolder.personContainer.setVisibility(View.VISIBLE);
                        loadAvatar(threeImageViewHolder.headImage, articleData.getHeadImage());
                        bindUserInfo(articleData, threeImageViewHolder.personName, threeImageViewHolder.personSecondInfo, threeImageViewHolder.personIcon);
                    } else {
                        threeImageViewHolder.shieldIcon.setVisibility(View.GONE);
                        threeImageViewHolder.personContainer.setVisibility(View.GONE);
                    }

                    bindChildClicks(dataPositon, threeImageViewHolder.container, threeImageViewHolder.goodContainer,
                            threeImageViewHolder.commentNum, threeImageViewHolder.shieldIcon, threeImageViewHolder.personContainer);

                    // Indexes 0 to 2 match the position of each image in the article's image list,
                    // which the image click listener receives as imageIndex.
                    bindImageClick(dataPositon, threeImageViewHolder.image1, 0);

                    bindImageClick(dataPositon, threeImageViewHolder.image2, 1);

                    bindImageClick(dataPositon, threeImageViewHolder.image3, 2);

                    bindContent(threeImageViewHolder.descInfo, articleData);

                    ArrayList<ArticleData.ArticleImageBean> images = (ArrayList<ArticleData.ArticleImageBean>) articleData.getArticleImage();

                    if (images != null && images.size() > 0) {
                        threeImageViewHolder.imageNum.setText("");
                        if (!TextUtils.isEmpty(images.get(0).getImageUrl())) {
                            RequestOptions options = new RequestOptions().placeholder(R.drawable.widgets_banner_default_img).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                            GlideHelper.with(context).applyDefaultRequestOptions(options).load(DeviceUtils.replaceS2WithS3(images.get(0).getImageUrl())).into(threeImageViewHolder.image1);
                        }

                        // The size checks let a list shorter than three still bind its first
                        // images and leave the remaining views untouched.
                        if (images.size() > 1 && !TextUtils.isEmpty(images.get(1).getImageUrl())) {
                            RequestOptions options = new RequestOptions().placeholder(R.drawable.widgets_banner_default_img).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                            GlideHelper.with(context).applyDefaultRequestOptions(options).load(DeviceUtils.replaceS2WithS3(images.get(1).getImageUrl())).into(threeImageViewHolder.image2);
                        }

                        if (images.size() > 2 && !TextUtils.isEmpty(images.get(2).getImageUrl())) {
                            RequestOptions options = new RequestOptions().placeholder(R.drawable.widgets_banner_default_img).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                            GlideHelper.with(context).applyDefaultRequestOptions(options).load(DeviceUtils.replaceS2WithS3(images.get(2).getImageUrl())).into(threeImageViewHolder.image3);
                        }
                    } else {
                        threeImageViewHolder.imageNum.setText("");
                    }

                    setTopVisibility(threeImageViewHolder.stickIcon, articleData.isTop());

                    bindPostTime(threeImageViewHolder.itemTime, articleData.getPosterTime());

                    bindLikeIcon(threeImageViewHolder.goodIcon, articleData.isLiked());
                    bindCounts(articleData.getLikedNum(), threeImageViewHolder.goodNum, articleData.getCommentNum(), threeImageViewHolder.commentNum);
                } else if (holder instanceof FourImageViewHolder) {
                    FourImageViewHolder fourImageViewHolder = (FourImageViewHolder) holder;

                    if (listMode != 5) {
                        hideIfSelf(articleData.getUserId(), fourImageViewHolder.shieldIcon);
                        fourImageViewHolder.personContainer.setVisibility(View.VISIBLE);
                        loadAvatar(fourImageViewHolder.headImage, articleData.getHeadImage());
                        bindUserInfo(articleData, fourImageViewHolder.personName, fourImageViewHolder.personSecondInfo, fourImageViewHolder.personIcon);
                    } else {
                        fourImageViewHolder.shieldIcon.setVisibility(View.GONE);
                        fourImageViewHolder.personContainer.setVisibility(View.GONE);
                    }

                    bindChildClicks(dataPositon, fourImageViewHolder.container, fourImageViewHolder.goodContainer,
                            fourImageViewHolder.commentNum, fourImageViewHolder.shieldIcon, fourImageViewHolder.personContainer);

                    bindImageClick(dataPositon, fourImageViewHolder.image1, 0);

                    bindImageClick(dataPositon, fourImageViewHolder.image2, 1);

                    bindImageClick(dataPositon, fourImageViewHolder.image3, 2);

                    bindImageClick(dataPositon, fourImageViewHolder.image4, 3);

                    bindContent(fourImageViewHolder.descInfo, articleData);

                    ArrayList<ArticleData.ArticleImageBean> images = (ArrayList<ArticleData.ArticleImageBean>) articleData.getArticleImage();

                    if (images != null) {
                        // Unlike the two- and three-image layouts, this one shows the image count,
                        // for example "4".
                        fourImageViewHolder.imageNum.setText("" + images.size());
                        if (images.size() > 0 && !TextUtils.isEmpty(images.get(0).getImageUrl())) {
                            RequestOptions options = new RequestOptions().placeholder(R.drawable.widgets_banner_default_img).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                            GlideHelper.with(context).applyDefaultRequestOptions(options).load(DeviceUtils.replaceS2WithS3(images.get(0).getImageUrl())).into(fourImageViewHolder.image1);
                        }
                        if (images.size() > 1 && !TextUtils.isEmpty(images.get(1).getImageUrl())) {
                            RequestOptions options = new RequestOptions().placeholder(R.drawable.widgets_banner_default_img).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                            GlideHelper.with(context).applyDefaultRequestOptions(options).load(DeviceUtils.replaceS2WithS3(images.get(1).getImageUrl())).into(fourImageViewHolder.image2);
                        }
                        if (images.size() > 2 && !TextUtils.isEmpty(images.get(2).getImageUrl())) {
                            RequestOptions options = new RequestOptions().placeholder(R.drawable.widgets_banner_default_img).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                            GlideHelper.with(context).applyDefaultRequestOptions(options).load(DeviceUtils.replaceS2WithS3(images.get(2).getImageUrl())).into(fourImageViewHolder.image3);
                        }
                        if (!TextUtils.isEmpty(images.get(3).getImageUrl())) {
                            RequestOptions options = new RequestOptions().placeholder(R.drawable.widgets_banner_default_img).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                            GlideHelper.with(context).applyDefaultRequestOptions(options).load(DeviceUtils.replaceS2WithS3(images.get(3).getImageUrl())).into(fourImageViewHolder.image4);
                        }
                    } else {
                        fourImageViewHolder.imageNum.setText("");
                    }

                    setTopVisibility(fourImageViewHolder.stickIcon, articleData.isTop());

                    bindPostTime(fourImageViewHolder.itemTime, articleData.getPosterTime());

                    bindLikeIcon(fourImageViewHolder.goodIcon, articleData.isLiked());
                    bindCounts(articleData.getLikedNum(), fourImageViewHolder.goodNum, articleData.getCommentNum(), fourImageViewHolder.commentNum);
                } else if (holder instanceof MoreImageViewHolder) {
                    // Five or more images are shown in a horizontal inner RecyclerView instead of
                    // fixed image views.
                    ArrayList<ArticleData.ArticleImageBean> images = (ArrayList<ArticleData.ArticleImageBean>) articleData.getArticleImage();

                    MoreImageViewHolder moreImageViewHolder = (MoreImageViewHolder) holder;

                    if (listMode != 5) {
                        hideIfSelf(articleData.getUserId(), moreImageViewHolder.shieldIcon);
                        moreImageViewHolder.personContainer.setVisibility(View.VISIBLE);
                        loadAvatar(moreImageViewHolder.headImage, articleData.getHeadImage());
                        bindUserInfo(articleData, moreImageViewHolder.personName, moreImageViewHolder.personSecondInfo, moreImageViewHolder.personIcon);
                    } else {
                        moreImageViewHolder.shieldIcon.setVisibility(View.GONE);
                        moreImageViewHolder.personContainer.setVisibility(View.GONE);
                    }

                    // Shows the total number of images, for example "7" for seven images.
                    moreImageViewHolder.imageNum.setText("" + images.size());

                    // A new layout manager and a new ArticleImageAdapter are created on every
                    // bind, so the inner list never shows images from the previous article bound
                    // to this holder.
                    LinearLayoutManager manager = new LinearLayoutManager(context);
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    // Recycles the inner list's children into the shared pool when that list is
                    // detached from the window, so they can be reused by other rows.
                    manager.setRecycleChildrenOnDetach(true);
                    moreImageViewHolder.moreRecycler.setLayoutManager(manager);

                    // Passes the image click listener as it is now and the article index, so taps
                    // in the inner list report the same article index as the other layouts.
                    ArticleImageAdapter adapter = new ArticleImageAdapter(images, context, imageClickListener, dataPositon);
                    moreImageViewHolder.moreRecycler.setAdapter(adapter);

                    bindChildClicks(dataPositon, moreImageViewHolder.container, moreImageViewHolder.goodContainer,
                            moreImageViewHolder.commentNum, moreImageViewHolder.shieldIcon, moreImageViewHolder.personContainer);

                    bindContent(moreImageViewHolder.descInfo, articleData);
                    setTopVisibility(moreImageViewHolder.stickIcon, articleData.isTop());

                    bindPostTime(moreImageViewHolder.itemTime, articleData.getPosterTime());

                    bindLikeIcon(moreImageViewHolder.goodIcon, articleData.isLiked());
                    bindCounts(articleData.getLikedNum(), moreImageViewHolder.goodNum, articleData.getCommentNum(), moreImageViewHolder.commentNum);
                } else if (holder instanceof QaViewHolder) {
                    // The question row shows the question text, an optional answer, a solved
                    // marker, up to three answerer avatars and the answer count; its setup runs
                    // inside its own try so a failure there is printed and binding carries on with
                    // the clicks and text below.
                    QaViewHolder qaViewHolder = null;
                    try {
                        qaViewHolder = (QaViewHolder) holder;
                        if (listMode != 5) {
                            hideIfSelf(articleData.getUserId(), qaViewHolder.shieldIcon);
                            qaViewHolder.personContainer.setVisibility(View.VISIBLE);
                            loadAvatar(qaViewHolder.headImage, articleData.getHeadImage());
                            bindUserInfo(articleData, qaViewHolder.personName, qaViewHolder.personSecondInfo, qaViewHolder.personIcon);
                        } else {
                            qaViewHolder.shieldIcon.setVisibility(View.GONE);
                            qaViewHolder.personContainer.setVisibility(View.GONE);
                        }
                        LayoutInflater inflater = LayoutInflater.from(context);
                        // Clears avatars added by an earlier bind of this recycled holder before
                        // adding the new ones, so they never pile up.
                        qaViewHolder.headerPile.removeAllViews();
                        if (articleData.getCommentatorNum() > 0 && articleData.getHeadCommentatorImage() != null && articleData.getHeadCommentatorImage().size() > 0) {
                            // 显示头像区域
                            int size = articleData.getHeadCommentatorImage().size();
                            // At most three avatars are added even when more image URLs are
                            // present; with five URLs only the first three appear.
                            for (int i = 0; i < size && i < 3; i++) {
                                CircleImageView2 headerImageView = (CircleImageView2) inflater.inflate(
                                        R.layout.mushroom_community_item_pile_layout_imageview, qaViewHolder.headerPile, false);
                                RequestOptions options = new RequestOptions()
                                        .placeholder(R.drawable.mushroom_common_default_avatar)
                                        .dontAnimate();
                                GlideHelper.with(context).applyDefaultRequestOptions(options).load(articleData.getHeadCommentatorImage().get(i)).into(headerImageView);
                                qaViewHolder.headerPile.addView(headerImageView);

                            }
                        }

                        // A reply that is null, empty, or only spaces and newlines hides the
                        // answer area and clears its text.
                        if (articleData.getReply() == null || TextUtils.isEmpty(articleData.getReply().getReplyContext()) ||
                                TextUtils.isEmpty(articleData.getReply().getReplyContext().trim().replace("\n", ""))) {
                            qaViewHolder.answerInfo.setText("");
                            qaViewHolder.answerContainer.setVisibility(View.GONE);
                        } else {
                            // A non-blank reply is shown only for solution states 1 and 2, trimmed
                            // and with newlines removed; any other state hides it.
                            if (articleData.getSolutionState() == 2 || articleData.getSolutionState() == 1) {
                                qaViewHolder.answerInfo.setText(articleData.getReply().getReplyContext().trim().replace("\n", ""));
                                qaViewHolder.answerContainer.setVisibility(View.VISIBLE);
                            } else {
                                qaViewHolder.answerInfo.setText("");
                                qaViewHolder.answerContainer.setVisibility(View.GONE);
                            }
                        }

                        // State 2 gets the resolved text and colour; state 0 gets the waiting text
                        // and any other state the unresolved text, both in the unresolved colour.
                        if (articleData.getSolutionState() == 2) {
                            qaViewHolder.qaIcon.setText(context.getResources().getString(R.string.mushroom_community_comment_resolve));
                            qaViewHolder.qaIcon.setTextColor(context.getResources().getColor(R.color.mushroom_community_qa_solve_color));
                        } else {
                            String hintStr = articleData.getSolutionState() == 0 ? context.getResources().getString(R.string.mushroom_community_comment_wait_answer) :
                                    context.getResources().getString(R.string.mushroom_community_comment_not_resolve);
                            qaViewHolder.qaIcon.setText(hintStr);
                            qaViewHolder.qaIcon.setTextColor(context.getResources().getColor(R.color.mushroom_community_qa_not_solve_color));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only the container, shield and author block get click handlers here, each
                    // reporting the article index and the clicked view; these are set outside the
                    // inner try, so they still run if that setup threw.
                    if (childClickListener != null) {
                        qaViewHolder.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                childClickListener.onChildClicked(dataPositon, v);
                            }
                        });
                        qaViewHolder.shieldIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                childClickListener.onChildClicked(dataPositon, v);
                            }
                        });
                        qaViewHolder.personContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                childClickListener.onChildClicked(dataPositon, v);
                            }
                        });
                    }
                    // The question text prefers the title once trimmed and stripped of newlines,
                    // falls back to the content cleaned the same way, and is empty when both are
                    // blank.
                    if (!TextUtils.isEmpty(articleData.getArticleTitle()) && !TextUtils.isEmpty(articleData.getArticleTitle().trim().replace("\n", ""))
                            || !TextUtils.isEmpty(articleData.getContent()) && !TextUtils.isEmpty(articleData.getContent().trim().replace("\n", ""))) {
                        if (!TextUtils.isEmpty(articleData.getArticleTitle()) && !TextUtils.isEmpty(articleData.getArticleTitle().trim().replace("\n", ""))) {
                            qaViewHolder.questInfo.setText(articleData.getArticleTitle().trim().replace("\n", ""));
                        } else {
                            qaViewHolder.questInfo.setText(articleData.getContent().trim().replace("\n", ""));
                        }
                    } else {
                        qaViewHolder.questInfo.setText("");
                    }

                    // The essence icon appears only for popular posts and never in list mode 5.
                    if (listMode != 5) {
                        if (articleData.isPopular()) {
                            qaViewHolder.essenceIcon.setVisibility(View.VISIBLE);
                        } else {
                            qaViewHolder.essenceIcon.setVisibility(View.GONE);
                        }
                    } else {
                        qaViewHolder.essenceIcon.setVisibility(View.GONE);
                    }

                    setTopVisibility(qaViewHolder.stickIcon, articleData.isTop());

                    bindPostTime(qaViewHolder.questTime, articleData.getPosterTime());

                    // The count shown is the number of commentators; 0 or less clears the text.
                    int answerCount = articleData.getCommentatorNum();

                    if (answerCount > 0) {
                        // Counts of 1000 and above are shown as "999+", so 999 shows as "999" and
                        // 1000 as "999+"; the string is then placed into a formatted resource
                        // string.
                        String answerCountStr = answerCount < 1000 ? answerCount + "" : "999+";

                        String answerString = String.format(context.getString(R.string.mushroom_community_str_qa_have_answer), answerCountStr);
                        qaViewHolder.replyInfo.setText(answerString);
                    } else {
                        qaViewHolder.replyInfo.setText("");
                    }

                } else if (holder instanceof AdViewHolder && !articleData.isCloseAd()) {
                    // The container has no children only on its first bind, so the ad is requested
                    // once per container and rebinding a filled container does nothing.
                    if (((ViewGroup) holder.itemView).getChildCount() == 0) {
                        // Registers the container under the adapter position (header included) and
                        // the ad view type before the ad is shown.
                        tracker.cacheView(position, ArticleAdapter.adViewType, holder.itemView);
                        // The close callback captures this bind's adapter position and article,
                        // and closeAd uses that same position to remove the cached view.
                        AdManager.getInstance().showAd((Activity) context, (ViewGroup) holder.itemView, () -> closeAd(position, articleData));
                    }
                }
            }
        } catch (Exception e) {
            // Catches any failure in the bind, including a wrong cast or an index outside the
            // list, and prints it instead of crashing the list.
            e.printStackTrace();
        }
    }

    /**
     * Removes the cached ad view and flags the article as closed, so later binds of that article
     * skip the ad branch entirely.
     */
    private void closeAd(int position, ArticleData articleData) {
        tracker.removeView(position);
        articleData.setCloseAd(true);
    }

    /**
     * Shows the article content with its labels made clickable. The built text is stored on the
     * article with setSpannableData, so spans are built once per article and reused on later
     * binds; if setting stored or new text throws, plain cleaned text is shown and stored instead.
     */
    private void bindContent(TextView descInfo, ArticleData articleData) {
        if (articleData != null) {
            // Content is cleaned before any check, so content made only of spaces and newlines
            // counts as empty and hides the view.
            String contentStr = articleData.getContent();
            if (!TextUtils.isEmpty(contentStr)) {
                // 去掉首尾空白及所有换行
                contentStr = contentStr.trim().replace("\n", "");
            }

            List<ArticleData.LabelModelData> labels = articleData.getLabelModel();

            if (!TextUtils.isEmpty(contentStr)) {
                // Reuses the spannable text built by an earlier bind of the same article.
                if (!TextUtils.isEmpty(articleData.getSpannableData())) {
                    descInfo.setVisibility(View.VISIBLE);
                    try {
                        descInfo.setText(articleData.getSpannableData());
                        descInfo.setMovementMethod(ClickableMovementMethod.getInstance());
                    } catch (Exception e) {
                        // Replaces the stored text with plain content, so the next bind of this
                        // article takes the cached path with text that has no spans.
                        e.printStackTrace();
                        articleData.setSpannableData(contentStr);

                        descInfo.setMovementMethod(null);
                        descInfo.setText(contentStr);
                    }
                } else {
                    descInfo.setVisibility(View.VISIBLE);
                    try {
                        // Builds the spans from the cleaned content, so label matches are searched
                        // in the text the user actually sees.
                        CharSequence sequence = buildLabelSpans(contentStr, labels);
                        descInfo.setText(sequence);
                        descInfo.setMovementMethod(ClickableMovementMethod.getInstance());
                        articleData.setSpannableData(sequence);
                    } catch (Exception e) {
                        e.printStackTrace();

                        descInfo.setMovementMethod(null);
                        descInfo.setText(contentStr);
                        articleData.setSpannableData(contentStr);
                    }
                }
            } else {
                // Empty content hides the view and clears it so a recycled view shows no stale
                // text.
                descInfo.setVisibility(View.GONE);
                descInfo.setMovementMethod(ClickableMovementMethod.getInstance());
                descInfo.setText("");
            }
        }
    }

    /**
     * Attaches a listener that reports the article index, the tapped view and the image index;
     * imageClickListener is looked up when the tap happens, not when the listener is set.
     */
    private void bindImageClick(final int position, View imageview, final int clickIndex) {
        if (imageview != null) {
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageClickListener != null) {
                        imageClickListener.onImageCLick(position, v, clickIndex);
                    }
                }
            });
        }
    }

    /**
     * Hides the shield icon when the post's author is the signed-in user. The numeric id is turned
     * into text before comparing, so id 42 matches a stored user id of "42".
     */
    private void hideIfSelf(long userId, View shieldIcon) {
        if (shieldIcon != null) {
            shieldIcon.setVisibility(UserSettings.getUserId().equals("" + userId) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if (headerView == null) return articles.size();

        return articles.size() + 1;
    }

    /**
     * Maps a holder to its article index by removing the header offset; with a header, layout
     * position 1 is article 0.
     */
    private int toArticlePosition(RecyclerView.ViewHolder holder) {
        final int actualPosition = holder.getLayoutPosition();
        if (headerView != null) return actualPosition - 1;
        return actualPosition;
    }

    /**
     * Inverse of toArticlePosition for callers that hold an article index and need the adapter
     * position, for example to notify a single item; article 0 becomes position 1 with a header.
     */
    public int toItemPosition(int articlePosition) {
        if (headerView != null) return articlePosition + 1;
        return articlePosition;
    }

    /**
     * Formats the like and comment counts the same way: 1 to 999 as the number, above 999 as
     * "999+", and 0 or negative as "0". Example: 1500 likes show "999+", 0 comments show "0".
     * Either view may be null and is then skipped.
     */
    public void bindCounts(int likeNum, TextView goodNum, int commentNum, TextView commentView) {
        if (goodNum != null) {
            if (likeNum > 0 && likeNum <= 999) {
                goodNum.setText(likeNum + "");
            } else if (likeNum > 999) {
                goodNum.setText("999+");
            } else {
                goodNum.setText("0");
            }
        }
        if (commentView != null) {
            if (commentNum > 0 && commentNum <= 999) {
                commentView.setText(commentNum + "");
            } else if (commentNum > 999) {
                commentView.setText("999+");
            } else {
                commentView.setText("0");
            }
        }
    }

    /**
     * Picks the pressed or plain like drawable from the liked flag; the icon view must not be
     * null.
     */
    public void bindLikeIcon(ImageView likeIcon, boolean like) {
        if (like) {
            likeIcon.setImageResource(R.drawable.mushroom_community_dynamic_good_press_icon);
        } else {
            likeIcon.setImageResource(R.drawable.mushroom_community_dynamic_good_icon);
        }
    }

    /**
     * Loads an author avatar with the default avatar as placeholder; does nothing when the view or
     * context is null, and hands a null or empty URL to Glide as it is.
     */
    public void loadAvatar(ImageView headImageView, String headUrl) {
        if (headImageView != null && context != null) {
            RequestOptions options = new RequestOptions().placeholder(R.drawable.mushroom_common_default_avatar)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            GlideHelper.with(context).applyDefaultRequestOptions(options).load(headUrl).into(headImageView);
        }
    }

    /**
     * Shows the top marker only for articles flagged as top, and hides it otherwise so recycled
     * rows do not keep it.
     */
    public void setTopVisibility(TextView topHint, boolean isTop) {
        if (isTop) {
            topHint.setVisibility(View.VISIBLE);
        } else {
            topHint.setVisibility(View.GONE);
        }
    }

    /**
     * Divides the post time by 1000 before relative formatting, so 5000 becomes 5; an empty result
     * hides the time view.
     */
    public void bindPostTime(TextView postTime, long articleTime) {
        String dateStr = DateTimeUtils.formatRelativeTime(articleTime / 1000);
        if (!TextUtils.isEmpty(dateStr)) {
            postTime.setVisibility(View.VISIBLE);
            postTime.setText(dateStr);
        } else {
            postTime.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the author name, a second line built from location and vehicle, and the user type
     * image. The second line and type image views must not be null, while the name view may be.
     */
    private void bindUserInfo(ArticleData articleData, TextView personName, TextView personSecondInfo, RoundedImageView forumLevelIv) {
        if (personName != null) {
            if (!TextUtils.isEmpty(articleData.getUserName())) {
                personName.setText(articleData.getUserName());
            } else {
                // Falls back to a fixed name when the article has no user name, so the name field
                // is never blank.
                personName.setText("Roadmate");
            }
        }

        String geographyPos = articleData.getGeographyPosition();
        String vehicle = articleData.getVehicleType();
        if (TextUtils.isEmpty(geographyPos) && TextUtils.isEmpty(vehicle)) {
            personSecondInfo.setVisibility(View.GONE);
            personSecondInfo.setText("");
        } else {
            personSecondInfo.setVisibility(View.VISIBLE);
            // Location and vehicle are joined by one space when both exist. Example: location "A"
            // and vehicle "B" give "A B"; only "A" gives "A"; only "B" gives "B".
            String secondInfo = !TextUtils.isEmpty(geographyPos) ? geographyPos + (!TextUtils.isEmpty(vehicle) ? " " + vehicle : "") : vehicle;
            personSecondInfo.setText(secondInfo);
        }

        // The type image is shown only when isMOGU is true and a type image URL is present;
        // otherwise the view is hidden.
        if (articleData.isMOGU() && !TextUtils.isEmpty(articleData.getUserTypeImage())) {
            forumLevelIv.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions().dontAnimate().placeholder(R.drawable.mushroom_community_dynamic_person_desc_icon)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            GlideHelper.with(context).load(articleData.getUserTypeImage()).apply(requestOptions).into(forumLevelIv);
        } else {
            forumLevelIv.setVisibility(View.GONE);
        }
    }

    /**
     * Wires up to five click targets of a row to childClickListener, each reporting the article
     * index and the clicked view. Nothing is wired when no listener is set at bind time, and any
     * null view is skipped.
     */
    private void bindChildClicks(int articlePosition, View container, View likeIcon, View commentIcon, View shieldIcon, View secondInfo) {
        if (childClickListener != null) {
            if (container != null) {
                // The lambdas capture the article index from this bind, so a row moved without
                // rebinding still reports its old index.
                container.setOnClickListener(v -> onFirstClick(articlePosition, v));
            }
            if (likeIcon != null) {
                likeIcon.setOnClickListener(v -> onSecondClick(articlePosition, v));
            }
            if (commentIcon != null) {
                commentIcon.setOnClickListener(v -> onThirdClick(articlePosition, v));
            }
            if (shieldIcon != null) {
                shieldIcon.setOnClickListener(v -> onFourthClick(articlePosition, v));
            }
            if (secondInfo != null) {
                secondInfo.setOnClickListener(v -> onFifthClick(articlePosition, v));
            }
        }
    }

    /**
     * The five click helpers differ only in name; each forwards the article index and the tapped
     * view to the same listener method.
     */
    private void onFirstClick(int articlePosition, View container) {
        childClickListener.onChildClicked(articlePosition, container);
    }

    private void onSecondClick(int articlePosition, View likeIcon) {
        childClickListener.onChildClicked(articlePosition, likeIcon);
    }

    private void onThirdClick(int articlePosition, View commentIcon) {
        childClickListener.onChildClicked(articlePosition, commentIcon);
    }

    private void onFourthClick(int articlePosition, View shieldIcon) {
        childClickListener.onChildClicked(articlePosition, shieldIcon);
    }

    private void onFifthClick(int articlePosition, View secondInfo) {
        childClickListener.onChildClicked(articlePosition, secondInfo);
    }

    /**
     * Marks every occurrence of each label name in the content as a clickable span and returns the
     * spanned text. Returns the content unchanged when it is empty or there are no labels. Labels
     * with a null or empty name are skipped.
     */
    private CharSequence buildLabelSpans(String serContent, List<ArticleData.LabelModelData> labels) {
        if (!TextUtils.isEmpty(serContent) && labels != null && labels.size() >= 1) {
            SpannableBuilder labelSpan = new SpannableBuilder(serContent);
            int labelSize = labels.size();
            for (int i = 0; i < labelSize; i++) {
                final ArticleData.LabelModelData label = labels.get(i);
                if (label != null && !TextUtils.isEmpty(label.getLabelName())) {
                    // Quotes the label name so characters such as a dot or bracket are matched
                    // literally rather than as regex syntax.
                    Pattern p = Pattern.compile(Pattern.quote(label.getLabelName()));
                    Matcher m = p.matcher(labelSpan);
                    while (m.find()) {
                        String match = m.group();
                        int start = m.start();

                        labelSpan.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // In list mode 4 a label tap posts a SwitchTabEvent carrying the
                                // label id on the default EventBus; in every other mode it opens
                                // HotTopicActivity for that label with the value 2.
                                if (listMode == 4) {
                                    SwitchTabEvent event = new SwitchTabEvent(0, label.getLabelId(), "");
                                    EventBus.getDefault().post(event);
                                } else {
                                    HotTopicActivity.start(context, label.getLabelId(), 2);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(context.getResources().getColor(R.color.mushroom_community_slider_selected_bg));
                                ds.setUnderlineText(false);
                            }
                        }, start, start + match.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // Appends a zero-width space after the content, so the text never ends inside a label
            // span.
            labelSpan.append("\u200B");
            return labelSpan;
        } else {
            return serContent;
        }
    }

    /**
     * Receives image taps with the article index (header excluded), the tapped view and the
     * image's index in the article's image list.
     */
    public interface OnImageClickListener {
        void onImageCLick(int articlePosition, View view, int imageIndex);
    }

    /**
     * Receives taps on row parts with the article index and the tapped view; the listener tells
     * the container, like, comment, shield and author block apart by that view.
     */
    public interface OnChildClickListener {
        void onChildClicked(int articlePosition, View view);
    }

    /**
     * Wraps the single headerView given to setHeaderView; it has no bind step.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the question row's views, looked up once by id when the holder is created.
     */
    protected static class QaViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public CircleImageView headImage;
        public TextView personName;
        public RoundedImageView personIcon;
        public TextView personSecondInfo;
        public TextView questInfo;
        public TextView answerInfo;
        public TextView questTime;
        public PileLayout headerPile;
        public TextView replyInfo;
        public ImageView essenceIcon;
        public TextView stickIcon;
        public ImageView shieldIcon;
        public TextView qaIcon;
        public LinearLayout answerContainer;
        public LinearLayout askContainer;
        public View personContainer;

        /**
         * Author row ids are the same ones the image layouts use, so the shared helpers such as
         * bindUserInfo and hideIfSelf work on every layout.
         */
        public QaViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.community_qa_container);
            headImage = itemView.findViewById(R.id.item_community_dynamic_head_image);
            personName = itemView.findViewById(R.id.item_community_dynamic_person_name);
            personIcon = itemView.findViewById(R.id.item_community_dynamic_person_icon);
            personSecondInfo = itemView.findViewById(R.id.item_community_dynamic_person_second_info);
            questInfo = itemView.findViewById(R.id.community_qa_quest_info);
            answerInfo = itemView.findViewById(R.id.community_qa_answer_info);
            questTime = itemView.findViewById(R.id.community_qa_quest_time);
            headerPile = itemView.findViewById(R.id.community_qa_header_pile);
            replyInfo = itemView.findViewById(R.id.item_community_qa_bottom_reply_info);
            essenceIcon = itemView.findViewById(R.id.community_dynamic_essence);
            stickIcon = itemView.findViewById(R.id.item_community_dynamic_stick_icon);
            shieldIcon = itemView.findViewById(R.id.item_community_shield);
            qaIcon = itemView.findViewById(R.id.item_community_qa_icon);
            answerContainer = itemView.findViewById(R.id.community_detail_answer_container);
            askContainer = itemView.findViewById(R.id.community_detail_ask_container);
            personContainer = itemView.findViewById(R.id.community_dynamic_person_container);
        }
    }

    /**
     * Holds the views of the four-image layout, including four fixed image views, looked up once
     * by id.
     */
    protected static class FourImageViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public CircleImageView headImage;
        public TextView personName;
        public RoundedImageView personIcon;
        public TextView personSecondInfo;
        public EllipsizeTextView descInfo;
        public TextView stickIcon;
        public TextView itemTime;
        public ImageView goodIcon;
        public TextView goodNum;
        public ImageView commentIcon;
        public TextView commentNum;
        public FourCornerRoundImageView image1;
        public FourCornerRoundImageView image2;
        public FourCornerRoundImageView image3;
        public FourCornerRoundImageView image4;
        public ImageView essenceIcon;

        public LinearLayout goodContainer;
        public LinearLayout commentContainer;
        public TextView imageNum;
        public HorizontalScrollView scrollView;

        public ImageView shieldIcon;
        public View personContainer;

        /**
         * Uses the same ids image1 to image4 as the two- and three-image layouts, so each layout
         * file must define those ids for its own image views.
         */
        public FourImageViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.community_dynamic_container);
            headImage = itemView.findViewById(R.id.item_community_dynamic_head_image);
            personName = itemView.findViewById(R.id.item_community_dynamic_person_name);
            personIcon = itemView.findViewById(R.id.item_community_dynamic_person_icon);
            personSecondInfo = itemView.findViewById(R.id.item_community_dynamic_person_second_info);
            descInfo = itemView.findViewById(R.id.community_dynamic_desc_info);
            stickIcon = itemView.findViewById(R.id.item_community_dynamic_stick_icon);
            itemTime = itemView.findViewById(R.id.item_community_dynamic_item_time);
            goodIcon = itemView.findViewById(R.id.community_dynamic_good_icon);
            goodNum = itemView.findViewById(R.id.community_dynamic_good_num);
            commentIcon = itemView.findViewById(R.id.community_dynamic_comment_icon);
            commentNum = itemView.findViewById(R.id.community_dynamic_comment_num);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
            image4 = itemView.findViewById(R.id.image4);
            essenceIcon = itemView.findViewById(R.id.community_dynamic_essence);
            goodContainer = itemView.findViewById(R.id.community_dynamic_good_container);
            commentContainer = itemView.findViewById(R.id.community_dynamic_comment_container);
            imageNum = itemView.findViewById(R.id.item_community_dynamic_image_num);
            scrollView = itemView.findViewById(R.id.item_community_dynamic_scrollview);

            shieldIcon = itemView.findViewById(R.id.item_community_shield);
            personContainer = itemView.findViewById(R.id.community_dynamic_person_container);
        }
    }


    /**
     * Holds the views of the three-image layout, looked up once by id.
     */
    protected static class ThreeImageViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public CircleImageView headImage;
        public TextView personName;
        public RoundedImageView personIcon;
        public TextView personSecondInfo;
        public EllipsizeTextView descInfo;
        public TextView stickIcon;
        public TextView itemTime;
        public ImageView goodIcon;
        public TextView goodNum;
        public ImageView commentIcon;
        public TextView commentNum;
        public FourCornerRoundImageView image1;
        public FourCornerRoundImageView image2;
        public FourCornerRoundImageView image3;
        public ImageView essenceIcon;

        public LinearLayout goodContainer;
        public LinearLayout commentContainer;
        public TextView imageNum;
        public HorizontalScrollView scrollView;
        public ImageView shieldIcon;
        public View personContainer;

        public ThreeImageViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.community_dynamic_container);
            headImage = itemView.findViewById(R.id.item_community_dynamic_head_image);
            personName = itemView.findViewById(R.id.item_community_dynamic_person_name);
            personIcon = itemView.findViewById(R.id.item_community_dynamic_person_icon);
            personSecondInfo = itemView.findViewById(R.id.item_community_dynamic_person_second_info);
            descInfo = itemView.findViewById(R.id.community_dynamic_desc_info);
            stickIcon = itemView.findViewById(R.id.item_community_dynamic_stick_icon);
            itemTime = itemView.findViewById(R.id.item_community_dynamic_item_time);
            goodIcon = itemView.findViewById(R.id.community_dynamic_good_icon);
            goodNum = itemView.findViewById(R.id.community_dynamic_good_num);
            commentIcon = itemView.findViewById(R.id.community_dynamic_comment_icon);
            commentNum = itemView.findViewById(R.id.community_dynamic_comment_num);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
            essenceIcon = itemView.findViewById(R.id.community_dynamic_essence);
            goodContainer = itemView.findViewById(R.id.community_dynamic_good_container);
            commentContainer = itemView.findViewById(R.id.community_dynamic_comment_container);
            imageNum = itemView.findViewById(R.id.item_community_dynamic_image_num);
            scrollView = itemView.findViewById(R.id.item_community_dynamic_scrollview);

            shieldIcon = itemView.findViewById(R.id.item_community_shield);
            personContainer = itemView.findViewById(R.id.community_dynamic_person_container);
        }
    }

    /**
     * Holds the views of the two-image layout, looked up once by id.
     */
    protected static class TwoImageViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public CircleImageView headImage;
        public TextView personName;
        public RoundedImageView personIcon;
        public TextView personSecondInfo;
        public EllipsizeTextView descInfo;
        public TextView stickIcon;
        public TextView itemTime;
        public ImageView goodIcon;
        public TextView goodNum;
        public ImageView commentIcon;
        public TextView commentNum;
        public FourCornerRoundImageView image1;
        public FourCornerRoundImageView image2;
        public ImageView essenceIcon;
        public LinearLayout goodContainer;
        public LinearLayout commentContainer;
        public TextView imageNum;
        public ImageView shieldIcon;
        public View personContainer;

        public TwoImageViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.community_dynamic_container);
            headImage = itemView.findViewById(R.id.item_community_dynamic_head_image);
            personName = itemView.findViewById(R.id.item_community_dynamic_person_name);
            personIcon = itemView.findViewById(R.id.item_community_dynamic_person_icon);
            personSecondInfo = itemView.findViewById(R.id.item_community_dynamic_person_second_info);
            descInfo = itemView.findViewById(R.id.community_dynamic_desc_info);
            stickIcon = itemView.findViewById(R.id.item_community_dynamic_stick_icon);
            itemTime = itemView.findViewById(R.id.item_community_dynamic_item_time);
            goodIcon = itemView.findViewById(R.id.community_dynamic_good_icon);
            goodNum = itemView.findViewById(R.id.community_dynamic_good_num);
            commentIcon = itemView.findViewById(R.id.community_dynamic_comment_icon);
            commentNum = itemView.findViewById(R.id.community_dynamic_comment_num);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            essenceIcon = itemView.findViewById(R.id.community_dynamic_essence);
            goodContainer = itemView.findViewById(R.id.community_dynamic_good_container);
            commentContainer = itemView.findViewById(R.id.community_dynamic_comment_container);
            imageNum = itemView.findViewById(R.id.item_community_dynamic_image_num);
            shieldIcon = itemView.findViewById(R.id.item_community_shield);
            personContainer = itemView.findViewById(R.id.community_dynamic_person_container);
        }
    }

    /**
     * Holds the views of the one-image layout; oneImage must sit in a FrameLayout because
     * onBindViewHolder casts its layout params to FrameLayout.LayoutParams when capping its size.
     */
    protected static class OneImageViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public CircleImageView headImage;
        public TextView personName;
        public RoundedImageView personIcon;
        public TextView personSecondInfo;
        public EllipsizeTextView descInfo;
        public FourCornerRoundImageView oneImage;
        public FrameLayout imagesContainer;
        public TextView stickIcon;
        public TextView itemTime;
        public ImageView goodIcon;
        public TextView goodNum;
        public ImageView commentIcon;
        public TextView commentNum;
        public ImageView essenceIcon;
        public LinearLayout goodContainer;
        public LinearLayout commentContainer;
        public ImageView shieldIcon;
        public View personContainer;

        public OneImageViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.community_dynamic_container);
            headImage = itemView.findViewById(R.id.item_community_dynamic_head_image);
            personName = itemView.findViewById(R.id.item_community_dynamic_person_name);
            personIcon = itemView.findViewById(R.id.item_community_dynamic_person_icon);
            personSecondInfo = itemView.findViewById(R.id.item_community_dynamic_person_second_info);
            descInfo = itemView.findViewById(R.id.community_dynamic_desc_info);
            oneImage = itemView.findViewById(R.id.item_community_dynamic_one_image);
            imagesContainer = itemView.findViewById(R.id.community_dynamic_images_container);
            stickIcon = itemView.findViewById(R.id.item_community_dynamic_stick_icon);
            itemTime = itemView.findViewById(R.id.item_community_dynamic_item_time);
            goodIcon = itemView.findViewById(R.id.community_dynamic_good_icon);
            goodNum = itemView.findViewById(R.id.community_dynamic_good_num);
            commentIcon = itemView.findViewById(R.id.community_dynamic_comment_icon);
            commentNum = itemView.findViewById(R.id.community_dynamic_comment_num);
            essenceIcon = itemView.findViewById(R.id.community_dynamic_essence);
            goodContainer = itemView.findViewById(R.id.community_dynamic_good_container);
            commentContainer = itemView.findViewById(R.id.community_dynamic_comment_container);
            shieldIcon = itemView.findViewById(R.id.item_community_shield);
            personContainer = itemView.findViewById(R.id.community_dynamic_person_container);
        }
    }

    /**
     * Holds the views of the layout for five or more images, which shows them in a horizontal
     * inner list instead of fixed image views.
     */
    protected static class MoreImageViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public CircleImageView headImage;
        public TextView personName;
        public RoundedImageView personIcon;
        public TextView personSecondInfo;
        public EllipsizeTextView descInfo;
        public RecyclerView moreRecycler;
        public TextView imageNum;
        public TextView stickIcon;
        public TextView itemTime;
        public ImageView goodIcon;
        public TextView goodNum;
        public ImageView commentIcon;
        public TextView commentNum;
        public ImageView essenceIcon;
        public LinearLayout goodContainer;
        public LinearLayout commentContainer;
        public ImageView shieldIcon;
        public View personContainer;

        public MoreImageViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.community_dynamic_container);
            headImage = itemView.findViewById(R.id.item_community_dynamic_head_image);
            personName = itemView.findViewById(R.id.item_community_dynamic_person_name);
            personIcon = itemView.findViewById(R.id.item_community_dynamic_person_icon);
            personSecondInfo = itemView.findViewById(R.id.item_community_dynamic_person_second_info);
            descInfo = itemView.findViewById(R.id.community_dynamic_desc_info);
            // The inner list whose layout manager and adapter are replaced on every bind.
            moreRecycler = itemView.findViewById(R.id.item_community_dynamic_more_recycler);
            imageNum = itemView.findViewById(R.id.item_community_dynamic_image_num);
            stickIcon = itemView.findViewById(R.id.item_community_dynamic_stick_icon);
            itemTime = itemView.findViewById(R.id.item_community_dynamic_item_time);
            goodIcon = itemView.findViewById(R.id.community_dynamic_good_icon);
            goodNum = itemView.findViewById(R.id.community_dynamic_good_num);
            commentIcon = itemView.findViewById(R.id.community_dynamic_comment_icon);
            commentNum = itemView.findViewById(R.id.community_dynamic_comment_num);
            essenceIcon = itemView.findViewById(R.id.community_dynamic_essence);
            goodContainer = itemView.findViewById(R.id.community_dynamic_good_container);
            commentContainer = itemView.findViewById(R.id.community_dynamic_comment_container);
            shieldIcon = itemView.findViewById(R.id.item_community_shield);
            personContainer = itemView.findViewById(R.id.community_dynamic_person_container);
        }

        /**
         * Called once from onCreateViewHolder; a missing inner list leaves the pool unset.
         */
        public void setSharedPool(RecyclerView.RecycledViewPool pool) {
            if (moreRecycler != null) {
                moreRecycler.setRecycledViewPool(pool);
            }
        }
    }

    /**
     * Wraps the FrameLayout created in onCreateViewHolder; AdManager adds the ad as a child, and
     * its child count decides whether an ad is requested.
     */
    protected static class AdViewHolder extends RecyclerView.ViewHolder {

        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
