/*
 * Shows one top-level comment in a list header and its second-level replies below it, fetched page
 * by page through listSecondReply. onCreate reads the comment and articleType from the bundle,
 * then setupTitleBar configures the bar and refresh layout and inflates headerView, and only after
 * that setupList hands headerView to the adapter and loads page 1, so that order must hold.
 * Tapping the header or a reply opens either a reply input dialog or, for the signed-in user's own
 * items, a reply/delete sheet. Adds, deletes and likes go to the server, then update the local
 * replies list, the reply-count title and EventBus CommentEvents so other screens can sync. The
 * input dialog's unsent text is kept as a single draft that is saved on dismiss, restored on open
 * and cleared on successful send and in onDestroy.
 */
package com.zaltatro.mobile.business.community.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.mitador.network.utils.GsonUtil;
import com.mitador.ui.views.CircleImageView;
import com.mitador.web.WebTitleBar;
import com.jalnedor.base.glide.GlideHelper;
import com.jalnedor.utilslib.DateTimeUtils;
import com.jalnedor.utilslib.ResourcesUtil;
import com.jalnedor.widgetslib.roundimage.RoundedImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.NetworkUtils;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.community.adapter.CommentDetailAdapter;
import com.zaltatro.mobile.business.community.upload.KeyboardUtils;
import com.zaltatro.mobile.business.community.widget.CommentInputDialog;
import com.zaltatro.mobile.helper.DialogHelper;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.community.CommentAddResult;
import com.zaltatro.mobile.model.community.CommentDetailBean;
import com.zaltatro.mobile.model.community.SecondCommentData;
import com.zaltatro.mobile.model.community.SecondDeleteComment;
import com.zaltatro.mobile.model.community.SecondDeleteResultData;
import com.zaltatro.mobile.model.community.SecondReplyCommentData;
import com.zaltatro.mobile.model.event.CommentEvent;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.widget.StateLayoutView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentDetailActivity extends ZDBaseActivity {

    @From(R.id.web_title_bar)
    public WebTitleBar mWebTitleBar;

    @From(R.id.community_comment_detail_recycle)
    public RecyclerView mRecycleView;

    @From(R.id.refresh_layout)
    public SmartRefreshLayout mSwipeRefreshLayout;

    @From(R.id.detail_page_do_comment)
    public TextView mReply;

    @From(R.id.state_layout_view)
    public StateLayoutView mStateLayoutView;


    /**
     * Top-level comment shown in the header; its id is sent as replyId or parentId and its article
     * id as articleId in every request, so everything after onCreate assumes it is non-null.
     */
    private CommentDetailBean comment;
    /**
     * Taken from the bundle and required to be positive; it is only sent with like requests, while
     * addComment always sends its own fixed article type.
     */
    private int articleType;
    /**
     * Reply count last reported by the server, then adjusted locally: +1 after a successful add,
     * -1 after a delete with a floor of 0. Every change is written into the title as "<count>条回复".
     */
    private int totalCount;

    /**
     * Number of the last page merged into replies; 0 until the first load succeeds, reset to 1 by
     * loadComments, and raised by loadMoreComments only when a requested page comes back
     * non-empty.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Set true by a non-empty first page; from then on the load-more listener asks for the next
     * page instead of reloading page 1.
     */
    private boolean hasMore = false;
    /**
     * Holds the subscriptions of the two list loads so onDestroy can unsubscribe them; the add,
     * delete and like requests are not stored here.
     */
    private List<Subscription> subscriptions;
    /**
     * Backing list shared with the adapter. Indexes into it are data positions; because the
     * adapter also shows headerView, notify calls convert them with adapter.toAdapterPosition.
     */
    List<SecondCommentData> replies;
    public CommentDetailAdapter adapter;
    private BottomSheetDialog choiceDialog;
    private CommentInputDialog commentDialog;
    /**
     * Inflated by initHeader, which runs inside setupTitleBar; setupList reads it, so it must
     * already be built when the adapter is created.
     */
    ViewGroup headerView;
    CircleImageView userIcon;
    TextView userName;
    RoundedImageView userTypeBadge;
    TextView commentTime;
    ImageView likeIcon;
    TextView likeCountText;
    TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_community_activity_comment_detail);
        // A missing bundle, missing key or wrong type is caught here, leaving comment null or
        // articleType 0, and the check below then closes the screen.
        try {
            comment = (CommentDetailBean) mBundle.getSerializable("comment_detail_bean");
            articleType = mBundle.getInt("ARTICLE_TYPE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bundle.getInt returns 0 for an absent key, so a missing ARTICLE_TYPE ends the screen
        // just like a missing comment. Returning here also skips creating subscriptions, which
        // onDestroy has to tolerate.
        if (comment == null || articleType <= 0) {
            finish();
            return;
        }

        // Created before setupList because setupList calls loadComments, which adds its
        // subscription to this list.
        subscriptions = new ArrayList<>();

        // Must precede setupList: it sets the RecyclerView's layout manager and builds headerView,
        // both of which the adapter setup relies on.
        setupTitleBar();

        setupList();

        EventTracker.track("80000028");
    }


    /**
     * Creates the adapter over replies with the header attached, routes row clicks to the dialogs
     * or the profile page, attaches the adapter and starts the page-1 load.
     */
    private void setupList() {
        replies = new ArrayList<>();
        adapter = new CommentDetailAdapter(replies, this);
        adapter.setHeaderView(headerView);
        adapter.setItemClickListener(new CommentDetailAdapter.CommentItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                // The position the adapter reports is used directly as an index into replies, so
                // it has to be a data position rather than one that includes the header row.
                if (v.getId() == R.id.comment_container) {
                    SecondCommentData reply = replies.get(position);

                    // The signed-in user id is compared as a string with the replier's numeric id,
                    // for example "42" against "" + 42. A match opens the reply/delete sheet, and
                    // any other reply goes straight to the input dialog.
                    if (UserSettings.getUserId().equals("" + reply.getCommentUserId())) {
                        //是自己发的, 弹窗操作：回复，和删除
                        showChoiceDialog(position, false);

                    } else {
                        //需要弹窗，输入框回复
                        showCommentDialog(position, false);
                    }
                } else if (v.getId() == R.id.community_comment_detail_head_container) {
                    // A tap on a reply's avatar area opens that replier's profile; a null entry is
                    // ignored.
                    SecondCommentData reply = replies.get(position);
                    if (reply != null) {
                        CommunityPersonalActivity.start(CommentDetailActivity.this, "" + reply.getCommentUserId());
                    }
                }

            }
        });

        mRecycleView.setAdapter(adapter);

        loadComments();
    }

    /**
     * Sets up the state view, back and reply buttons, title bar styling, the header, the refresh
     * layout's load-more behaviour and the layout manager.
     */
    private void setupTitleBar() {

        // The loading state stays until loadComments replaces it with the list, the empty view or
        // the network error view.
        mStateLayoutView.showLoading();

        mStateLayoutView.setOnReloadListener(new StateLayoutView.ReloadListener() {
            @Override
            public void onReload() {
                // Retrying from the error or empty state always reloads page 1.
                loadComments();
            }
        });

        //后退
        mWebTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //回复
        mReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isTop true makes the dialog reply to the top comment's author; the position 0
                // passed with it is not used on that path.
                showCommentDialog(0, true);
            }
        });

        //菜单
        mWebTitleBar.setRightViewVisible(true);
        mWebTitleBar.setRootBackgroundColor(getResources().getColor(R.color.white));
        mWebTitleBar.setBackIcon(R.drawable.back_icon);
        //关闭
        mWebTitleBar.setCloseVisible(false);
        mWebTitleBar.setTitleVisible(true);
        mWebTitleBar.setTitleColor(Color.parseColor("#FF353C43"));
        mWebTitleBar.setTitleSize(17);
        // This placeholder title is replaced by "<count>条回复" as soon as a page loads.
        mWebTitleBar.setTitle("回复详情");
        mWebTitleBar.setTitleVisible(true);

        // Building the header here, before setupList, is what gives the adapter a non-null header
        // view.
        initHeader();

        mSwipeRefreshLayout.setHeaderHeight(10);

        mSwipeRefreshLayout.setDisableContentWhenRefresh(true);
        mSwipeRefreshLayout.setDisableContentWhenLoading(true);
        mSwipeRefreshLayout.setEnableAutoLoadMore(false);
        // hasMore is still false on this first pass, so load-more starts disabled; loadComments
        // enables it once a non-empty first page arrives.
        if (!hasMore) {
            mSwipeRefreshLayout.setEnableLoadMore(false);
        } else {
            mSwipeRefreshLayout.setEnableLoadMore(true);
        }
        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: after a successful first load pageIndex is 1 and hasMore is true, so
                // the next pull asks for page 2. Before any success (pageIndex 0) the pull reloads
                // page 1 instead.
                if (hasMore && pageIndex >= 1) {
                    loadMoreComments();
                } else {
                    loadComments();
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        mRecycleView.setLayoutManager(layoutManager);
    }

    /**
     * Inflates the header against the RecyclerView's parent without attaching it, so its layout
     * params resolve, then wires the header click, the avatar click and the like toggle and binds
     * the top comment's fields.
     */
    private void initHeader() {
        headerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.mushroom_community_item_comment_detail_top, (ViewGroup) mRecycleView.getParent(), false);
        ViewGroup container = headerView;
        // A tap anywhere on the header follows the same rule as a reply row: the author gets the
        // reply/delete sheet and anyone else gets the input dialog aimed at the top comment.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹窗回复
                if (UserSettings.getUserId().equals("" + comment.getCommentUserId())) {
                    //需要弹窗，选择回复或删除
                    showChoiceDialog(0, true);
                } else {
                    showCommentDialog(0, true);
                }
            }
        });
        LinearLayout head = container.findViewById(R.id.comment_head_container);
        head.setOnClickListener(v -> onHeadClick(v));
        userIcon = container.findViewById(R.id.comment_user_icon);
        userName = container.findViewById(R.id.comment_user_name);
        userTypeBadge = container.findViewById(R.id.comment_user_mogu);
        commentTime = container.findViewById(R.id.comment_time);
        likeIcon = container.findViewById(R.id.comment_top_comment_img);
        likeCountText = container.findViewById(R.id.comment_top_comment_num);
        contentText = container.findViewById(R.id.comment_content);

        // The like toggle updates the UI immediately and does not wait for the server; neither
        // likeComment nor cancelLikeComment changes the UI on failure. An isLiked value other than
        // 0 or 1 does nothing.
        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点赞该回复
                if (comment.getIsLiked() == 0) {
                    likeComment(comment.getArticleId(), comment.getId(), articleType);
                    try {
                        comment.setIsLiked(1);
                        setLikeIcon(1);
                        // A zero or negative count becomes 1, otherwise it goes up by one, for
                        // example 0 to 1 and 5 to 6. The label shows the raw number, not the
                        // "999+" form that setCountText produces.
                        int likedSum = comment.getLikedSum();
                        if (likedSum <= 0) {
                            likedSum = 1;
                        } else {
                            likedSum = likedSum + 1;
                        }
                        comment.setLikedSum(likedSum);
                        likeCountText.setText("" + likedSum);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Posts a CommentEvent of type 1 carrying this comment's id so listeners
                    // elsewhere can mirror the like.
                    CommentEvent commentEvent = new CommentEvent();
                    commentEvent.setCommendId(comment.getId());
                    commentEvent.setData("");
                    commentEvent.setEventType(1);
                    commentEvent.setEventMesg("");
                    EventBus.getDefault().post(commentEvent);

                } else if (comment.getIsLiked() == 1) {
                    cancelLikeComment(comment.getArticleId(), comment.getId());
                    comment.setIsLiked(0);
                    setLikeIcon(0);
                    int likedSum = comment.getLikedSum();
                    // The count never drops below 0: 5 becomes 4, 1 becomes 0 and 0 stays 0. A
                    // type 2 event with the comment id follows.
                    likedSum = likedSum > 1 ? likedSum - 1 : 0;
                    comment.setLikedSum(likedSum);
                    likeCountText.setText("" + likedSum);

                    CommentEvent commentEvent = new CommentEvent();
                    commentEvent.setCommendId(comment.getId());
                    commentEvent.setData("");
                    commentEvent.setEventType(2);
                    commentEvent.setEventMesg("");
                    EventBus.getDefault().post(commentEvent);
                }
            }
        });

        // Any exception thrown while binding skips the rest of the binding and is only logged, so
        // later fields keep their layout defaults.
        try {
            loadAvatar(userIcon, comment.getCommentUserImage());

            // The badge is shown, and its image loaded, only for user type 1; every other type
            // hides it.
            if (comment.getCommentUserType() == 1) {
                userTypeBadge.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions()
                        .dontAnimate()
                        .placeholder(R.drawable.mushroom_community_dynamic_person_desc_icon)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                GlideHelper.with(this).load(comment.getCommentUserTypeImage()).apply(options).into(userTypeBadge);

            } else {
                userTypeBadge.setVisibility(View.GONE);
            }

            String name = comment.getCommentUserName();
            // An empty or null name leaves whatever text the layout already holds.
            if (!TextUtils.isEmpty(name)) {
                userName.setText(name);
            }


            setCountText(comment.getLikedSum(), likeCountText);
            setLikeIcon(comment.getIsLiked());
            setTimeText(commentTime, comment.getCreateTime());
            // Null content is shown as an empty string rather than the text "null".
            if (contentText != null) {
                String replyContext = comment.getReplyContext();
                contentText.setText(replyContext == null ? "" : replyContext);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onHeadClick(View v) {
        //跳转到个人中心
        CommunityPersonalActivity.start(this, "" + comment.getCommentUserId());
    }

    /**
     * Caps the label at three digits: 0 or a negative number shows "0", 999 shows "999" and 1000
     * shows "999+". A null view is ignored.
     */
    public void setCountText(int num, TextView textView) {
        if (textView != null) {
            if (num > 0 && num <= 999) {
                textView.setText("" + num);
            } else if (num > 999) {
                textView.setText("999+");
            } else {
                textView.setText("" + 0);
            }
        }
    }

    public void setLikeIcon(int isLike) {
        // Only 1 shows the pressed icon; any other value shows the plain one.
        if (isLike == 1) {
            likeIcon.setImageResource(R.drawable.mushroom_community_dynamic_good_press_icon);
        } else {
            likeIcon.setImageResource(R.drawable.mushroom_community_dynamic_good_icon);
        }
    }

    public void loadAvatar(ImageView imageView, String avatarUrl) {
        if (imageView != null) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.mushroom_common_default_avatar)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            // The placeholder is shown while the URL loads; a null ImageView is skipped, but the
            // URL itself is passed to Glide unchecked.
            GlideHelper.with(this).applyDefaultRequestOptions(options).load(avatarUrl).into(imageView);
        }
    }

    /**
     * Formats the epoch value through DateTimeUtils; unlike the other helpers it does not
     * null-check the view.
     */
    public void setTimeText(TextView tipsText, long time) {
        tipsText.setText(DateTimeUtils.formatChineseDateTime(time));
    }

    /**
     * Always requests page 1 and on success replaces the whole list. A non-empty page sets
     * hasMore, resets pageIndex to 1, enables load-more, refreshes the title and clears the state
     * view. An empty page shows the empty view, and a non-zero errno or missing data shows the
     * network error view.
     */
    public void loadComments() {
        Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("articleId", comment.getArticleId())
                .put("replyId", comment.getId())
                .put("pageIndex", 1)
                .put("pageSize", pageSize)
                .build();

        Subscription subscription = ApiServices.getAccountService().listSecondReply(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<SecondReplyCommentData>(RequestOptions2.create(this).setShowLoading(false)) {
                    @Override
                    protected void onSuccess(SecondReplyCommentData result) {
                        if (result.errno == 0 && result.getResult() != null && result.getResult().getDataList() != null) {
                            if (result.getResult().getDataList().size() > 0) {
                                hasMore = true;
                                pageIndex = 1;
                                mSwipeRefreshLayout.setEnableLoadMore(true);

                                // Clearing before addAll makes a reload replace the list instead
                                // of appending a duplicate of page 1.
                                replies.clear();
                                List<SecondCommentData> list = result.getResult().getDataList();
                                replies.addAll(list);
                                adapter.notifyDataSetChanged();

                                mWebTitleBar.setTitle(result.getResult().getTotalCount() + "条回复");
                                // totalCount is taken from the server here, which also discards
                                // any local +1/-1 adjustments made since the last load.
                                totalCount = result.getResult().getTotalCount();

                                mStateLayoutView.hideAll();

                            } else {
                                mStateLayoutView.showEmptyView();
                            }

                        } else {
                            mStateLayoutView.showNetworkError();
                        }
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        mStateLayoutView.showNetworkError();
                    }

                    // Besides the base behaviour, this switches the state layout to the network
                    // error view each time ResultSubscriber invokes hideLoading.
                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                        mStateLayoutView.showNetworkError();
                    }
                });

        // Kept so that onDestroy can unsubscribe if the screen closes while the request is still
        // pending.
        subscriptions.add(subscription);

    }

    /**
     * Requests page pageIndex+1 and appends it. Example with pageSize 20: pageIndex 1 requests
     * page 2; 20 items move pageIndex to 2 and leave load-more on, 7 items also move it to 2 but
     * mark no more data, and 0 items mark no more data without moving it.
     */
    public void loadMoreComments() {
        Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("articleId", comment.getArticleId())
                .put("replyId", comment.getId())
                .put("pageIndex", pageIndex + 1)
                .put("pageSize", pageSize)
                .build();

        Subscription subscription = ApiServices.getAccountService().listSecondReply(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<SecondReplyCommentData>(RequestOptions2.create(this).setShowLoading(false)) {
                    @Override
                    protected void onSuccess(SecondReplyCommentData result) {
                        // Stops the footer animation first so every success branch ends the
                        // load-more state.
                        mSwipeRefreshLayout.finishLoadMore();
                        if (result.errno == 0 && result.getResult() != null && result.getResult().getDataList() != null) {
                            if (result.getResult().getDataList().size() > 0) {
                                pageIndex = pageIndex + 1;
                                List<SecondCommentData> list = result.getResult().getDataList();
                                replies.addAll(list);
                                // replies.size() - list.size() is the data index of the first new
                                // row: with 20 old and 7 new rows that is 27 - 7 = 20, converted
                                // to an adapter position so the header row is skipped.
                                adapter.notifyItemRangeInserted(adapter.toAdapterPosition(replies.size() - list.size()), list.size());

                                mWebTitleBar.setTitle(result.getResult().getTotalCount() + "条回复");
                                totalCount = result.getResult().getTotalCount();

                                //是否还有更多
                                int num = list.size();
                                // A short page means the server has nothing left; a full page of
                                // exactly pageSize leaves load-more on, and the next pull returns
                                // an empty page.
                                if (num < pageSize) {
                                    mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();
                                }

                            } else {

                                mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();

                            }

                        } else {
                            // A non-zero errno or missing data only shows a toast; pageIndex and
                            // the list stay unchanged.
                            showToast(getResources().getString(R.string.mushroom_community_str_no_data));
                        }
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        // checkNetwork adds a disconnected toast only when there is no connection,
                        // and then the server message is shown. finishLoadMore(false) ends the
                        // footer as failed.
                        checkNetwork();
                        showToast(message);
                        mSwipeRefreshLayout.finishLoadMore(false);
                    }

                    @Override
                    protected void hideLoading() {
                        checkNetwork();
                        mSwipeRefreshLayout.finishLoadMore(false);
                    }
                });

        subscriptions.add(subscription);

    }


    /**
     * Rebuilds the input dialog on every call after closing any open one. isTop selects the top
     * comment as the target; otherwise position must be a valid index into replies, because the
     * hint and the send both read replies.get(position).
     */
    private void showCommentDialog(int position, boolean isTop) {
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
        commentDialog = new CommentInputDialog(this, R.style.BottomSheetEdit);
        View commentView = LayoutInflater.from(this).inflate(R.layout.mushroom_community_comment_dialog_layout, null);
        final EditText commentText = commentView.findViewById(R.id.dialog_comment_et);
        final TextView dialogBt = commentView.findViewById(R.id.dialog_comment_bt);
        // The send button starts disabled and grey; the TextWatcher below enables it once any
        // character is typed.
        dialogBt.setEnabled(false);
        dialogBt.setTextColor(Color.parseColor("#FFCDCDCD"));
        hintCommentEt(commentText, isTop, position);

        commentDialog.setContentView(commentView);
        // Whatever text is in the box on dismiss becomes the draft, including after a send,
        // because the send path dismisses before posting; addComment's success callback then
        // clears it.
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //保存未发表的数据
                String content = commentText.getText().toString();
                DeviceUtils.saveNotSendComment(content);
            }
        });
        // The keyboard is requested only once the dialog is showing, so the EditText is attached
        // to a window and can take focus.
        commentDialog.setOnShowListener((dialogInterface) -> onCommentDialogShow(commentText, dialogInterface));

        dialogBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button enables on untrimmed text while this check uses trimmed text, so
                // input of only spaces passes the watcher but ends here with the empty-content
                // toast.
                String content = commentText.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    // Content over 2500 characters after trimming shows a toast and keeps the
                    // dialog open, so the user can shorten it.
                    if (content.length() > 2500) {
                        showToast(getResources().getString(R.string.mushroom_community_comment_over_most_word));
                        return;
                    }

                    commentDialog.dismiss();

                    //发表
                    if (isTop) {
                        addComment(comment.getArticleId(), comment.getCommentUserId(), comment.getId(), content);

                    } else {
                        SecondCommentData reply = replies.get(position);
                        addComment(comment.getArticleId(), reply.getCommentUserId(), comment.getId(), content);
                    }

                    EventTracker.track("80000026");

                } else {
                    showToast(getResources().getString(R.string.mushroom_community_comment_content_not_empty));
                }
            }
        });

        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even whitespace, enables the blue send button, and clearing
                // the box greys it out again.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    dialogBt.setEnabled(true);
                    dialogBt.setTextColor(Color.parseColor("#FF32B7FD"));
                } else {
                    dialogBt.setEnabled(false);
                    dialogBt.setTextColor(Color.parseColor("#FFCDCDCD"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //恢复未发表的文本数据
        String notSendComment = DeviceUtils.getNotSendComment();
        if (!TextUtils.isEmpty(notSendComment)) {
            commentText.setText(notSendComment);
            commentText.setSelection(notSendComment.length());
        }

        commentDialog.show();
    }

    private void onCommentDialogShow(final EditText commentText, DialogInterface dialogInterface) {
        //打开键盘
        KeyboardUtils.showKeyboard(this, commentText);
    }

    private void hintCommentEt(EditText commentText, boolean isTop, int position) {
        if (isTop) {
            // The hint names the person being answered, taken from the top comment or from the
            // reply at position.
            commentText.setHint("回复 " + comment.getCommentUserName() + " :");

        } else {
            SecondCommentData data = replies.get(position);
            commentText.setHint("回复 " + data.getCommentUserName() + ":");
        }
    }

    /**
     * Shows the reply/delete/cancel sheet for the user's own item, but only while the top comment
     * has a positive article id; otherwise nothing opens. Any sheet already open is closed first.
     */
    private void showChoiceDialog(int position, boolean isTop) {
        if (comment != null && comment.getArticleId() > 0) {
            if (choiceDialog != null && choiceDialog.isShowing()) {
                choiceDialog.dismiss();
            }
            choiceDialog = new BottomSheetDialog(this, R.style.BottomSheetEdit);
            View choiceView = LayoutInflater.from(this).inflate(R.layout.mushroom_community_detail_choice_layout, null);
            TextView replyTv = choiceView.findViewById(R.id.bottom_view_reply);
            TextView deleteTv = choiceView.findViewById(R.id.bottom_view_delete);
            TextView cancleTv = choiceView.findViewById(R.id.bottom_view_cancle);
            choiceDialog.setContentView(choiceView);
            cancleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choiceDialog.dismiss();
                }
            });
            replyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is closed before the input dialog opens, and the same position and
                    // isTop are passed through.
                    choiceDialog.dismiss();
                    //回复
                    showCommentDialog(position, isTop);
                }
            });
            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting always goes through confirmDelete. For the top comment it passes
                    // the comment id with true, which leads to deleteComment and closes the
                    // screen. For a reply it passes that reply's id with false, which leads to
                    // deleteSecondComment. The try block logs a stale or out-of-range position
                    // instead of crashing.
                    choiceDialog.dismiss();

                    try {
                        if (isTop) {
                            //删除回复
                            confirmDelete(comment.getId(), true);
                        } else {
                            SecondCommentData reply = replies.get(position);
                            confirmDelete(reply.getId(), false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            choiceDialog.show();
        }
    }

    /**
     * An id of -1 is sent as an empty string, and articleType is always 3 whatever the articleType
     * field holds. On success with audit mode 0 and returned reply data, the reply is copied into
     * a SecondCommentData, put at the top of the list, and the count goes up by one. Any other
     * audit mode shows the posting-rules dialog and leaves the list unchanged.
     */
    public void addComment(long articleId, long beUserId, long parentId, String content) {
        Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("articleId", (articleId == -1 ? "" : articleId))
                .put("beUserId", (beUserId == -1 ? "" : beUserId))
                .put("parentId", (parentId == -1 ? "" : parentId))
                .put("replyContext", content)
                .put("articleType", 3)
                .build();

        ApiServices.getAccountService().insertReply(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<CommentAddResult>(RequestOptions2.create(this).setMessage("请稍候...")) {
                    @Override
                    protected void onSuccess(CommentAddResult result) {
                        //清除草稿
                        DeviceUtils.saveNotSendComment("");
                        if (result == null || result.errno != 0) {
                            showToast(getResources().getString(R.string.mushroom_community_str_add_fail));

                        } else {
                            if (result.getResult() != null) {
                                if (result.getResult().getAuditMode() == 0) {
                                    //审核状态
                                    if (result.getResult().getReplyData() != null) {
                                        SecondCommentData reply = new SecondCommentData();
                                        reply.setBeUserId(result.getResult().getReplyData().getBeUserId());
                                        reply.setBeUserName(result.getResult().getReplyData().getBeUserName());
                                        reply.setCommentUserId(result.getResult().getReplyData().getCommentUserId());
                                        reply.setCommentUserImage(result.getResult().getReplyData().getCommentUserImage());
                                        reply.setCommentUserName(result.getResult().getReplyData().getCommentUserName());
                                        reply.setCommentUserTypeImage(result.getResult().getReplyData().getCommentUserTypeImage());
                                        reply.setCommentUserUserType(result.getResult().getReplyData().getCommentUserType());
                                        reply.setCreateTime(result.getResult().getReplyData().getCreateTime());
                                        reply.setId(result.getResult().getReplyData().getId());
                                        reply.setParentId(result.getResult().getReplyData().getParentId());
                                        reply.setReplyContext(result.getResult().getReplyData().getReplyContext());
                                        reply.setUpdateTime(result.getResult().getReplyData().getUpdateTime());
                                        // The new reply goes in at index 0, and a full refresh
                                        // sidesteps converting the position past the header.
                                        replies.add(0, reply);
                                        adapter.notifyDataSetChanged();

                                        totalCount = totalCount + 1;
                                        mWebTitleBar.setTitle(totalCount + "条回复");

                                        showToast(getResources().getString(R.string.mushroom_community_str_add_success));
                                    }

                                } else {
                                    // Any audit mode other than 0 shows the returned posting
                                    // rules, or a default tip text when they are empty.
                                    showPublishTips(result.getResult().getPostingRules());
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        checkNetwork();
                        showToast(message);
                    }

                    @Override
                    protected void hideLoading() {
                        checkNetwork();
                    }
                });
    }

    private void showPublishTips(String tips) {
        DialogHelper.showDialog(this, getString(R.string.mushroom_common_dialog_title_tips), TextUtils.isEmpty(tips) ? getString(R.string.mushroom_community_publish_auditing_tips) : tips, getString(R.string.mushroom_common_i_known), "", v -> onPublishTipsClick(v), null);
    }

    private static void onPublishTipsClick(View v) {

    }

    /**
     * Deletes by reply id. With isTopReply true, it posts a CommentEvent of type 3 carrying the
     * top comment's id and closes the screen. With false, it removes the row locally and lowers
     * the count. Only confirmDelete calls it, and always with true.
     */
    public void deleteComment(long replyId, boolean isTopReply) {

        Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("replyId", replyId)
                .build();

        ApiServices.getAccountService().deleteReplyById(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this).setMessage("请稍候...")) {
                    @Override
                    protected void onSuccess(BaseData2 result) {
                        if (result.errno == 0) {
                            try {
                                showToast(getResources().getString(R.string.mushroom_community_str_delete_success));

                                if (isTopReply) {
                                    //删除回复, 通知刷新
                                    CommentEvent commentEvent = new CommentEvent();
                                    commentEvent.setCommendId(comment.getId());
                                    commentEvent.setEventMesg("");
                                    commentEvent.setEventType(3);
                                    commentEvent.setData("");
                                    EventBus.getDefault().post(commentEvent);

                                    finish();

                                } else {
                                    //需要删除回复列表中的数据, 停在列表界面
                                    int index = indexOfReply(replyId);
                                    replies.remove(index);
                                    adapter.notifyItemRemoved(adapter.toAdapterPosition(index));

                                    // The count stops at 0: 5 becomes 4, 1 becomes 0 and 0 stays
                                    // 0.
                                    if (totalCount <= 1) {
                                        totalCount = 0;

                                    } else {
                                        totalCount = totalCount - 1;
                                    }
                                    mWebTitleBar.setTitle(totalCount + "条回复");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        showToast(getResources().getString(R.string.mushroom_community_str_delete_fail));
                    }

                    @Override
                    protected void hideLoading() {
                        showToast(getResources().getString(R.string.mushroom_community_str_delete_fail));
                    }
                });
    }

    /**
     * Deletes a second-level reply, sending its id with the top comment's id and article id. On
     * errno 0 it removes the row if it is still in the list and lowers the count. When the server
     * returns the remaining replies, it posts the first ones as JSON in a type 4 CommentEvent so
     * another screen can replace its preview list.
     */
    public void deleteSecondComment(long replyId) {

        Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("replyId", replyId)
                .put("parentReplyId", comment.getId())
                .put("articleId", comment.getArticleId())
                .build();

        ApiServices.getAccountService().deleteReply(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<SecondDeleteResultData>(RequestOptions2.create(this).setMessage("请稍候...")) {
                    @Override
                    protected void onSuccess(SecondDeleteResultData result) {
                        try {
                            if (result.errno == 0) {
                                showToast(getResources().getString(R.string.mushroom_community_str_delete_success));
                                //需要删除回复列表中的数据, 停在列表界面
                                int index = indexOfReply(replyId);
                                // The -1 check skips the local removal, the count change and the
                                // event when the row is already gone, for example after a reload.
                                if (index != -1) {
                                    replies.remove(index);
                                    adapter.notifyItemRemoved(adapter.toAdapterPosition(index));

                                    if (totalCount <= 1) {
                                        totalCount = 0;

                                    } else {
                                        totalCount = totalCount - 1;
                                    }
                                    mWebTitleBar.setTitle(totalCount + "条回复");


                                    if (result.getResult() != null && result.getResult().getDataList() != null && result.getResult().getDataList().size() > 0) {
                                        List<SecondDeleteComment> deleteList = result.getResult().getDataList();
                                        // This local replies hides the replies field for the rest
                                        // of the block; it holds only the converted preview
                                        // entries, not the adapter's data.
                                        List<CommentDetailBean.RepliedListBean.DataListBean> replies = new ArrayList<>();

                                        int size = deleteList.size();
                                        // At most three entries are copied: five returned replies
                                        // give a three-item list, two give two.
                                        for (int i = 0; i < size && i < 3; i++) {
                                            SecondDeleteComment dc = deleteList.get(i);
                                            CommentDetailBean.RepliedListBean.DataListBean reply = new CommentDetailBean.RepliedListBean.DataListBean();
                                            reply.setId(dc.getId());
                                            reply.setParentId(dc.getParentId());
                                            reply.setUpdateTime(dc.getUpdateTime());
                                            reply.setCreateTime(dc.getCreateTime());
                                            reply.setBeUserName(dc.getBeUserName());
                                            reply.setBeUserId(dc.getBeUserId());
                                            reply.setCommentUserId(dc.getCommentUserId());
                                            reply.setCommentUserName(dc.getCommentUserName());
                                            reply.setCommentUserImage(dc.getCommentUserImage());
                                            reply.setReplyContext(dc.getReplyContext());
                                            replies.add(reply);
                                        }
                                        //设置为 最新回复列表,
                                        CommentEvent commentEvent = new CommentEvent();
                                        commentEvent.setCommendId(comment.getId());
                                        commentEvent.setEventMesg("");
                                        commentEvent.setEventType(4);
                                        // The preview list travels as a Gson JSON string in the
                                        // event's data, so a receiver has to parse it back into
                                        // DataListBean items.
                                        commentEvent.setData(GsonUtil.toJson(replies));
                                        EventBus.getDefault().post(commentEvent);
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        showToast(getResources().getString(R.string.mushroom_community_str_delete_fail));
                    }

                    @Override
                    protected void hideLoading() {
                        showToast(getResources().getString(R.string.mushroom_community_str_delete_fail));
                    }
                });
    }

    /**
     * Sends the like with -1 ids turned into empty strings; the overrides only defer to
     * ResultSubscriber, so the result never changes the optimistic UI update made by the caller.
     */
    private void likeComment(long articleId, long replyId, int articleType) {

        Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("articleId", (articleId == -1 ? "" : articleId))
                .put("replyId", (replyId == -1 ? "" : replyId))
                .put("articleType", articleType)
                .build();

        ApiServices.getAccountService().likeArticle(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this).setShowLoading(false)) {
                    @Override
                    protected void onSuccess(BaseData2 result) {
                        super.onSuccess(result);

                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);

                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();

                    }
                });
    }

    private void cancelLikeComment(long articleId, long replyId) {
        // A reply id of -1 sends no request at all, though the caller has already updated the icon
        // and count.
        if (replyId == -1) {
            return;
        }

        Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("articleId", (articleId == -1 ? "" : articleId))
                .put("replyId", replyId)
                .build();

        ApiServices.getAccountService().unlikeReply(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this).setShowLoading(false)) {
                    @Override
                    protected void onSuccess(BaseData2 result) {
                        super.onSuccess(result);

                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);

                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();

                    }
                });
    }

    /**
     * Asks for confirmation before deleting. On confirm, fromReply true sends the id to
     * deleteComment as a top-level deletion, and false sends it to deleteSecondComment. Cancel
     * only closes the dialog.
     */
    public void confirmDelete(long id, boolean fromReply) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除确认");
        builder.setMessage("确认删除吗？");
        builder.setPositiveButton(getString(R.string.mushroom_common_identify_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (fromReply) {
                    deleteComment(id, true);

                } else {
                    deleteSecondComment(id);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.mushroom_common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    /**
     * Linear search by reply id that returns the first match's data index. A null list, an empty
     * list or no match all return -1, which callers have to check before removing.
     */
    public int indexOfReply(long replyId) {
        if (replies == null) {
            return -1;
        }
        int size = replies.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                SecondCommentData reply = replies.get(i);
                if (reply.getId() == replyId) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Shows the disconnected toast only when there is no connection, and says nothing otherwise.
     */
    private void checkNetwork() {
        boolean connected = NetworkUtils.isNetworkConnected(this);
        if (!connected) {
            showToast(ResourcesUtil.getString(this, R.string.net_disconnect));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The draft is cleared here so unsent text does not carry over to the next time this
        // screen opens.
        DeviceUtils.saveNotSendComment("");

        // subscriptions is null when onCreate closed the screen early, hence the guard. Pending
        // list loads are unsubscribed so their callbacks cannot touch the views of a destroyed
        // activity.
        if (subscriptions != null && !subscriptions.isEmpty()) {
            for (Subscription sub : subscriptions) {
                if (sub != null && !sub.isUnsubscribed()) {
                    sub.unsubscribe();
                }
            }
            subscriptions.clear();
            subscriptions = null;
        }
    }


}
