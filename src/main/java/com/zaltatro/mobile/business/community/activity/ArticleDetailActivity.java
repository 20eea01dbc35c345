/*
 * Shows one community post: the body arrives as HTML and is rendered in a WebView, while the
 * comment list, the reward strip and a bottom bar for the post type (like, comment, share) are
 * built natively around it. onCreate reads the post id and wires the listeners and the WebView,
 * then initAll sends the article request and the first comment page together. Like, comment, reply
 * and delete actions each send one request and patch the shared commentList or articleDetail in
 * place, while reward and best-answer success reload the article instead. Changes reach other
 * screens as ArticleEvent posts over EventBus, and CommentEvent and share results come back the
 * same way. Share rewards depend on the pendingShare flag, which the share sheet sets, onResume
 * clears and onStop or shareEvent consume.
 */
package com.zaltatro.mobile.business.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.toast.ToastUtils;
import com.mitador.injector.annotations.From;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.RequestOptions2;
import com.mitador.network.utils.GsonUtil;
import com.mitador.web.BaseWebView;
import com.mitador.web.WebTitleBar;
import com.mitador.web.jsbridge.JavascriptBridge;
import com.mitador.web.jsbridge.handlers.CloseActivityFunction;
import com.mitador.web.jsbridge.handlers.JsFunction;
import com.mitador.web.jsbridge.handlers.ReloadFunction;
import com.jalnedor.utilslib.ActivityLifecycleManager;
import com.jalnedor.utilslib.ResourcesUtil;
import com.jalnedor.widgetslib.HeaderViewPager;
import com.jalnedor.widgetslib.ScrollableContainer;
import com.jalnedor.widgetslib.decoration.SpaceItemDecoration;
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
import com.zaltatro.mobile.business.community.adapter.CommentAdapter;
import com.zaltatro.mobile.business.community.adapter.RewardAdapter;
import com.zaltatro.mobile.business.community.upload.KeyboardUtils;
import com.zaltatro.mobile.business.community.widget.CommentInputDialog;
import com.zaltatro.mobile.business.community.widget.RewardAuthorDialog;
import com.zaltatro.mobile.business.mine.activity.FeedbackActivity;
import com.zaltatro.mobile.helper.DialogHelper;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.community.ArticleDetailResult;
import com.zaltatro.mobile.model.community.CommentAddResult;
import com.zaltatro.mobile.model.community.CommentDetailBean;
import com.zaltatro.mobile.model.community.CommentResultData;
import com.zaltatro.mobile.model.community.RewardData;
import com.zaltatro.mobile.model.community.RewardVerifyResult;
import com.zaltatro.mobile.model.community.SecondDeleteComment;
import com.zaltatro.mobile.model.community.SecondDeleteResultData;
import com.zaltatro.mobile.model.community.TaskRewardData;
import com.zaltatro.mobile.model.event.ArticleEvent;
import com.zaltatro.mobile.model.event.CommentEvent;
import com.zaltatro.mobile.model.event.ScanTaskEvent;
import com.zaltatro.mobile.model.event.WechatShareEvent;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.ShareUtil;
import com.zaltatro.mobile.webview.ExtrasFunctionManager;
import com.zaltatro.mobile.webview.FuncBase2;
import com.zaltatro.mobile.widget.dialog.TaskCompletedDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements OnClickListener only for the reward-author text view; every other clickable view gets
 * its own anonymous listener in initListeners, setupBottomBar or the dialog builders.
 */
public class ArticleDetailActivity extends ZDBaseActivity implements View.OnClickListener {
    private static final String TAG = "ArticleDetailActivity";
    /**
     * article_id is always put, but article_source only when non-empty, so onCreate falls back to
     * "0" for a blank source. A non-Activity context such as the application context gets
     * FLAG_ACTIVITY_NEW_TASK, because Android refuses to start an activity from outside an
     * activity task without it.
     */
    public static void start(Context context, String articleId, String source) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("article_id", articleId);
        if (!TextUtils.isEmpty(source)) {
            intent.putExtra("article_source", source);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    @From(R.id.web_title_bar)
    public WebTitleBar mWebTitleBar;
    @From(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @From(R.id.web_view)
    public BaseWebView mWebView;
    @From(R.id.community_reward_layout)
    public LinearLayout mRewardLayout;
    @From(R.id.community_reward_recycler_view)
    public RecyclerView mRewardRecyclerview;
    @From(R.id.community_reward_author_tv)
    public TextView mRewardAuthorTv;
    @From(R.id.detail_page_state_container)
    public LinearLayout mStateViewContainer;
    @From(R.id.network_error_view_container)
    public LinearLayout mErrorContainer;
    @From(R.id.community_reward_num_tv)
    public TextView mRewardNumTv;
    @From(R.id.detail_page_loading)
    public LinearLayout mLoadingContainer;
    @From(R.id.error_reload_button)
    public TextView mReloadBtn;
    @From(R.id.community_detail_no_data_comment)
    public TextView mNoComment;
    @From(R.id.community_detail_load_error__comment)
    public TextView mCommentLoadError;
    @From(R.id.community_total_comment_num)
    public TextView mTotalComment;
    /**
     * Container whose scrollable child is given by initListeners through a provider that always
     * returns the comment RecyclerView.
     */
    @From(R.id.scrollableLayout)
    public HeaderViewPager mScrollableLayout;
    /**
     * Used only to page in more comments: initListeners keeps load-more off, and loadComments
     * turns it on only after a full first page.
     */
    @From(R.id.smartrefreshlayout)
    public  SmartRefreshLayout mRefreshLayout;
    /**
     * Empty slot that setupBottomBar fills with the bottom bar inflated for the article type once
     * the article has loaded.
     */
    @From(R.id.bottom_layout_include)
    public FrameLayout mBottomInclude;
    /**
     * Null until loadArticle succeeds, and many handlers skip their work while it is null. Each
     * later successful load replaces it with a fresh object. The like toggles, updateCommentCount
     * and setBestAnswer write local changes into it, so later reads see the state the user sees
     * rather than the last server copy.
     */
    private ArticleDetailResult.ArticleDetail articleDetail;
    private CommentAdapter commentAdapter;
    private CommentInputDialog commentDialog;
    /**
     * The bottom-bar views are assigned by setupBottomBar and stay null until the article has
     * loaded. Type 3 posts set dynamicCommentView and type 2 posts set qaCommentLayout and
     * qaShareLayout, so the views of the other type keep whatever value they had before.
     */
    public LinearLayout likeLayout;
    public LinearLayout qaCommentLayout;
    public TextView  dynamicCommentView;
    public LinearLayout qaShareLayout;
    public ImageView likeIcon;
    public TextView likeNumView;
    private LinearLayoutManager commentLayoutManager;
    /**
     * The same list instance is handed to CommentAdapter in initListeners. It must be changed in
     * place with clear, add, addAll or remove, followed by a matching notify call; assigning a new
     * list would leave the adapter drawing the old one.
     */
    private List<CommentDetailBean> commentList;
    /**
     * Last comment page shown, counted from 1. loadComments resets it to 1, and loadMoreComments
     * asks for pageIndex + 1 and advances it only when that page comes back non-empty.
     */
    private int pageIndex = 1;
    /**
     * Page length for every comment request. A first page of exactly this many items is taken to
     * mean more may follow; a shorter page ends paging.
     */
    private int pageSize = 10;
    /**
     * Parsed from the article_id extra in onCreate. Zero, negative and unparsable values make the
     * activity finish before any request is sent.
     */
    private long articleId;
    private BottomSheetDialog shareDialog;
    private BottomSheetDialog choiceDialog;
    /**
     * Number shown in the comment header. It is set from the article's own count or from the
     * server total of a comment page, moved by one on local add and delete, and clamped at 0 on
     * delete.
     */
    private int commentCount;
    private String articleSource;
    /**
     * Created in onCreate only after the id check passes, so nothing may start a tracked request
     * before that point. onDestroy unsubscribes every entry and sets the list to null. Only
     * requests whose Subscription is added here get cancelled that way; the like, unlike, delete
     * and task-reward calls are not added.
     */
    private List<Subscription> subscriptions;
    private RewardAuthorDialog rewardDialog;
    private GridLayoutManager rewardLayoutManager;
    private RewardAdapter rewardAdapter;
    /**
     * Owned by RewardAdapter after the first non-empty reward load. Later loads clear and refill
     * this same list instead of building a new adapter.
     */
    private List<RewardData> rewardUsers;
    private SpaceItemDecoration rewardItemDecoration;
    /**
     * Optional hook set from outside. When present, it is told of page start, finish and errors
     * after the client's own handling, and it alone decides URL overrides.
     */
    private @Nullable
    BaseWebView.PageListener webPageListener;
    /**
     * Number of onStop calls since the last onResume, which resets it to 0. onStop asks for the
     * share reward when it reaches 2 while a share is pending.
     */
    private int stopCount = 0;
    /**
     * Set when the user taps a share channel in the share sheet. onResume and shareEvent both
     * clear it, so the reward request in onStop only sees shares made since the last resume.
     */
    private boolean pendingShare = false;
    private boolean articleLoaded = false;
    @Nullable
    private JavascriptBridge jsBridge;
    /**
     * Built by initErrorPageFunc after initWebView. registerBridge puts it into the bridge under
     * showErrorPage each time a page finishes loading.
     */
    private ErrorPageFunc errorPageFunc;
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Passing null removes the hook. shouldOverrideUrlLoading then falls back to its own routing
     * of app-scheme URLs.
     */
    public void setWebPageListener( @Nullable BaseWebView.PageListener webPageListener) {
        this.webPageListener = webPageListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the id check, so an early finish below still relies on
        // onDestroy to unregister. Android calls onDestroy even when finish runs inside onCreate.
        EventBus.getDefault().register(this);
        setContentView(R.layout.mushroom_community_activity_dynamic_web_view);
        // Without extras the id stays 0 and setup carries on without finishing.
        if (mBundle != null) {
            // The "0" default makes a missing extra fail the check below. For example "abc" throws
            // and becomes 0, and "-5" parses to a negative id; both lead to finish.
            String id = mBundle.getString("article_id", "0");
            try {
                articleId = Long.parseLong(id);
            } catch (NumberFormatException e) {
                articleId = 0;
            }
            if (articleId <= 0) {
                finish();
                // Returning here skips all view setup, so subscriptions stays null; onDestroy
                // checks it for null before unsubscribing.
                return;
            }
            articleSource = mBundle.getString("article_source", "0");
        }
        // Must exist before initAll, because each load method adds its Subscription to this list.
        subscriptions = new ArrayList<>();
        // The listeners must be wired before initAll, because both loads write into commentAdapter
        // and the state views that initListeners sets up.
        initListeners();
        initWebView();
        initErrorPageFunc();
        initAll();
    }

    /**
     * Used at start and by the reload button. It clears the comment hints, covers the page with
     * the loading state and sends both requests without waiting for either. The article callback
     * removes the cover on success or shows the error state, while the comment callback manages
     * only the comment hints, so the two may finish in either order.
     */
    private void initAll() {
        hideStateViews();
        hideCommentHints();
        showLoadingState();
        loadArticle();
        loadComments();
    }
    /**
     * The local named density actually holds the screen width in dp, rounded half up. The method
     * subtracts 28 per column plus 4 per gap and halves what is left. For example 1080 px at
     * density 3.0 gives 360 dp, and for 8 columns 360 - 224 - 28 = 108, so 54 is returned.
     * loadArticle passes the result to SpaceItemDecoration as its third argument. The width and
     * height locals are read but not used.
     */
    private int calcColumnWidth(int spanCount){
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if(wm != null && wm.getDefaultDisplay() != null){
            wm.getDefaultDisplay().getMetrics(dm);
        }
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int density = (int) ((dm.widthPixels / dm.density) + 0.5f);
        int screenW = density - spanCount * 28 - (spanCount - 1) * 4;
        return screenW/2;
    }
    private void initListeners() {
        mRewardAuthorTv.setOnClickListener(this);
        // Tells the header container which child view scrolls; it always returns the comment
        // RecyclerView.
        mScrollableLayout.setCurrentScrollableContainer(new ScrollableContainer.Provider() {
            @Override
            public View getScrollableView() {
                return mRecyclerView;
            }
        });
        // The content ignores touches while loading or refreshing. Load-more and auto load-more
        // start off, so paging waits until loadComments sees a full first page and then only runs
        // on an explicit pull.
        mRefreshLayout.setHeaderHeight(10);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // When offline, the spinner is stopped right away and a toast is shown. No request
                // is sent, so nothing else would ever call finishLoadMore.
                if (!NetworkUtils.isNetworkConnected(ArticleDetailActivity.this)) {
                    mRefreshLayout.finishLoadMore();
                    showToast2(ResourcesUtil.getString(ArticleDetailActivity.this, R.string.net_disconnect));
                    return;
                }
                loadMoreComments();
            }
        });
        mWebTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Share icon for the title bar. It opens the share sheet with isQa false, so the bottom
        // row with the delete or report action is visible.
        ImageView rightImg = new ImageView(this);
        rightImg.setScaleType(ImageView.ScaleType.FIT_CENTER);

        rightImg.setImageResource(R.drawable.mushroom_community_detail_head_right_icon);
        rightImg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(false);
                EventTracker.track("80000020");  // 帖子右上角的图标“分享”
            }
        });
        mWebTitleBar.addRightView(rightImg);
        mWebTitleBar.setRightViewVisible(true);
        // Title bar styling: white background, back icon only (no close button), a fixed dark
        // title colour and size, and a generic title that loadArticle replaces for type 2 and type
        // 3 posts.
        mWebTitleBar.setRootBackgroundColor(getResources().getColor(R.color.white));
        mWebTitleBar.setBackIcon(R.drawable.back_icon);
        mWebTitleBar.setCloseVisible(false);
        mWebTitleBar.setTitleVisible(true);
        mWebTitleBar.setTitleColor(Color.parseColor("#FF353C43"));
        mWebTitleBar.setTitleSize(17);
        mWebTitleBar.setTitle("详情");
        mWebTitleBar.setTitleVisible(true);


        commentLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(commentLayoutManager);
        commentList = new ArrayList<>();
        // The adapter draws commentList directly, which is why every later change notifies it with
        // the positions touched.
        commentAdapter = new CommentAdapter(this, commentList);
        // Branches on the id of the clicked view. position indexes commentList and replyIndex is
        // the preview reply, or -1 for the comment itself. Each branch checks the list size again
        // before get, because the list can shrink between binding and the click.
        commentAdapter.setActionListener(new CommentAdapter.OnReplyActionListener() {
            @Override
            public void onReplyAction(int position, int replyIndex, View view) {
                // Optimistic like: the request is sent and the local flag and count change at
                // once, whatever the server answers. Counts go 0 to 1 and 4 to 5, and a negative
                // value becomes 1.
                if (view.getId() == R.id.comment_item_container) {  // 点击点赞
                    if (commentList != null && commentList.size() > position) {
                        CommentDetailBean bean = commentList.get(position);
                        if (articleDetail != null && bean != null && bean.getIsLiked() == 0) {
                            likeArticleOrReply(articleDetail.getArticleId(), bean.getId(), 2);
                            try {
                                bean.setIsLiked(1);
                                int count = bean.getLikedSum();
                                if (count > 0) {
                                    count = count + 1;
                                } else {
                                    count = 1;
                                }
                                bean.setLikedSum(count);
                                commentAdapter.notifyItemChanged(position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Covers an already-liked comment and also a post that has not loaded
                            // yet. With no article the id is -1, which makes unlikeReply return
                            // without a request, yet the local count still drops: 4 to 3, and 1 or
                            // less to 0.
                            unlikeReply(articleDetail!=null?articleDetail.getArticleId():-1L, bean.getId());
                            try {
                                bean.setIsLiked(0);
                                int count = bean.getLikedSum();
                                if (count > 1) {
                                    count = count - 1;
                                } else {
                                    count = 0;
                                }
                                bean.setLikedSum(count);
                                commentAdapter.notifyItemChanged(position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (view.getId() == R.id.comment_item_content) {  // 点击评论内容
                    if (commentList != null && commentList.size() > position) {
                        CommentDetailBean bean = commentList.get(position);
                        // The user ids are compared as strings. The author of the comment gets the
                        // options sheet (reply or delete); anyone else goes straight to the reply
                        // dialog, with -1 meaning the top-level comment.
                        if (UserSettings.getUserId().equals(bean.getCommentUserId() + "")) {
                            showCommentOptions(position, -1);
                        } else {
                            showReplyDialog(position, -1);
                        }
                    }
                } else if (view.getId() == R.id.comment_main_header) {  // 点击头像
                    if (commentList != null && commentList.size() > position) {
                        CommentDetailBean bean = commentList.get(position);
                        if (bean != null) {
                            CommunityPersonalActivity.start(ArticleDetailActivity.this, bean.getCommentUserId() + "");
                        }
                    }
                } else if (view.getId() == R.id.reply_item_content1) {
                    if (commentList != null && commentList.size() > position) {
                        CommentDetailBean bean = commentList.get(position);
                        if (UserSettings.getUserId().equals(bean.getRepliedList().getDataList().get(0).getCommentUserId() + "")) {
                            showCommentOptions(position, 0);
                        } else {
                            showReplyDialog(position, 0);
                        }
                    }
                } else if (view.getId() == R.id.reply_item_content2) {
                    if (commentList != null && commentList.size() > position) {
                        CommentDetailBean bean = commentList.get(position);
                        if (UserSettings.getUserId().equals(bean.getRepliedList().getDataList().get(1).getCommentUserId() + "")) {
                            showCommentOptions(position, 1);
                        } else {
                            showReplyDialog(position, 1);
                        }
                    }
                } else if (view.getId() == R.id.reply_item_content3) {
                    if (commentList != null && commentList.size() > position) {
                        CommentDetailBean bean = commentList.get(position);
                        if (UserSettings.getUserId().equals(bean.getRepliedList().getDataList().get(2).getCommentUserId() + "")) {
                            showCommentOptions(position, 2);
                        } else {
                            showReplyDialog(position, 2);
                        }
                    }
                } else if (view.getId() == R.id.comment_item_see_all) {  // 点击查看更多回复，-> 二级回复列表
                    EventTracker.track("80000022"); // “查看更多回复” 点击
                    if (articleDetail != null && commentList != null && commentList.size() > position) {
                        CommentDetailBean bean = commentList.get(position);
                        Intent intent = new Intent(ArticleDetailActivity.this, CommentDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("comment_detail_bean", bean);
                        bundle.putInt("ARTICLE_TYPE", articleDetail.getArticleType());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                } else if (view.getId() == R.id.item_detail_comment_best_answer) { // 如果是作者，可以采纳最佳答案
                    if (commentList != null && commentList.size() > position) {
                        CommentDetailBean bean = commentList.get(position);
                        if (bean != null && articleDetail != null
                                && UserSettings.getUserId().equals("" + articleDetail.getUserId())
                                && articleDetail.getUserId() != bean.getCommentUserId()) {
                            // 弹出确认提示
                            showBestAnswerConfirm(bean);
                            EventTracker.track("80000033"); // 提问详情点击最佳答案
                        }
                    }
                }
            }
        });
        mRecyclerView.setAdapter(commentAdapter);
        // Retry of the whole page: resets the hints, shows loading again and reloads both the
        // article and the first comment page.
        mReloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAll();
            }
        });
        // Retries only the comments. loadComments already hides the hints itself, and its result
        // arrives asynchronously, so the order of these two calls does not matter.
        mCommentLoadError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadComments();
                hideCommentHints();
            }
        });
        // Both comment hints stay hidden until the first comment response decides between the
        // list, the empty hint and the error hint.
        hideCommentHints();
    }

    @Override
    public void onClick(View view) {
        // Only the reward-author text is routed here. Nothing happens until the article has
        // loaded, since the reward check needs the author id.
        if(mRewardAuthorTv == view){
            if(articleDetail != null){
                checkRewardAuthor();
            }
        }
    }
    /**
     * Asks the server about rewarding the post's author, passing the author's user id, without a
     * loading dialog. The reward dialog opens only for errno 0 and a reward value of 0 or more.
     * Failures show the server message as a toast.
     */
    private void checkRewardAuthor(){
        if(articleDetail == null){
            return;
        }
        final Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("articleUserId", articleDetail.getUserId())
                .build();
        Subscription sub = ApiServices.getAccountService()
                .toReward(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<RewardVerifyResult>(
                        RequestOptions2.create(ArticleDetailActivity.this).setShowLoading(false)
                ) {
                    @Override
                    protected void onSuccess(RewardVerifyResult data) {
                        if(data != null && data.errno == 0 && data.getResult().reward>=0){
                            EventTracker.track("800000045");
                            showRewardDialog(data.getResult().reward, data.getResult().getRewardsUrl);
                        }
                    }
                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        showToast2(msg);
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                    }
                });
        subscriptions.add(sub);
    }
    /**
     * The dialog reports a gold value. Below 0 it is closed and the rewards URL from the check is
     * opened through SchemeLauncher. Otherwise a confirm dialog formatted with that amount
     * appears; OK calls executeReward and cancel does nothing. The dialog is kept in rewardDialog
     * so that executeReward can close it on success.
     */
    private void showRewardDialog(long reward, String url) {
        rewardDialog = new RewardAuthorDialog(ArticleDetailActivity.this, reward, new RewardAuthorDialog.OnGoldSelectedListener() {
            @Override
            public void onGoldSelected(long gold) {
                if(gold < 0){
                    rewardDialog.dismiss();
                    SchemeLauncher.launch(ArticleDetailActivity.this, url);
                    EventTracker.track("800000047");
                }else{
                    DialogHelper.showDialog(ArticleDetailActivity.this, "", getString(R.string.mushroom_community_pay_gold, "" + gold),
                            getString(R.string.mushroom_common_ok), getString(R.string.mushroom_common_cancel),
                            view -> onRewardConfirmed(gold, view), view -> onIgnoredClick(view));
                }
            }
            private void onRewardConfirmed(long gold, View view) {
                executeReward(gold);
            }

            private void onIgnoredClick(View view) {
                // ignore the event
            }
        });
        rewardDialog.show();
    }
    /**
     * Sends the article id, the author as beRewardUserId and the chosen gold, with a loading
     * dialog. On errno 0 it shows a toast, closes the reward dialog and reloads the article,
     * because the reward strip is rebuilt from the reward list of the fresh article. Other errno
     * values leave the dialog open without a message.
     */
    private void executeReward(long gold) {
        if(articleDetail == null){
            return;
        }
        final Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("articleId", articleDetail.getArticleId())
                .put("beRewardUserId", articleDetail.getUserId())
                .put("executeReward", gold) //发起打赏金币数
                .build();
        Subscription sub = ApiServices.getAccountService()
                .giveReward(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(
                        RequestOptions2.create(ArticleDetailActivity.this)
                                .setMessage("加载中...")
                                .setShowLoading(true)) {
                    @Override
                    protected void onSuccess(BaseData2 data) {
                        if(data != null && data.errno == 0){
                            EventTracker.trackPairs("800000046", "coins", "" + gold);
                            // 打赏成功
                            showToast2(getApplicationContext().getString(R.string.mushroom_community_pay_success));
                            rewardDialog.dismiss();
                            // 刷新打赏列表
                            loadArticle();
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        showToast2(msg);
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                    }
                });
        subscriptions.add(sub);
    }
    private void showToast2(String msg) {
        ToastUtils.show(msg);
    }
    /**
     * Marks the reply as best answer on the server. On errno 0 the comment is flagged locally, the
     * article's solution state and the adapter state are both set to 2, and the article is
     * reloaded. The comment is found again by id, so its position at confirm time does not matter.
     */
    private void setBestAnswer(CommentDetailBean comment) {
        final Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("articleId", articleId)
                .put("replyId", comment.getId())
                .build();
        Subscription sub = ApiServices.getAccountService()
                .setUpOptimum(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(
                        RequestOptions2.create(ArticleDetailActivity.this)
                                .setMessage("设置最佳回答...")
                                .setShowLoading(true)) {
                    @Override
                    protected void onSuccess(BaseData2 data) {
                        if(data != null && data.errno == 0){
                            // ui上 把回复最佳回答添加
                            int index = findCommentIndex(comment.getId());
                            commentList.get(index).setBestAnswer(1);
                            // 并且修改整个帖子的采纳状态
                            if(articleDetail != null){
                                articleDetail.setSolutionState(2);
                            }
                            // 然后刷新列表
                            if(commentAdapter != null){
                                commentAdapter.updateState(
                                        commentAdapter.getDisplayMode(), commentAdapter.isAuthor(), 2
                                );
                            }
                            loadArticle();
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                    }
                });
        subscriptions.add(sub);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the activity.
        if(mWebView != null){
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the stop counter and drops any pending share, so onStop only counts
        // stops since this resume.
        stopCount = 0;
        pendingShare = false;
        if(mWebView != null){
            mWebView.onResume();
        }
        // Type 0 with message "onResume" announces this screen's resume; onStop posts the matching
        // type 1.
        ScanTaskEvent event = new ScanTaskEvent();
        event.setEventType(0);
        event.setEventMesg("onResume");
        event.setAdditional("");
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareEvent(WechatShareEvent event) {
        pendingShare = false;
        if (event.code == 0) {
            fetchTaskReward();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void operaCommentEvent(CommentEvent event) {
        if (event != null) {
            try {
                int position = findCommentIndex(event.getCommendId());
                // Type 1 is a like and type 2 an unlike, using the same count rules as the local
                // toggles: 0 goes to 1 on like, and 1 or less goes to 0 on unlike.
                if (event.getEventType() == 1) {
                    commentList.get(position).setIsLiked(1);
                    int count = commentList.get(position).getLikedSum();
                    if (count > 0) {
                        count = count + 1;
                    } else {
                        count = 1;
                    }
                    commentList.get(position).setLikedSum(count);
                    commentAdapter.notifyItemChanged(position);
                } else if (event.getEventType() == 2) {
                    commentList.get(position).setIsLiked(0);
                    int count = commentList.get(position).getLikedSum();
                    if (count > 1) {
                        count = count - 1;
                    } else {
                        count = 0;
                    }
                    commentList.get(position).setLikedSum(count);
                    commentAdapter.notifyItemChanged(position);
                } else if (event.getEventType() == 3) { // 删除评论
                    if (position != -1) {
                        commentList.remove(position);
                        commentAdapter.notifyItemRemoved(position);
                    }
                    commentCount = commentCount - 1;
                    if (commentCount < 0) {
                        commentCount = 0;
                    }
                    updateCommentCount();
                    if (commentList != null && commentList.size() <= 0) {
                        showNoComment();
                    }
                } else if (event.getEventType() == 4) { // 就是上面从二级回复列表返回来了
                    if (position != -1) {
                        String json = event.getData();
                        List<CommentDetailBean.RepliedListBean.DataListBean> list = GsonUtil.fromJsonList(json, CommentDetailBean.RepliedListBean.DataListBean.class);
                        commentList.get(position).getRepliedList().getDataList().clear();
                        commentList.get(position).getRepliedList().getDataList().addAll(list);
                        commentAdapter.notifyItemChanged(position);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开页面，清空未发送
        DeviceUtils.saveNotSendComment("");
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        shareDialog = null;
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
        commentDialog = null;
        if (choiceDialog != null && choiceDialog.isShowing()) {
            choiceDialog.dismiss();
        }
        choiceDialog = null;
        // The null check covers the early finish in onCreate, which leaves subscriptions unset.
        if(subscriptions != null && !subscriptions.isEmpty()){
           for(Subscription sub: subscriptions){
               if(sub != null && !sub.isUnsubscribed()){
                   sub.unsubscribe();
               }
           }
           subscriptions.clear();
           subscriptions = null;
        }
    }
    private void initWebView(){
        // LOAD_DEFAULT caching, UTF-8 text and no zoom controls. Wide viewport plus overview mode
        // scales the HTML to the view width, and mixed content is allowed on API 21 and above,
        // where the setting exists.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The client, the bridge and the chrome client are attached in this order; the bridge is
        // then cleared and given only the base handlers, and the page-specific ones come later
        // from registerBridge.
        mWebView.setWebViewClient(new InnerWebViewClient());
        jsBridge = new JavascriptBridge(mWebView);
        mWebView.setJavascriptBridge(jsBridge);
        mWebView.setWebChromeClient(new InnerWebChromeClient());
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);

        jsBridge.clearFunctions();
        registerJsHandlers();
        // No hardware or software layer is set, so the WebView draws normally.
        mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
    }
    /**
     * Registers the two base handlers by name: the close handler gets this activity and the reload
     * handler gets the WebView. Skips work before initWebView builds the bridge.
     */
    private void registerJsHandlers(){
        if(jsBridge == null){
            return;
        }
        jsBridge.registerFunction("web_page_close", new CloseActivityFunction(this));
        jsBridge.registerFunction("page_refresh", new ReloadFunction(mWebView));
    }
    /**
     * Adds a batch of handlers to the bridge and does nothing before initWebView. The map is
     * handed on as given.
     */
    public void registerBridgeMethods(@Nullable Map<String, JsFunction> functions){
        if(jsBridge == null){
            return;
        }
        jsBridge.registerFunctions(functions);
    }

    private void initErrorPageFunc(){
        errorPageFunc = new ErrorPageFunc(ArticleDetailActivity.this);
    }
    /**
     * Runs after every page finish. A javascript: URL asks the page's own bridge object to
     * register showErrorPage, the extras manager registers with the WebView, and then the native
     * handler map is added. The same names are registered again on each finish.
     */
    private void registerBridge(WebView view) {
        if(view != null){
            view.loadUrl("javascript:bridge.register('showErrorPage');");
            ExtrasFunctionManager.register(mWebView);
        }
        registerBridgeMethods(buildBridgeMethods());
    }
    /**
     * showErrorPage is put first and the extras are added with putAll, so an extra of the same
     * name replaces errorPageFunc.
     */
    private Map<String, JsFunction> buildBridgeMethods() {
        Map<String, JsFunction> functions = new HashMap<>();
        functions.put("showErrorPage", errorPageFunc);
        functions.putAll(ExtrasFunctionManager.getBridgeNativeMethods(mWebView, ArticleDetailActivity.this));
        return functions;
    }
    /**
     * Handler for showErrorPage. It runs the base execute and always returns null as its result;
     * release does nothing.
     */
    private class ErrorPageFunc extends FuncBase2 {

        public ErrorPageFunc(Activity activity) {
            super(activity);
        }

        @Override
        public JSONObject execute(JSONObject data) {
            super.execute(data);
            return null;
        }

        public void release() {}
    }
    private final class InnerWebViewClient extends BaseWebView.UrlWebViewClient {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            // Image loading is switched off when a page starts and on again in onPageFinished, so
            // images load after the rest of the page.
            mWebView.getSettings().setLoadsImagesAutomatically(false);
            if(webPageListener != null){
                webPageListener.onPageStarted(webView, url, bitmap);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Flipped back only when still off, and the listener hears about the finish before the
            // bridge is registered.
            if(!mWebView.getSettings().getLoadsImagesAutomatically()){
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            }
            if(webPageListener != null){
                webPageListener.onPageFinished(webView, url);
            }
           registerBridge(mWebView);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so an HTTPS resource with a bad certificate is not
            // shown.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            SimpleLog.info(TAG, "InnerWebViewClient#onReceivedError: " +
                    errorCode + "|" + description +
                    "|" + failingUrl, new Object[0]);
            // Replaces the failed page: clearView before API 18, a blank page from API 18 on. The
            // listener is told afterwards.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
                view.clearView();
            }else{
                view.loadUrl("about:blank");
            }
           if(webPageListener != null){
                webPageListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SimpleLog.info(TAG, "InnerWebViewClient#shouldOverrideUrlLoading: " + url, new Object[0]);
            // A set listener decides alone, with no app-scheme check. Without it, URLs starting
            // with the app scheme open through SchemeLauncher and are consumed; all others go to
            // the base client.
            if(webPageListener != null){
                return webPageListener.shouldOverrideUrlLoading(view, url);
            }else if(url.startsWith("zhidaoauto://phoenix")) {
                SchemeLauncher.launch(getContext(), url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
    /**
     * Passes progress through unchanged; kept as the chrome client the WebView is given in
     * initWebView.
     */
    private final class InnerWebChromeClient extends BaseWebView.JsChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    }
    private void showCommentDialog() {
        // A fresh dialog is built on each call, after closing any visible one. The send button
        // starts disabled and grey.
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
        commentDialog = new CommentInputDialog(this, R.style.BottomSheetEdit);
        View contentView = LayoutInflater.from(this).inflate(R.layout.mushroom_community_comment_dialog_layout, null);
        final EditText mEditText = (EditText) contentView.findViewById(R.id.dialog_comment_et);
        final TextView mCommit = (TextView) contentView.findViewById(R.id.dialog_comment_bt);
        mCommit.setEnabled(false);
        mCommit.setTextColor(Color.parseColor("#FFCDCDCD"));
        commentDialog.setContentView(contentView);
        // The text is saved as the draft on every dismiss, including the dismiss just before
        // sending; postComment clears it only after a successful post, so failed sends keep the
        // text.
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DeviceUtils.saveNotSendComment(mEditText.getText().toString());
            }
        });
        commentDialog.setOnShowListener(dialog -> {
            // 弹出软键盘
            KeyboardUtils.showKeyboard(ArticleDetailActivity.this, mEditText);
        });
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("80000025");  // 文章评论按钮 点击
                String addContent = mEditText.getText().toString().trim();
                // Empty text after trimming, or a post not yet loaded, gets the same "content
                // empty" toast. More than 2500 characters is rejected; otherwise the dialog closes
                // and the post is sent as a top-level comment to the author.
                if (TextUtils.isEmpty(addContent) || articleDetail == null) {
                    showToast2(getResources().getString(R.string.mushroom_community_comment_content_not_empty));
                } else {
                    if (addContent.length() > 2500) {
                        showToast2(getResources().getString(R.string.mushroom_community_comment_over_most_word));
                    } else {
                        commentDialog.dismiss();
                        postComment(articleId, articleDetail.getUserId(), -1, addContent);
                        EventTracker.track("80000027"); // 评论区域发送
                    }
                }
            }
        });
        // The button is enabled in a blue colour whenever the raw text is non-empty; a
        // whitespace-only text enables it, and the trim on click catches it.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.length() >= 1) {
                    mCommit.setEnabled(true);
                    mCommit.setTextColor(Color.parseColor("#FF32B7FD"));
                } else {
                    mCommit.setEnabled(false);
                    mCommit.setTextColor(Color.parseColor("#FFCDCDCD"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The draft is restored after the watcher is attached, so a restored draft enables the
        // send button right away; the cursor goes to the end.
        String comment = DeviceUtils.getNotSendComment();
        if(!TextUtils.isEmpty(comment)){
            mEditText.setText(comment);
            mEditText.setSelection(comment.length());
        }
        commentDialog.show();
    }
    /**
     * Same dialog as showCommentDialog, with a hint naming who is answered. For replyIndex -1 the
     * target is the comment author and the parent is the comment; for a preview reply the target
     * is that reply's author but the parent is still the top-level comment, so replies stay one
     * level deep. Both dialogs share one draft slot, so a draft typed for one target shows up for
     * another.
     */
    private void showReplyDialog(int position, int replyIndex) {
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
        commentDialog = new CommentInputDialog(this, R.style.BottomSheetEdit);
        View contentView = LayoutInflater.from(this).inflate(R.layout.mushroom_community_comment_dialog_layout, null);
        final EditText mEditText = (EditText) contentView.findViewById(R.id.dialog_comment_et);
        final TextView mCommit = (TextView) contentView.findViewById(R.id.dialog_comment_bt);
        mCommit.setEnabled(false);
        mCommit.setTextColor(Color.parseColor("#FFCDCDCD"));
        if (replyIndex == -1) {
            mEditText.setHint("回复 " + commentList.get(position).getCommentUserName() + ":");
        } else {
            mEditText.setHint("回复 " + commentList.get(position).getRepliedList().getDataList().get(replyIndex).getCommentUserName() + ":");
        }
        commentDialog.setContentView(contentView);
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DeviceUtils.saveNotSendComment(mEditText.getText().toString());
            }
        });
        commentDialog.setOnShowListener(dialog -> {
            // 弹出软键盘
            KeyboardUtils.showKeyboard(ArticleDetailActivity.this, mEditText);
        });
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String addContent = mEditText.getText().toString().trim();
                // Unlike the top-level comment, this check does not look at articleDetail;
                // postComment itself returns when the article is not loaded.
                if (TextUtils.isEmpty(addContent)) {
                    showToast2(getResources().getString(R.string.mushroom_community_comment_content_not_empty));
                } else {
                    if (addContent.length() > 2500) {
                        showToast2(getResources().getString(R.string.mushroom_community_comment_over_most_word));
                    } else {
                        commentDialog.dismiss();
                        if (replyIndex == -1) {
                            postComment(articleId, commentList.get(position).getCommentUserId(), commentList.get(position).getId(), addContent);
                        } else {
                            long beUserId = commentList.get(position).getRepliedList().getDataList().get(replyIndex).getCommentUserId();
                            long parentId = commentList.get(position).getId();
                            postComment(articleId, beUserId, parentId, addContent);
                        }
                        EventTracker.track("80000026");
                    }
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.length() >= 1) {
                    mCommit.setEnabled(true);
                    mCommit.setTextColor(Color.parseColor("#FF32B7FD"));
                } else {
                    mCommit.setEnabled(false);
                    mCommit.setTextColor(Color.parseColor("#FFCDCDCD"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        String comment = DeviceUtils.getNotSendComment();
        if(!TextUtils.isEmpty(comment)){
            mEditText.setText(comment);
            mEditText.setSelection(comment.length());
        }
        commentDialog.show();
    }

    private void showShareDialog(boolean isQa) {
        // Needs a loaded post with a positive id; otherwise nothing opens.
        if (articleDetail != null && articleDetail.getArticleId() > 0) {
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            shareDialog = new BottomSheetDialog(ArticleDetailActivity.this, R.style.BottomSheetEdit);
            View shareSheetView = LayoutInflater.from(ArticleDetailActivity.this).inflate(R.layout.mushroom_community_detail_share_layout, null);
            LinearLayout shareFriendLayout = (LinearLayout) shareSheetView.findViewById(R.id.detail_page_share_chat);
            LinearLayout shareMomentsLayout = (LinearLayout) shareSheetView.findViewById(R.id.detail_page_share_friend);
            LinearLayout deleteLayout = (LinearLayout) shareSheetView.findViewById(R.id.detail_page_share_delete);
            LinearLayout shieldLayout = (LinearLayout) shareSheetView.findViewById(R.id.detail_page_share_shield);
            LinearLayout bottomLayout = (LinearLayout) shareSheetView.findViewById(R.id.bottom_container);

            shareFriendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                    //分享给好友
                    if (articleDetail != null) {
                        // A missing title is sent as empty. The shared link is the post url with
                        // "&source=1" appended, next to its shareUrl.
                        ShareUtil.shareToWeChat(articleDetail.getArticleTitle() == null ? "" : articleDetail.getArticleTitle(), articleDetail.getText(),
                                articleDetail.getShareUrl(), articleDetail.getUrl()+"&source=1");
                        EventTracker.trackPairs("80000021", "type", "0", "articleId", String.valueOf(articleDetail.getArticleId())); // 帖子分享，分享到指定渠道
                    }
                    // 帖子分享奖励金币
                    pendingShare = true;

                }
            });
            shareMomentsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                    //分享到朋友圈
                    if (articleDetail != null) {
                        ShareUtil.shareToMoments(articleDetail.getArticleTitle() == null ? "" : articleDetail.getArticleTitle(), articleDetail.getText(),
                                articleDetail.getShareUrl(), articleDetail.getUrl()+"&source=1");
                        EventTracker.trackPairs("80000021", "type", "1", "articleId", String.valueOf(articleDetail.getArticleId())); // 帖子分享，分享到指定渠道
                    }
                    pendingShare = true;
                }
            });
            // isQa is true only from the question bottom bar, which hides the bottom row; the
            // title-bar icon keeps it.
            if (!isQa) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
            // The post's author sees delete, which asks for confirmation; anyone else sees the
            // report action, which opens FeedbackActivity.
            if (UserSettings.getUserId().equals(articleDetail != null ? ("" + articleDetail.getUserId()) : "")) {
                deleteLayout.setVisibility(View.VISIBLE);
                shieldLayout.setVisibility(View.GONE);
            } else {
                deleteLayout.setVisibility(View.GONE);
                shieldLayout.setVisibility(View.VISIBLE);
            }
            shareDialog.setContentView(shareSheetView);
            shieldLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                    FeedbackActivity.start(ArticleDetailActivity.this);  // 跳转到意见反馈
                }
            });
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                    // 关于删除帖子
                    showDeleteArticleConfirm();
                }
            });
            shareDialog.show();
        }
    }

    private void showCommentOptions(int position, int replyIndex) {
        // Two-action sheet for the user's own comment or reply. Reply opens the reply dialog and
        // delete opens the delete confirmation, both with the same position and replyIndex.
        if (articleDetail != null && articleDetail.getArticleId() > 0) {
            if (choiceDialog != null && choiceDialog.isShowing()) {
                choiceDialog.dismiss();
            }
            choiceDialog = new BottomSheetDialog(ArticleDetailActivity.this, R.style.BottomSheetEdit);
            View choiceView = LayoutInflater.from(this).inflate(R.layout.mushroom_community_detail_choice_layout, null);

            final TextView replyView = (TextView) choiceView.findViewById(R.id.bottom_view_reply);
            TextView deleteView = (TextView) choiceView.findViewById(R.id.bottom_view_delete);
            TextView cancelView = (TextView) choiceView.findViewById(R.id.bottom_view_cancle);

            choiceDialog.setContentView(choiceView);

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choiceDialog.dismiss();
                }
            });
            replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choiceDialog.dismiss();
                    showReplyDialog(position, replyIndex);

                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choiceDialog.dismiss();
                    showDeleteCommentConfirm(position, replyIndex);
                }
            });
            choiceDialog.show();
        }
    }

    /**
     * Fetches the post without a loading dialog. On success it rebuilds the bottom bar, title,
     * reward strip and adapter state, sets counts and like state, loads the HTML body and tracks
     * the view; anything else shows the full-page error state.
     */
    public void loadArticle() {
        final Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("articleId", articleId)
                .build();
        Subscription sub = ApiServices.getAccountService().getArticleDetails(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<ArticleDetailResult>(RequestOptions2.create(ArticleDetailActivity.this).setShowLoading(false)) {
                    @Override
                    protected void onSuccess(ArticleDetailResult data) {
                        if (data.errno == 0 && data.getResult() != null) {
                            articleLoaded = true;
                            articleDetail = data.getResult();
                            // Runs on every successful load, including the reloads after a reward
                            // or a best answer, and adds another bottom view to mBottomInclude
                            // each time.
                            setupBottomBar();
                            if (articleDetail != null) {
                                // Type 3 has a reward strip when the server allows it. Its label
                                // shows the number of rewarders, and the grid is hidden when there
                                // are none or when the list is missing.
                                if (articleDetail.getArticleType() == 3) { // 3表示动态
                                    mWebTitleBar.setTitle(getString(R.string.mushroom_community_detail_dynamic));
                                    if(articleDetail.isDisplayReward()){
                                        mRewardLayout.setVisibility(View.VISIBLE);
                                        if (articleDetail.getRwardUserList() != null) {//打赏
                                            mRewardNumTv.setText(getResources().getString(R.string.mushroom_community_reward_num, articleDetail.getRwardUserList().size() + ""));
                                            if (articleDetail.getRwardUserList().size() == 0) { // 打赏数为0
                                                mRewardRecyclerview.setVisibility(View.GONE);
                                            } else {
                                                mRewardRecyclerview.setVisibility(View.VISIBLE);
                                                // The first non-empty list creates the adapter over
                                                // that list; later loads clear and refill the same
                                                // list. Columns are min(n, 8): 5 rewarders give 5
                                                // columns, 12 give 8. The spacing decoration is
                                                // removed and added again so it never stacks.
                                                if (rewardAdapter == null) {
                                                    rewardUsers = articleDetail.getRwardUserList();
                                                    // 最多 8 列头像
                                                    int rewardNum = rewardUsers.size();
                                                    int columnWidth = 8;
                                                    rewardLayoutManager = new GridLayoutManager(ArticleDetailActivity.this, rewardNum>=columnWidth ? columnWidth: rewardNum);
                                                    mRewardRecyclerview.setLayoutManager(rewardLayoutManager);
                                                    rewardItemDecoration = new SpaceItemDecoration(4.0f, 4.0f, calcColumnWidth(8));
                                                    mRewardRecyclerview.addItemDecoration(rewardItemDecoration);
                                                    rewardAdapter = new RewardAdapter(ArticleDetailActivity.this, rewardUsers);
                                                    mRewardRecyclerview.setAdapter(rewardAdapter);
                                                } else {
                                                    rewardUsers.clear();
                                                    int rewardNum = articleDetail.getRwardUserList().size();
                                                    mRewardRecyclerview.removeItemDecoration(rewardItemDecoration);
                                                    rewardItemDecoration = new SpaceItemDecoration(4.0f, 4.0f, calcColumnWidth(8));
                                                    mRewardRecyclerview.addItemDecoration(rewardItemDecoration);
                                                    rewardLayoutManager.setSpanCount(rewardNum> 8? 8: rewardNum);
                                                    rewardUsers.addAll(articleDetail.getRwardUserList());
                                                    rewardAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        } else {
                                            mRewardRecyclerview.setVisibility(View.GONE);
                                            mRewardNumTv.setText(getResources().getString(R.string.mushroom_community_reward_num, "0"));
                                        }
                                    }else{
                                        mRewardLayout.setVisibility(View.GONE);
                                    }

                                } else if (articleDetail.getArticleType() == 2) { // 提问
                                    mWebTitleBar.setTitle(getString(R.string.mushroom_community_detail_inter));
                                    mRewardLayout.setVisibility(View.GONE);
                                }

                                // The adapter state is updated only when the display mode or
                                // author status differs; the solution state is passed along.
                                boolean isAuthor = UserSettings.getUserId().equals(articleDetail.getUserId() + "");
                                if (articleDetail!=null && commentAdapter != null &&
                                        (commentAdapter.getDisplayMode() != articleDetail.getArticleType()
                                                || commentAdapter.isAuthor() != isAuthor)) {
                                    commentAdapter.updateState(articleDetail.getArticleType(), isAuthor, articleDetail.getSolutionState());
                                }
                            }
                            // Removes the loading cover only now that data is in place.
                            hideStateViews();
                            // 设置评论数量
                            if (articleDetail != null) {
                                // The article's comment count replaces any total set by an earlier
                                // comment page, and the like views need the bottom bar built
                                // above.
                                commentCount = articleDetail.getCommentNum();
                                updateCommentCount();
                                updateLikeIcon(articleDetail.isLiked());
                                likeNumView.setText(articleDetail.getLikedNum() + "");
                                // The body is loaded as HTML with no base URL. Its finish triggers
                                // registerBridge.
                                mWebView.loadDataWithBaseURL(null, articleDetail.getContent(), "text/html", "UTF-8", null);
                                // An empty source is tracked as "0"; type 3 and other types use
                                // different tracking ids.
                                String source = articleSource;
                                if (TextUtils.isEmpty(source)) {
                                    source = "0";
                                }
                                if (articleDetail.getArticleType() == 3) { // 3表示动态
                                    EventTracker.trackPairs("80000018", "source", source);
                                } else {
                                    EventTracker.trackPairs("80000019", "source", source);
                                }
                            }
                        } else {
                            articleLoaded = false;
                            showErrorState();
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        articleLoaded = false;
                        showErrorState();
                    }

                    @Override
                    protected void hideLoading() {
                        articleLoaded = false;
                        showErrorState();
                    }
                });
        subscriptions.add(sub);
    }

    /**
     * Type 3 gets a comment text view; type 2 gets comment and share layouts. Other types inflate
     * nothing, but the click bindings below still apply to fields left from earlier calls.
     */
    private void setupBottomBar() {
        if (articleDetail != null) {
            View dynamicLayout = null;
            if (articleDetail.getArticleType() == 3) { // 动态
                dynamicLayout = LayoutInflater.from(this).inflate(R.layout.mushroom_community_include_dynamic_bottom_view, null);
                likeLayout = (LinearLayout) dynamicLayout.findViewById(R.id.detail_page_do_like);
                dynamicCommentView = (TextView) dynamicLayout.findViewById(R.id.detail_page_do_comment);
                likeIcon = (ImageView) dynamicLayout.findViewById(R.id.detail_page_good_icon);
                likeNumView = (TextView) dynamicLayout.findViewById(R.id.detail_page_good_num);
            } else if (articleDetail.getArticleType() == 2) { // 问答
                dynamicLayout = LayoutInflater.from(this).inflate(R.layout.mushroom_community_include_qa_bottom_view_layout, null);
                likeLayout = (LinearLayout) dynamicLayout.findViewById(R.id.detail_page_do_like);
                qaCommentLayout = (LinearLayout) dynamicLayout.findViewById(R.id.detail_page_do_comment);
                qaShareLayout = (LinearLayout) dynamicLayout.findViewById(R.id.community_detail_bottom_share);
                likeIcon = (ImageView) dynamicLayout.findViewById(R.id.detail_page_good_icon);
                likeNumView = (TextView) dynamicLayout.findViewById(R.id.detail_page_good_num);
            }
            if (likeLayout != null) {
                // Comment-entry clicks open showCommentDialog and are tracked once at bind time.
                bindLikeClick();
            }
            if(dynamicCommentView != null){
                bindCommentClick(dynamicCommentView);
                EventTracker.track("80000024");
            }
            if (qaCommentLayout != null) {
                bindCommentClick(qaCommentLayout);
                EventTracker.track("80000024");
            }
            if (qaShareLayout != null) {
                qaShareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShareDialog(true);
                        EventTracker.track("80000023");
                    }
                });
            }
            if(dynamicLayout != null){
                mBottomInclude.addView(dynamicLayout);
            }
        }
    }
    private void bindCommentClick(View commentLayout) {
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出评论的操作
                showCommentDialog();
            }
        });
    }
    /**
     * Optimistic toggle of the post's own like, using articleId instead of the detail's id. The
     * local count follows the comment rules (0 to 1, 1 or less to 0), and ArticleEvent type 1 or 2
     * with the post id is posted so other screens can match.
     */
    private void bindLikeClick(){
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (articleDetail != null) {
                    if (!articleDetail.isLiked()) {
                        // -1 as the reply id sends an empty replyId, and 3 is the type value given
                        // for a post like, while comment likes pass 2.
                        likeArticleOrReply(articleId, -1, 3);
                        try {
                            articleDetail.setLiked(true);
                            updateLikeIcon(true);
                            int count = articleDetail.getLikedNum();
                            if (count > 0) {
                                count = count + 1;
                            } else {
                                count = 1;
                            }
                            articleDetail.setLikedNum(count);
                            likeNumView.setText(count + "");

                            ArticleEvent event = new ArticleEvent();
                            event.setEventType(1);
                            event.setArticleId(articleId);
                            EventBus.getDefault().post(event);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        unlikeArticle(articleId);
                        try {
                            articleDetail.setLiked(false);
                            updateLikeIcon(false);
                            int count = articleDetail.getLikedNum();
                            if (count > 1) {
                                count = count - 1;
                            } else {
                                count = 0;
                            }
                            articleDetail.setLikedNum(count);
                            likeNumView.setText(count + "");

                            ArticleEvent event = new ArticleEvent();
                            event.setEventType(2);
                            event.setArticleId(articleId);
                            EventBus.getDefault().post(event);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    /**
     * Always asks for page 1. A non-empty page replaces the list and resets pageIndex, and
     * load-more turns on only for a full page: 10 of 10 enables it and 7 disables it. The header
     * takes the server total. An empty page shows the no-comment hint, and an error or a missing
     * list shows the retry hint.
     */
    public void loadComments() {
        hideCommentHints();
        final Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("articleId", articleId)
                .put("pageIndex", 1)
                .put("pageSize", pageSize)
                .build();
        Subscription sub = ApiServices.getAccountService().listReply(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<CommentResultData>(RequestOptions2.create(ArticleDetailActivity.this).setShowLoading(false)) {
                    @Override
                    protected void onSuccess(CommentResultData data) {
                        if (data.errno == 0 && data.getResult() != null && data.getResult() != null && data.getResult().getDataList() != null) {
                            List<CommentDetailBean> retList = data.getResult().getDataList();
                            if (retList != null && retList.size() > 0) {
                                hideCommentHints();
                                commentList.clear();
                                commentList.addAll(retList);
                                boolean isAuthor;
                                if(articleDetail != null){
                                    isAuthor = UserSettings.getUserId().equals("" + articleDetail.getUserId()) ;
                                }else{
                                    isAuthor = false;
                                }
                                // The adapter state is rebuilt when the mode, the solution state
                                // compared with getSortOrder, or author status differs; otherwise
                                // a plain refresh is enough.
                                if (articleDetail!=null && commentAdapter != null &&
                                        (commentAdapter.getDisplayMode() != articleDetail.getArticleType()
                                                || articleDetail.getSolutionState() != commentAdapter.getSortOrder()
                                                || commentAdapter.isAuthor() != isAuthor)) {
                                    commentAdapter.updateState(articleDetail.getArticleType(), isAuthor, articleDetail.getSolutionState());
                                }else if(commentAdapter != null){
                                    commentAdapter.notifyDataSetChanged();
                                }
                                pageIndex = 1;
                                if (retList.size() == pageSize) {
                                    mRefreshLayout.setEnableLoadMore(true);
                                } else {
                                    mRefreshLayout.setEnableLoadMore(false);
                                }
                                commentCount = data.getResult().getTotalCount();
                                updateCommentCount();   // 更新评论数量
                            } else {
                                showNoComment();
                            }
                        } else {
                            showCommentError();
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        showCommentError();
                    }

                    @Override
                    protected void hideLoading() {
                        showCommentError();
                    }
                });
        subscriptions.add(sub);
    }

    /**
     * Asks for pageIndex + 1. New items are appended and announced from the old end: with 10 shown
     * and 7 new, insertion starts at 10 for 7 items, and since 7 < 10 paging ends. An empty page
     * also ends paging.
     */
    public void loadMoreComments() {
        final Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("articleId", articleId)
                .put("pageIndex", pageIndex + 1)
                .put("pageSize", pageSize)
                .build();
        Subscription sub = ApiServices.getAccountService().listReply(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<CommentResultData>(RequestOptions2.create(ArticleDetailActivity.this).setShowLoading(false)) {
                    @Override
                    protected void onSuccess(CommentResultData data) {
                        // Finished first so the spinner stops even when the response is unusable.
                        mRefreshLayout.finishLoadMore();
                        if (data.errno == 0 && data.getResult() != null && data.getResult() != null && data.getResult().getDataList() != null) {
                            List<CommentDetailBean> retList = data.getResult().getDataList();
                            if (articleDetail != null) {
                                boolean isAuthor = UserSettings.getUserId().equals("" + articleDetail.getUserId()) ;
                                if(articleDetail != null && commentAdapter != null &&
                                        (commentAdapter.getDisplayMode() != articleDetail.getArticleType()
                                                || articleDetail.getSolutionState() != commentAdapter.getSortOrder()
                                                || commentAdapter.isAuthor() != isAuthor)){
                                    commentAdapter.updateState(articleDetail.getArticleType(), isAuthor, articleDetail.getSolutionState());
                                }
                            }
                            if (retList != null && retList.size() > 0) {
                                commentList.addAll(retList);
                                if (retList.size() < pageSize) {
                                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                                }
                                commentAdapter.notifyItemRangeInserted(commentList.size() - retList.size(), retList.size());
                                pageIndex = pageIndex + 1;
                                commentCount = data.getResult().getTotalCount();
                                updateCommentCount();
                            } else {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        mRefreshLayout.finishLoadMore();
                        showNetError();
                    }

                    @Override
                    protected void hideLoading() {
                        mRefreshLayout.finishLoadMore();
                        showNetError();
                    }
                });
        subscriptions.add(sub);
    }

    /**
     * Also writes the count back into articleDetail. Type 3 shows a comments label and other types
     * an answers label. Before the article loads, nothing is shown; loadArticle then sets
     * commentCount from the article's own number.
     */
    private void updateCommentCount() { // 更新评论数量
        if (articleDetail != null) {
            articleDetail.setCommentNum(commentCount);
            if (articleDetail.getArticleType() == 3) {
                mTotalComment.setText("评论 " + commentCount);
            } else {
                mTotalComment.setText("共" + commentCount + "个回答");
            }
        }
    }

    /**
     * -1 is the "none" value: -1 ids go out as empty strings, and parentId -1 marks a top-level
     * comment. Audit mode 0 means the post is shown at once; any other mode opens the auditing
     * dialog with the server's rules. The loading dialog is shown with a wait message.
     */
    public void postComment(long articleId, long beUserId, long parentId, String addComment) {
        if(articleDetail == null){
            return;
        }
        final Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("articleId", articleId == -1 ? "" : articleId)
                .put("beUserId", beUserId == -1 ? "" : beUserId)
                .put("parentId", parentId != -1 ? parentId : "")
                .put("replyContext", addComment)
                .put("articleType", articleDetail.getArticleType())
                .build();
        Subscription sub = ApiServices.getAccountService().insertReply(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<CommentAddResult>(RequestOptions2.create(ArticleDetailActivity.this).setMessage("请稍候...")) {
                    @Override
                    protected void onFailure(int code, String msg) {
                        showNetError();
                        showToast2(msg);
                    }

                    @Override
                    protected void onSuccess(CommentAddResult data) {
                        super.onSuccess(data);
                        // 发送成功，清空未发送评论
                        DeviceUtils.saveNotSendComment("");
                        try {
                            if (data != null && data.errno == 0) {
                                // For a top-level comment, a new bean is built from the reply data
                                // with no replies and zero likes. It goes to the top of the list
                                // with a full refresh, the total goes up by one, and ArticleEvent
                                // type 4 with "addCom" is posted.
                                if (parentId == -1) {
                                    if (data.getResult() != null) {
                                        if (data.getResult().getAuditMode() == 0) {
                                            if (data.getResult().getReplyData() != null) {
                                                CommentDetailBean commentDetailBean =
                                                        new CommentDetailBean();
                                                commentDetailBean.setRepliedList(null);
                                                commentDetailBean.setCommentUserId(
                                                        data.getResult().getReplyData().getCommentUserId());
                                                commentDetailBean.setCommentUserImage(data.getResult().getReplyData().getCommentUserImage());
                                                commentDetailBean.setCommentUserName(data.getResult().getReplyData().getCommentUserName());
                                                commentDetailBean.setCommentUserTypeImage(data.getResult().getReplyData().getCommentUserTypeImage());
                                                commentDetailBean.setCommentUserType(data.getResult().getReplyData().getCommentUserType());
                                                commentDetailBean.setCreateTime(data.getResult().getReplyData().getCreateTime());
                                                commentDetailBean.setId(data.getResult().getReplyData().getId());
                                                commentDetailBean.setReplyContext(data.getResult().getReplyData().getReplyContext());
                                                commentDetailBean.setUpdateTime(data.getResult().getReplyData().getUpdateTime());
                                                commentDetailBean.setArticleId(data.getResult().getReplyData().getArticleId());
                                                commentDetailBean.setIsLiked(0);
                                                commentDetailBean.setLikedSum(0);
                                                commentList.add(0, commentDetailBean);
                                                commentAdapter.notifyDataSetChanged();
                                                commentCount = commentCount + 1;
                                                updateCommentCount();
                                                hideCommentHints();

                                                ArticleEvent event = new ArticleEvent();
                                                event.setArticleId(articleDetail.getArticleId());
                                                event.setEventType(4);
                                                event.setEventMesg("addCom");
                                                EventBus.getDefault().post(event);

                                                showToast2(getResources().getString(R.string.mushroom_community_str_add_success));
                                            }
                                        } else {
                                            showAuditingDialog(data.getResult().getPostingRules());
                                        }
                                        // Only top-level comments can bring the task-reward
                                        // dialog, shown when the result says the task is not yet
                                        // marked successful, whatever the audit mode.
                                        if (data.getResult() != null) {
                                            if (!data.getResult().isTaskSuccess()) {
                                                showTaskReward(data.getResult().getTaskName(), data.getResult().getRewardAmount(), data.getResult().getAppJumpTaskCoreUrl());
                                            }
                                        }
                                    }
                                } else {
                                    if (data.getResult() != null) {
                                        if (data.getResult().getAuditMode() == 0) {
                                            if (data.getResult().getReplyData() != null) {
                                                // For a reply, the parent is found by id; when it is
                                                // gone nothing is shown. A missing replied list or
                                                // data list is created, the reply goes to the front
                                                // of the preview, and only that row is refreshed.
                                                // The comment total does not change.
                                                int currentPosition = findCommentIndex(parentId);
                                                if (currentPosition != -1) {
                                                    if (commentList.get(currentPosition).getRepliedList() == null ||
                                                            commentList.get(currentPosition).getRepliedList().getDataList() == null) {
                                                        if (commentList.get(currentPosition).getRepliedList() == null) {
                                                            CommentDetailBean.RepliedListBean listBean = new CommentDetailBean.RepliedListBean();
                                                            listBean.setDataList(new ArrayList<CommentDetailBean.RepliedListBean.DataListBean>());
                                                            commentList.get(currentPosition).setRepliedList(listBean);
                                                        } else if (commentList.get(currentPosition).getRepliedList().getDataList() == null) {
                                                            commentList.get(currentPosition).getRepliedList().setDataList(new ArrayList<CommentDetailBean.RepliedListBean.DataListBean>());
                                                        }
                                                    }
                                                    CommentDetailBean.RepliedListBean.DataListBean dataListBean = new CommentDetailBean.RepliedListBean.DataListBean();
                                                    dataListBean.setCommentUserId(data.getResult().getReplyData().getCommentUserId());
                                                    dataListBean.setCommentUserImage(data.getResult().getReplyData().getCommentUserImage());
                                                    dataListBean.setCommentUserName(data.getResult().getReplyData().getCommentUserName());
                                                    dataListBean.setCreateTime(data.getResult().getReplyData().getCreateTime());
                                                    dataListBean.setId(data.getResult().getReplyData().getId());
                                                    dataListBean.setReplyContext(data.getResult().getReplyData().getReplyContext());
                                                    dataListBean.setUpdateTime(data.getResult().getReplyData().getUpdateTime());
                                                    dataListBean.setBeUserId(data.getResult().getReplyData().getBeUserId());
                                                    dataListBean.setBeUserName(data.getResult().getReplyData().getBeUserName());
                                                    dataListBean.setParentId(data.getResult().getReplyData().getParentId());
                                                    ((ArrayList) (commentList.get(currentPosition).getRepliedList().getDataList())).add(0, dataListBean);
                                                    commentAdapter.notifyItemChanged(currentPosition);
                                                    showToast2(getResources().getString(R.string.mushroom_community_str_add_success));
                                                }
                                            }
                                        } else {
                                            showAuditingDialog(data.getResult().getPostingRules());
                                        }


                                    }
                                }
                            } else {
                                showToast2(getResources().getString(R.string.mushroom_community_str_add_fail));
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void hideLoading() {
                        showNetError();
                        showToast2(getResources().getString(R.string.mushroom_community_str_add_fail));
                    }
                });
        subscriptions.add(sub);
    }

    /**
     * Shown at once, and only when a jump URL exists and the amount is positive. A blank task name
     * gets a default label and the coins read "+N".
     */
    private void showTaskReward(final String taskName, final int rewardAmount, final String appJumpTaskCoreUrl) {
        if (!TextUtils.isEmpty(appJumpTaskCoreUrl) && rewardAmount > 0) {
            new TaskCompletedDialog.Builder(ArticleDetailActivity.this)
                    .setTaskName(TextUtils.isEmpty(taskName) ? "任务奖励" : taskName)
                    .setCoinsAmount("+" + rewardAmount)
                    .setCloseListener((dialog, which) -> {
                        // ignore
                    })
                    .setMoreTasksListener(v -> {
                        openTaskCenter(appJumpTaskCoreUrl, v);
                    })
                    .build()
                    .show();
        }
    }
    /**
     * The URL only decides whether anything happens; the launch always goes to the fixed
     * task-center route.
     */
    private void openTaskCenter(String appJumpTaskCoreUrl, View v){
        if ( !TextUtils.isEmpty(appJumpTaskCoreUrl)) {
            SchemeLauncher.launch(getContext(), "zhidaoauto://phoenix/task_center_page");
        }
    }
    /**
     * Same conditions as showTaskReward, but the dialog waits for this activity's next resume; a
     * call made while it is already resumed waits for the following resume. The callback removes
     * itself after showing the dialog, or when this activity is destroyed.
     */
    private void showTaskCompletedDialog(final String taskName, final int rewardAmount, final String appJumpTaskCoreUrl) {
        if (!TextUtils.isEmpty(appJumpTaskCoreUrl) && rewardAmount > 0) {
            ActivityLifecycleManager.getInstance().registerCallback(new ActivityLifecycleManager.ActivityLifecycleCallback() {
                @Override
                public void onActivityResumed(Activity activity) {
                    if(activity == ArticleDetailActivity.this){
                        SimpleLog.error("TAG", activity.getLocalClassName() + "---onActivityResumed", new Object[0]);
                        new TaskCompletedDialog.Builder(ArticleDetailActivity.this)
                                .setTaskName(TextUtils.isEmpty(taskName) ? "任务奖励" : taskName)
                                .setCoinsAmount("+" + rewardAmount)
                                .setCloseListener((dialog, which) -> {
                                    // ignore
                                })
                                .setMoreTasksListener(v -> {
                                    openTaskCenter(appJumpTaskCoreUrl, v);
                                })
                                .build()
                                .show();
                        ActivityLifecycleManager.getInstance().unregisterCallback(this);
                    }
                }
                @Override
                public void onActivityDestroyed(Activity activity) {
                    if(activity == ArticleDetailActivity.this){
                        SimpleLog.error("TAG", activity.getLocalClassName() + "---onActivityDestroyed", new Object[0]);
                        ActivityLifecycleManager.getInstance().unregisterCallback(this);
                    }
                }

                private void openTaskCenter(String appJumpTaskCoreUrl, View v){
                    if ( !TextUtils.isEmpty(appJumpTaskCoreUrl)) {
                        SchemeLauncher.launch(getContext(), "zhidaoauto://phoenix/task_center_page");
                    }
                }
            });
        }
    }

    /**
     * The first parameter, named articleId, is the comment id: it is sent as replyId and used to
     * find the row. This file calls it only with replyIndex -1, which removes the row, lowers the
     * total and posts ArticleEvent type 5 with "delCom". Another replyIndex would remove that
     * preview reply instead.
     */
    public void deleteComment(long articleId, int replyIndex) {
        final Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("replyId", articleId)
                .build();
        ApiServices.getAccountService().deleteReplyById(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(ArticleDetailActivity.this).setMessage("请稍候...")) {
                    @Override
                    protected void onSuccess(BaseData2 data) {
                        try {
                            if (data.errno == 0) {
                                showToast2(getResources().getString(R.string.mushroom_community_str_delete_success));
                                if (replyIndex == -1) {
                                    int position = findCommentIndex(articleId);
                                    if (position != -1) {
                                        commentList.remove(position);
                                        commentAdapter.notifyItemRemoved(position);
                                    }
                                    commentCount = commentCount - 1;
                                    if (commentCount < 0) {
                                        commentCount = 0;
                                    }
                                    updateCommentCount();

                                    ArticleEvent event = new ArticleEvent();
                                    event.setArticleId(articleDetail.getArticleId());
                                    event.setEventType(5);
                                    event.setEventMesg("delCom");
                                    EventBus.getDefault().post(event);

                                } else {
                                    int position = findCommentIndex(articleId);
                                    if (position != -1) {
                                        commentList.get(position).getRepliedList().getDataList().remove(replyIndex);
                                        commentAdapter.notifyItemChanged(position);
                                    }
                                }
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        showToast2(getResources().getString(R.string.mushroom_community_str_delete_fail));
                    }

                    @Override
                    protected void hideLoading() {
                        showToast2(getResources().getString(R.string.mushroom_community_str_delete_fail));
                    }
                });
    }

    /**
     * Deletes one reply under parentId. The response lists the replies that are left, and the
     * first three of them replace the preview; 5 returned leaves 3 shown. An empty result leaves
     * the preview as it was, but the row is still refreshed.
     */
    public void deleteReply(long replyId, long parentId) {
        final Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("replyId", replyId)
                .put("parentReplyId", parentId)
                .put("articleId", articleId)
                .build();
        ApiServices.getAccountService().deleteReply(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<SecondDeleteResultData>(RequestOptions2.create(ArticleDetailActivity.this).setMessage("请稍候...")) {
                    @Override
                    protected void onSuccess(SecondDeleteResultData data) {
                        try {
                            if (data.errno == 0) {
                                showToast2(getResources().getString(R.string.mushroom_community_str_delete_success));
                                int position = findCommentIndex(parentId);
                                if (position != -1) {
                                    // 1、先清除该对象下所有的二级回复列表
                                    if (data.getResult() != null && data.getResult().getDataList() != null && data.getResult().getDataList().size() > 0) {
                                        commentList.get(position).getRepliedList().getDataList().clear();
                                        List<CommentDetailBean.RepliedListBean.DataListBean> list = new ArrayList<CommentDetailBean.RepliedListBean.DataListBean>();
                                        // 2、重新添加该删除后的最新3条
                                        int size = data.getResult().getDataList().size();
                                        for (int i = 0; i < size && i < 3; i++) {
                                            SecondDeleteComment beanSecond = data.getResult().getDataList().get(i);
                                            CommentDetailBean.RepliedListBean.DataListBean bean = new CommentDetailBean.RepliedListBean.DataListBean();
                                            bean.setId(beanSecond.getId());
                                            bean.setParentId(beanSecond.getParentId());
                                            bean.setUpdateTime(beanSecond.getUpdateTime());
                                            bean.setCreateTime(beanSecond.getCreateTime());
                                            bean.setBeUserName(beanSecond.getBeUserName());
                                            bean.setBeUserId(beanSecond.getBeUserId());
                                            bean.setCommentUserId(beanSecond.getCommentUserId());
                                            bean.setCommentUserName(beanSecond.getCommentUserName());
                                            bean.setCommentUserImage(beanSecond.getCommentUserImage());
                                            bean.setReplyContext(beanSecond.getReplyContext());
                                            list.add(bean);
                                        }
                                        commentList.get(position).getRepliedList().getDataList().addAll(list);
                                    }
                                    commentAdapter.notifyItemChanged(position);
                                }
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        showToast2(getResources().getString(R.string.mushroom_community_str_delete_fail));
                    }

                    @Override
                    protected void hideLoading() {
                        showToast2(getResources().getString(R.string.mushroom_community_str_delete_fail));
                    }
                });
    }

    /**
     * On errno 0 it posts ArticleEvent type 3 with the id so lists elsewhere can drop the post,
     * then closes this screen.
     */
    public void deleteArticle() {
        final Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("articleId", articleId)
                .build();
        ApiServices.getAccountService().deleteArticle(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(ArticleDetailActivity.this).setMessage("请稍候...")) {
                    @Override
                    protected void onSuccess(BaseData2 data) {
                        if (data.errno == 0) {
                            showToast2(getResources().getString(R.string.mushroom_community_str_delete_success));
                            // 需要发送eventbus 通知列表删除
                            ArticleEvent event = new ArticleEvent();
                            event.setEventType(3);
                            event.setArticleId(articleId);
                            EventBus.getDefault().post(event);

                            finish();
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        showToast2(getResources().getString(R.string.mushroom_community_str_delete_fail));
                    }

                    @Override
                    protected void hideLoading() {
                        showToast2(getResources().getString(R.string.mushroom_community_str_delete_fail));
                    }
                });
    }

    /**
     * The three full-page states share one container: hidden, loading and error.
     */
    public void hideStateViews() {
        mStateViewContainer.setVisibility(View.GONE);
        mErrorContainer.setVisibility(View.GONE);
        mLoadingContainer.setVisibility(View.GONE);
    }

    public void showLoadingState() {
        mStateViewContainer.setVisibility(View.VISIBLE);
        mErrorContainer.setVisibility(View.GONE);
        mLoadingContainer.setVisibility(View.VISIBLE);
    }

    public void showErrorState() {
        mStateViewContainer.setVisibility(View.VISIBLE);
        mErrorContainer.setVisibility(View.VISIBLE);
        mLoadingContainer.setVisibility(View.GONE);
    }

    /**
     * Swaps between the pressed and normal like icon; likeIcon must be set by setupBottomBar
     * first.
     */
    public void updateLikeIcon(boolean needLike) {
        if (needLike) {
            likeIcon.setImageResource(R.drawable.mushroom_community_dynamic_good_press_icon);
        } else {
            likeIcon.setImageResource(R.drawable.mushroom_community_dynamic_good_icon);
        }
    }


    /**
     * The two comment hints are exclusive; hideCommentHints hides both.
     */
    public void showNoComment() {
        mNoComment.setVisibility(View.VISIBLE);
        mCommentLoadError.setVisibility(View.GONE);
    }

    public void showCommentError() {
        mNoComment.setVisibility(View.GONE);
        mCommentLoadError.setVisibility(View.VISIBLE);
    }

    public void hideCommentHints() {
        mNoComment.setVisibility(View.GONE);
        mCommentLoadError.setVisibility(View.GONE);
    }

    /**
     * Fire-and-forget: callers have already changed local state, and the result is ignored. -1 ids
     * go out as empty strings, and articleType is passed through as the caller gives it.
     */
    private void likeArticleOrReply(long articleId, long replyId, int articleType) {
        final Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("articleId", articleId == -1 ? "" : articleId)
                .put("replyId", replyId != -1 ? replyId : "")
                .put("articleType", articleType)
                .build();
        ApiServices.getAccountService().likeArticle(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(ArticleDetailActivity.this).setShowLoading(false)) {
                    @Override
                    protected void onSuccess(BaseData2 data) {
                        super.onSuccess(data);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                    }
                });
    }

    /**
     * Fire-and-forget unlike of the post; -1 is sent as an empty id.
     */
    private void unlikeArticle(long articleId) {
        final Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("articleId", articleId == -1 ? "" : articleId)
                .build();
        ApiServices.getAccountService().unlikeArticle(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(ArticleDetailActivity.this).setShowLoading(false)) {
                    @Override
                    protected void onSuccess(BaseData2 data) {
                        super.onSuccess(data);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                    }
                });
    }

    /**
     * Returns before any request when either id is -1, such as when a comment is unliked before
     * the post has loaded.
     */
    private void unlikeReply(long articleId, long replyId) {
        if (replyId == -1 || articleId == -1) {
            return;
        }
        final Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("articleId", articleId == -1 ? "" : articleId)
                .put("replyId", replyId)
                .build();
        ApiServices.getAccountService().unlikeReply(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(ArticleDetailActivity.this)
                        .setShowLoading(false)) {
                    @Override
                    protected void onSuccess(BaseData2 data) {
                        super.onSuccess(data);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                    }
                });
    }

    public void showDeleteArticleConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ArticleDetailActivity.this);
        builder.setTitle("删除确认");
        builder.setMessage("确认删除吗？");
        builder.setPositiveButton(getString(R.string.mushroom_common_identify_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteArticle();
            }
        });
        builder.setNegativeButton(getString(R.string.mushroom_common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * The ids are read from commentList when the user confirms, not when the sheet opened. -1
     * deletes the comment itself; otherwise the chosen preview reply is deleted with its parent's
     * id.
     */
    public void showDeleteCommentConfirm(int position, int replyIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ArticleDetailActivity.this);
        builder.setTitle("提示");
        builder.setMessage("确认删除吗？");
        builder.setPositiveButton(getString(R.string.mushroom_common_identify_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (replyIndex == -1) {
                    deleteComment(commentList.get(position).getId(), -1);
                } else {
                    deleteReply(commentList.get(position).getRepliedList().getDataList().get(replyIndex).getId(),
                            commentList.get(position).getId());
                }
            }
        });
        builder.setNegativeButton(getString(R.string.mushroom_common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Toasts only when the device is offline; a failure while online is silent here.
     */
    private void showNetError() {
        if (!NetworkUtils.isNetworkConnected(ArticleDetailActivity.this)) {
            showToast2(ResourcesUtil.getString(ArticleDetailActivity.this, R.string.net_disconnect));
        }
    }

    /**
     * Linear search over top-level comments only, returning the first matching id. -1 is returned
     * for a negative id, a null or empty list, or no match; for example id 42 at index 3 returns
     * 3.
     */
    public int findCommentIndex(long id) {
        if (id < 0 || commentList == null || commentList.size() <= 0) {
            return -1;
        }
        int size = commentList.size();
        for (int i = 0; i < size; i++) {
            if (commentList.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Uses the server's posting rules as the message when present and a default auditing text when
     * they are blank. It has a single acknowledge button that does nothing more.
     */
    private void showAuditingDialog(String tips) {
        DialogHelper.showDialog(ArticleDetailActivity.this,
                getString(R.string.mushroom_common_dialog_title_tips), TextUtils.isEmpty(tips) ?
                        getString(R.string.mushroom_community_publish_auditing_tips) : tips,
                getString(R.string.mushroom_common_i_known), "", view -> {
                    // ignore
                }, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Type 1 with message "onStop" is the counterpart of the event posted in onResume.
        ScanTaskEvent event = new ScanTaskEvent();
        event.setEventType(1);
        event.setEventMesg("onStop");
        event.setAdditional("");
        EventBus.getDefault().post(event);

        // Only the second stop since the last resume, while a share is pending, asks for the share
        // reward.
        stopCount++;
        // 1、离开页面，以及2、是否有挂起的分享
        if (stopCount == 2 && pendingShare) {
            fetchTaskReward();
        }
    }
    /**
     * Records the share with only the common parameters and a loading dialog. When the result says
     * the task is not yet marked successful, the completion dialog is deferred until this activity
     * resumes.
     */
    private void fetchTaskReward() {
        final Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .build();
        ApiServices.getAccountService()
                .recordShare(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<TaskRewardData>(RequestOptions2.create(ArticleDetailActivity.this)
                        .setShowLoading(true).setMessage("领取奖励")) {
                    @Override
                    protected void onSuccess(TaskRewardData data) {
                        if(data != null && data.errno == 0 && data.getResult() != null){
                            if(!data.getResult().isTaskSuccess()){
                                showTaskCompletedDialog(data.getResult().getTaskName(), data.getResult().getRewardAmount(), data.getResult().getAppJumpTaskCoreUrl());
                            }
                        }
                    }
                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                    }
                });
    }
    /**
     * OK sends setBestAnswer for this comment and cancel does nothing. The permission checks were
     * done before this dialog opened.
     */
    public void showBestAnswerConfirm(CommentDetailBean comment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ArticleDetailActivity.this);
        builder.setTitle(getString(R.string.mushroom_common_ok));
        builder.setMessage(getString(R.string.mushroom_community_detail_identify_best));
        builder.setPositiveButton(getString(R.string.mushroom_common_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 走请求， 设置最佳回答，成功后刷新本页面
                setBestAnswer(comment);
            }
        });
        builder.setNegativeButton(getString(R.string.mushroom_common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
}
