/*
 * Binds a list of CommentDetailBean comments to rows. Each row shows an avatar, a name, a time,
 * the text, the like state, an optional essence or best-answer badge and up to three nested
 * replies. Taps are reported through OnReplyActionListener together with the index of the part
 * tapped. Three shared values, displayMode, isAuthor and sortOrder, decide through getReplyType
 * which badge a row gets. The plain setters only store new values, while updateState stores them
 * and redraws all rows when any one of them differs. Nested replies are rendered by buildReplySpan
 * as one string with the user names coloured black.
 */
package com.zaltatro.mobile.business.community.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mitador.ui.views.CircleImageView;
import com.jalnedor.base.glide.GlideHelper;
import com.jalnedor.utilslib.DateTimeUtils;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.community.CommentDetailBean;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating rows, for Glide requests and for resolving the black colour in
     * buildReplySpan.
     */
    private Context context;
    /**
     * 评论列表
     */
    private List<CommentDetailBean> comments;

    /**
     * 评论详情页显示模式
     */
    private int displayMode = 3;

    /**
     * 是否是作者
     */
    private boolean isAuthor = false;

    /**
     * 评论列表排序方式
     */
    private int sortOrder = 0;

    /**
     * 评论回复处理回调接口
     */
    private OnReplyActionListener actionListener;

    public CommentAdapter(Context context, List<CommentDetailBean> comments) {
        this.context = context;
        this.comments = comments;
        // These are the same defaults as the field initialisers: display mode 3, not the author,
        // sort order 0. With mode 3, getReplyType returns 0, so no row gets a badge.
        this.displayMode = 3;
        this.isAuthor = false;
        this.sortOrder = 0;
    }

    /**
     * Sets the three values read by getReplyType up front; no redraw happens here.
     */
    public CommentAdapter(Context context, List<CommentDetailBean> comments,
                          int displayMode, boolean isAuthor, int sortOrder) {
        this.context = context;
        this.comments = comments;
        this.displayMode = displayMode;
        this.isAuthor = isAuthor;
        this.sortOrder = sortOrder;
    }

    /**
     * 设置回复处理回调接口
     */
    public void setActionListener(OnReplyActionListener listener) {
        // Click listeners are attached only inside bindComment, so a listener set after rows are
        // bound reaches those rows only once they are rebound.
        this.actionListener = listener;
    }

    // ==================================评论详情页状态 =============================================================

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * 设置显示方式
     */
    public void setDisplayMode(int displayMode) {
        // Like the other setters, this only stores the value; rows keep their current badges until
        // they are rebound or updateState triggers a redraw.
        this.displayMode = displayMode;
    }

    public boolean isAuthor() {
        return isAuthor;
    }

    public void setAuthor(boolean author) {
        isAuthor = author;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void updateState(int displayMode, boolean isAuthor, int sortOrder) {
        // Nothing is redrawn when all three values match the current state, so repeated calls with
        // unchanged values skip a full notifyDataSetChanged.
        if(displayMode != this.displayMode ||
                isAuthor != this.isAuthor ||
                sortOrder != this.sortOrder) {
            if(this.displayMode != displayMode) {
                this.displayMode = displayMode;
            }
            if(isAuthor != this.isAuthor) {
                this.isAuthor = isAuthor;
            }
            if(sortOrder != this.sortOrder) {
                this.sortOrder = sortOrder;
            }
            notifyDataSetChanged();
        }
    }

    public CommentViewHolder createCommentHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent with attachToRoot false, so it takes the parent's
        // layout parameters while RecyclerView itself adds it to the list.
        View view = LayoutInflater.from(context).inflate(R.layout.mushroom_community_item_detail_recycler_view, parent, false);
        return new CommentViewHolder(view);
    }

    public void bindComment(CommentViewHolder holder, final int position) {
        // The whole bind runs inside a try. Any exception, for example from reading the list or
        // from a view that was not found, is printed and swallowed, which leaves the row partly
        // filled instead of stopping the list.
        try {
            CommentDetailBean bean = comments.get(position);
            if (bean != null) {
                if (holder.headIcon != null) {
                    // The avatar uses the default avatar as placeholder with animation off, and
                    // DiskCacheStrategy.RESOURCE caches the decoded image rather than the source
                    // data.
                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(R.drawable.mushroom_common_default_avatar)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    GlideHelper.with(this.context).applyDefaultRequestOptions(requestOptions).load(bean.getCommentUserImage()).into(holder.headIcon);
                }

                if (!TextUtils.isEmpty(bean.getCommentUserName())) {
                    holder.userNameText.setText(bean.getCommentUserName());
                } else {
                    // A null or empty name falls back to this fixed text, so a reused row never
                    // keeps the previous user's name.
                    holder.userNameText.setText("Nimbus");
                }
                // Only non-negative timestamps are formatted; for a negative one the time view
                // keeps whatever text it already had.
                if (bean.getCreateTime() >= 0) {
                    holder.timeText.setText(DateTimeUtils.formatChineseDateTime(bean.getCreateTime()));
                }
                if (!TextUtils.isEmpty(bean.getReplyContext())) {
                    holder.contentText.setText(bean.getReplyContext());
                } else {
                    holder.contentText.setText("");
                }
                // The small badge next to the name appears only for user type 1 with a non-empty
                // badge image. Every other row hides it, so a recycled holder does not show a
                // stale badge.
                if (bean.getCommentUserType() == 1 && !TextUtils.isEmpty(bean.getCommentUserTypeImage())) {
                    holder.mushroomIcon.setVisibility(View.VISIBLE);
                    RequestOptions requestOptions = new RequestOptions()
                            .dontAnimate()
                            .placeholder(R.drawable.mushroom_community_dynamic_person_desc_icon)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    GlideHelper.with(this.context)
                            .load(bean.getCommentUserTypeImage())
                            .apply(requestOptions)
                            .into(holder.mushroomIcon);
                } else {
                    holder.mushroomIcon.setVisibility(View.GONE);
                }
                // Only a liked value of exactly 1 picks the pressed icon; any other value shows
                // the plain one.
                if (bean.getIsLiked() == 1) {
                    holder.likeIcon.setImageResource(R.drawable.mushroom_community_dynamic_good_press_icon);
                } else {
                    holder.likeIcon.setImageResource(R.drawable.mushroom_community_dynamic_good_icon);
                }

                int likedSum = bean.getLikedSum();
                // Negative counts are clamped, so -2 is shown as 0.
                if (likedSum < 0) {
                    likedSum = 0;
                }
                holder.likeNumText.setText(likedSum + "");

                // 设置精华或者最佳回复
                int replyType = getReplyType(bean);
                // Each branch sets both badge views, so a recycled row never keeps the other
                // badge. For example, with replyType 2 the essence icon is hidden and the
                // best-answer label is shown.
                if (replyType == 1) {
                    // 精华回复
                    holder.essenceIcon.setVisibility(View.VISIBLE);
                    holder.bestAnswerText.setVisibility(View.GONE);
                } else if(replyType == 2){
                    // 最佳回答
                    holder.essenceIcon.setVisibility(View.GONE);
                    holder.bestAnswerText.setVisibility(View.VISIBLE);
                } else {
                    holder.essenceIcon.setVisibility(View.GONE);
                    holder.bestAnswerText.setVisibility(View.GONE);
                }

                // With no reply list, or an empty one, the whole reply section is hidden. A list
                // of one or two shows that many reply lines. Three or more show exactly three: for
                // five replies, entries 0 to 2 are bound and the rest are not rendered here.
                if (bean.getRepliedList() != null && bean.getRepliedList().getDataList() != null) {
                    List<CommentDetailBean.RepliedListBean.DataListBean> list = bean.getRepliedList().getDataList();
                    if(list != null) {
                        if(list.size() == 0) {
                            holder.secondReplyContainer.setVisibility(View.GONE);
                            holder.replyContent1.setVisibility(View.GONE);
                            holder.replyContent2.setVisibility(View.GONE);
                            holder.replyContainer3.setVisibility(View.GONE);
                        } else if(list.size() == 1) {
                            holder.secondReplyContainer.setVisibility(View.VISIBLE);
                            holder.replyContent1.setVisibility(View.VISIBLE);
                            holder.replyContent2.setVisibility(View.GONE);
                            holder.replyContainer3.setVisibility(View.GONE);
                            bindFirstReply(holder, list);
                        } else  if(list.size() == 2) {
                            holder.secondReplyContainer.setVisibility(View.VISIBLE);
                            holder.replyContent1.setVisibility(View.VISIBLE);
                            holder.replyContent2.setVisibility(View.VISIBLE);
                            holder.replyContainer3.setVisibility(View.GONE);
                            bindFirstReply(holder, list);
                            bindSecondReply(holder, list);
                        } else {
                            holder.secondReplyContainer.setVisibility(View.VISIBLE);
                            holder.replyContent1.setVisibility(View.VISIBLE);
                            holder.replyContent2.setVisibility(View.VISIBLE);
                            holder.replyContainer3.setVisibility(View.VISIBLE);
                            bindFirstReply(holder, list);
                            bindSecondReply(holder, list);
                            bindThirdReply(holder, list);
                        }
                    } else {
                        holder.secondReplyContainer.setVisibility(View.GONE);
                        holder.replyContent1.setVisibility(View.GONE);
                        holder.replyContent2.setVisibility(View.GONE);
                        holder.replyContainer3.setVisibility(View.GONE);
                    }
                } else {
                    holder.secondReplyContainer.setVisibility(View.GONE);
                    holder.replyContent1.setVisibility(View.GONE);
                    holder.replyContent2.setVisibility(View.GONE);
                    holder.replyContainer3.setVisibility(View.GONE);
                }

                // Each listener captures this bind's position, which no longer matches if items
                // move without a rebind. When actionListener is null no listeners are set, so a
                // recycled holder keeps any listeners from an earlier bind.
                if(actionListener != null) {
                    holder.replyContent1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onReplyAction(position, 0, v);
                        }
                    });

                    holder.replyContent2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onReplyAction(position, 1, v);
                        }
                    });
                    holder.replyContent3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onReplyAction(position, 2, v);
                        }
                    });
                    holder.seeAllText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onReplyAction(position, 3, v);
                        }
                    });
                    // The comment container, header, text and best-answer label all report -1, the
                    // same whole-comment action.
                    holder.commentContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onReplyAction(position, -1, v);
                        }
                    });
                    holder.mainHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onReplyAction(position, -1, v);
                        }
                    });
                    holder.contentText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onReplyAction(position, -1, v);
                        }
                    });
                    if(holder.bestAnswerText != null) {
                        holder.bestAnswerText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionListener.onReplyAction(position, -1, v);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three bindXReply helpers differ only in the list index and the target view. bindComment
     * calls each one only when the list holds at least that many entries, so get stays in range. A
     * null entry leaves that line's previous text. Passing false selects the form that names both
     * the replier and the replied-to user.
     */
    private void bindFirstReply(CommentViewHolder holder, List<CommentDetailBean.RepliedListBean.DataListBean> list) {
        if(list != null && list.get(0) != null) {
            CommentDetailBean.RepliedListBean.DataListBean bean = list.get(0);
            holder.replyContent1.setText(buildReplySpan(bean.getCommentUserName(),
                    bean.getBeUserName(), bean.getReplyContext(), false));
        }
    }
    private void bindSecondReply(CommentViewHolder holder, List<CommentDetailBean.RepliedListBean.DataListBean> list) {
        if(list != null && list.get(1) != null) {
            CommentDetailBean.RepliedListBean.DataListBean bean = list.get(1);
            holder.replyContent2.setText(buildReplySpan(bean.getCommentUserName(),
                    bean.getBeUserName(), bean.getReplyContext(), false));
        }
    }
    private void bindThirdReply(CommentViewHolder holder, List<CommentDetailBean.RepliedListBean.DataListBean> list) {
        if(list != null && list.get(2) != null) {
            CommentDetailBean.RepliedListBean.DataListBean bean = list.get(2);
            holder.replyContent3.setText(buildReplySpan(bean.getCommentUserName(),
                    bean.getBeUserName(), bean.getReplyContext(), false));
        }
    }

    @Override
    public int getItemCount() {
        // The size is read without a null check, so comments must be non-null from construction
        // on.
        return comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CommentViewHolder.
        bindComment((CommentViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentHolder(parent, viewType);
    }

    /**
     * 构建回复内容的富文本，用户名部分设为黑色
     *
     * @param userName
     * @param beUserName
     * @param replyContent
     * @return
     */
    public SpannableString buildReplySpan(String userName, String beUserName, String replyContent, boolean flag) {

        // Null parts become empty strings, so the concatenation and the span offsets below never
        // see null.
        if (userName == null) {
            userName = "";
        }

        if (beUserName == null) {
            beUserName = "";
        }

        if (replyContent == null) {
            replyContent = "";
        }

        // The colon is added before any offsets are computed, so the second coloured span includes
        // it.
        beUserName = beUserName + ":";

        StringBuilder sb;

        SpannableString spannableString;

        if(!flag) {
            // With userName "ab", beUserName "cd" (now "cd:") and content "hi", the text is "ab 回复
            // cd: hi". The separator is a space, two characters and a space, which is where the 4
            // below comes from.
            sb = new StringBuilder(userName)
                    .append(" " + "回复" + " ")
                    .append(beUserName)
                    .append(" ")
                    .append(replyContent);

            spannableString = new SpannableString(sb.toString());

            // In that example the spans are [0,2) and [6,9), which colour "ab" and "cd:" black.
            // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at a span's start takes its colour but
            // text inserted at its end does not.
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)),
                    0,
                    userName.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)),
                    userName.length() + 4,
                    userName.length() + 4 + beUserName.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // With flag true, only the replied-to name and the content are shown: "cd: hi" with
            // [0,3) coloured.
            sb = new StringBuilder(beUserName)
                    .append(" ")
                    .append(replyContent);
            spannableString = new SpannableString(sb.toString());
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)),
                    0,
                    beUserName.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * 回复类型：1 精华回复，2 最佳回答，0 无
     */
    private int getReplyType(CommentDetailBean obj) {
        // Only display mode 2 can produce a badge; every other mode returns 0.
        if(2 == this.displayMode) {
            // A comment whose getBestAnswer is 1 under sort order 2 gets the essence badge, for
            // the author and for everyone else alike.
            if(!isAuthor && sortOrder == 2 && obj.getBestAnswer() == 1) {
                // 显示精华回复
                return 1;
            }

            if(isAuthor) {
                if(sortOrder == 2 && obj.getBestAnswer() == 1) {
                    // 显示精华回复
                    return 1;
                }

                // For the author in any other sort order, every comment not written by the current
                // user gets the best-answer label. The ids are compared as text, so a comment user
                // id of 42 becomes "42". For example, mode 2, author, sort order 0 and another
                // user's comment gives 2, while sort order 2 with getBestAnswer 0 gives 0.
                if(sortOrder != 2 && !UserSettings.getUserId().equals("" + obj.getCommentUserId())) {
                    // 显示最佳回答的图标
                    return 2;
                }
            }
        }
        return 0;
    }

    /**
     * Looks up every view a comment row uses once, so that bindComment only reads fields.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView headIcon;
        private TextView userNameText;
        private CircleImageView mushroomIcon;
        private TextView timeText;
        private ImageView likeIcon;
        private TextView likeNumText;
        private TextView contentText;
        // 回复区域控件
        private LinearLayout replyContainer3;
        private TextView replyContent1;
        private TextView replyContent2;
        private TextView replyContent3;
        private TextView seeAllText;
        private LinearLayout commentContainer;
        private LinearLayout mainHeader;
        private LinearLayout secondReplyContainer;
        private ImageView essenceIcon;
        private TextView bestAnswerText;

        public CommentViewHolder(View itemView) {
            super(itemView);
            headIcon = (CircleImageView) itemView.findViewById(R.id.comment_item_head_icon);
            userNameText = (TextView) itemView.findViewById(R.id.comment_item_userName);
            mushroomIcon = (CircleImageView) itemView.findViewById(R.id.comment_item_mushroom);
            timeText = (TextView) itemView.findViewById(R.id.comment_item_time);
            likeIcon = (ImageView) itemView.findViewById(R.id.comment_item_like);
            likeNumText = (TextView) itemView.findViewById(R.id.comment_item_like_num);
            contentText = (TextView) itemView.findViewById(R.id.comment_item_content);
            // bindComment toggles replyContainer3 for the third reply line, but toggles
            // replyContent1 and replyContent2 directly for the first two.
            replyContainer3 = (LinearLayout) itemView.findViewById(R.id.reply_item_container3);
            replyContent1 = (TextView) itemView.findViewById(R.id.reply_item_content1);
            replyContent2 = (TextView) itemView.findViewById(R.id.reply_item_content2);
            replyContent3 = (TextView) itemView.findViewById(R.id.reply_item_content3);
            seeAllText = (TextView) itemView.findViewById(R.id.comment_item_see_all);
            commentContainer = (LinearLayout) itemView.findViewById(R.id.comment_item_container);
            mainHeader = (LinearLayout) itemView.findViewById(R.id.comment_main_header);
            secondReplyContainer = (LinearLayout)itemView.findViewById(R.id.second_reply_container);
            essenceIcon = (ImageView)itemView.findViewById(R.id.item_detail_comment_essen);
            bestAnswerText = (TextView) itemView.findViewById(R.id.item_detail_comment_best_answer);
        }
    }

    //自定义监听相关内容

    public interface OnReplyActionListener {
        /**
         * 回复被点击
         *
         * @param position 当前评论项索引
         * @param replyIndex 回复索引，0代表第一个回复那个，1代表第2个回复那个，2代表第三个回复那个，3代表查看全部，-1代表评论块区域
         * @param view
         */
        void onReplyAction(int position, int replyIndex, View view);
    }
}
