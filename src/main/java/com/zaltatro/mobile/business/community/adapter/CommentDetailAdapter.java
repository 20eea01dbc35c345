/*
 * Lists the replies to a comment, with an optional header view placed at row 0. When a header is
 * set every comment index is shifted by one: getItemCount adds one, getDataPosition subtracts one
 * from the layout position and toAdapterPosition adds one. Callers converting between comment
 * indexes and rows should go through these helpers. Each reply row shows the replier's avatar,
 * name, formatted time, an optional type badge and a text from buildReplyText that highlights the
 * replied-to user's name. Taps on the row and on its head area go to the CommentItemClickListener
 * with the comment index.
 */
package com.zaltatro.mobile.business.community.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.jalnedor.widgetslib.roundimage.RoundedImageView;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.community.SecondCommentData;

import java.util.List;

public class CommentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RecommendAdapter";

    /**
     * View type of the header row. getItemViewType returns the literals 0 and 1, which match
     * TYPE_HEADER and TYPE_ITEM.
     */
    public final static int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = TYPE_HEADER + 1;

    /**
     * Optional view shown as the first row. When null, rows map straight onto comments.
     */
    private View headerView;

    /**
     * The caller's list, held directly, so changes the caller makes to it show up on the next
     * refresh.
     */
    private List<SecondCommentData> comments;
    private Context context;

    private CommentActionListener actionListener;
    private CommentItemClickListener itemClickListener;

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setItemClickListener(CommentItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CommentDetailAdapter(List<SecondCommentData> comments, Context context) {
        this.comments = comments;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 is a header, and only while a header view is set. Every other row is a reply
        // row.
        if (headerView != null && position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each header holder wraps the same header view instance.
        if (headerView != null && viewType == TYPE_HEADER) {
            holder = new HeaderViewHolder(headerView);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mushroom_community_item_comment_detail, viewGroup, false);
            holder = new CommentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The header row has no comment data to bind.
        if (getItemViewType(i) == TYPE_HEADER) return;
        // Converts the holder's layout position to a comment index. For example, row 3 with a
        // header present reads comments.get(2).
        final int pos = getDataPosition(holder);
        // Any failure while binding, such as an index outside the list, is printed, and the row
        // keeps whatever it already showed.
        try {
            SecondCommentData comment = comments.get(pos);
            if (comment != null && holder instanceof CommentViewHolder) {
                CommentViewHolder viewHolder = (CommentViewHolder) holder;
                loadAvatar(viewHolder.userIcon, comment.getCommentUserImage());
                bindUserInfo(comment, viewHolder.userName, viewHolder.commentTime, viewHolder.userBadge);
                // The whole row and the head area both report the same comment index. Without a
                // listener, no click handlers are set here.
                if (this.itemClickListener != null) {
                    viewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemClickListener.onItemClick(pos, view);
                        }
                    });
                    viewHolder.headContainer.setOnClickListener(view -> onItemClick(pos, view));
                }
                // User type 1 shows a badge image loaded from the comment. Other types hide the
                // badge so a recycled row does not keep one.
                if (comment.getCommentUserUserType() == 1) {
                    viewHolder.userBadge.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions()
                            .dontAnimate()
                            .placeholder(R.drawable.mushroom_community_dynamic_person_desc_icon)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    GlideHelper.with(context)
                            .load(comment.getCommentUserTypeImage())
                            .apply(options)
                            .into(viewHolder.userBadge);
                } else {
                    viewHolder.userBadge.setVisibility(View.GONE);
                }
                // The reply text is the fixed prefix, then the replied-to name with a colon, then
                // the reply body.
                viewHolder.content.setText(buildReplyText(comment.getBeUserName(), comment.getReplyContext()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the head-area lambda. itemClickListener is non-null whenever this runs, because that
     * lambda is only installed when the listener was set.
     */
    private void onItemClick(int position, View view) {
        itemClickListener.onItemClick(position, view);
    }

    @Override
    public int getItemCount() {
        // The header, when present, counts as one extra row ahead of the comments.
        return headerView == null ? comments.size() : comments.size() + 1;
    }

    private int getDataPosition(RecyclerView.ViewHolder holder) {
        int pos = holder.getLayoutPosition();
        return headerView == null ? pos : pos - 1;
    }

    /**
     * Inverse of getDataPosition. Comment index 0 becomes row 1 when a header is present and row 0
     * otherwise.
     */
    public int toAdapterPosition(int pos) {
        return headerView == null ? pos : pos + 1;
    }

    /**
     * Skips loading when the target view or the context is missing, and shows the default avatar
     * while the URL loads.
     */
    public void loadAvatar(ImageView img, String url) {
        if (img == null || context == null) return;
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.mushroom_common_default_avatar)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        GlideHelper.with(context)
                .applyDefaultRequestOptions(options)
                .load(url)
                .into(img);
    }

    /**
     * Uses a fixed fallback name when the comment has none. Shows an empty time when formatting
     * the create time gives an empty result. A null name or time view is skipped.
     */
    private void bindUserInfo(SecondCommentData comment, TextView name, TextView time, ImageView mogo) {
        if (name != null) {
            if (!TextUtils.isEmpty(comment.getCommentUserName())) {
                name.setText(comment.getCommentUserName());
            } else {
                name.setText("MoGo");
            }
        }

        if (time != null) {
            // The time is formatted twice, once for the emptiness test and once for display.
            if (!TextUtils.isEmpty(DateTimeUtils.formatChineseDateTime(comment.getCreateTime()))) {
                time.setText(DateTimeUtils.formatChineseDateTime(comment.getCreateTime()));
            } else {
                time.setText("");
            }
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View headerView) {
            super(headerView);
        }
    }

    protected static class CommentViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public LinearLayout headContainer;
        public CircleImageView userIcon;
        public TextView userName;
        public RoundedImageView userBadge;
        public TextView commentTime;
        public TextView content;

        public CommentViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.comment_container);
            userIcon = (CircleImageView) itemView.findViewById(R.id.comment_user_icon);
            userName = (TextView) itemView.findViewById(R.id.comment_user_name);
            userBadge = (RoundedImageView) itemView.findViewById(R.id.comment_user_mogu);
            commentTime = (TextView) itemView.findViewById(R.id.comment_time);
            content = (TextView) itemView.findViewById(R.id.comment_content);
            headContainer = itemView.findViewById(R.id.community_comment_detail_head_container);
        }
    }

    /**
     * Callback taking a mode code and the source view. The adapter stores one through
     * setActionListener.
     */
    public interface CommentActionListener {
        void onCommentAction(int mode, View view);
    }

    public interface CommentItemClickListener {
        void onItemClick(int pos, View view);
    }

    /**
     * A null name or reply becomes empty. Example: name "Ann" and reply "hi" give the
     * two-character prefix, a space, "Ann:", a space and "hi". The colour span then runs from
     * index 3 to 7, covering exactly "Ann:". If building the span throws, the error is printed and
     * null is returned.
     */
    public SpannableString buildReplyText( final String beUserName,  final String replyContext) {
        String userName = beUserName;
        String reply = replyContext;

        if (userName == null) {
            userName = "";
        }

        if (reply == null) {
            reply = "";
        }

        String replyInfo = "回复";
        String user = userName + ":";
        SpannableString spanStr = null;
        try {
            spanStr = new SpannableString(replyInfo + " " + user + " " + reply);

            // highlight the replied user's name, after the prefix and its trailing space
            spanStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mushroom_community_common_222222_color)),
                    replyInfo.length() + 1, replyInfo.length() + 1 + user.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return spanStr;
    }
}
