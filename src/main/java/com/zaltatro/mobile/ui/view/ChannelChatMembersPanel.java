/*
 * Shows a row of overlapping round avatars for a list of users, placed by left margin inside a
 * FrameLayout. usedWidth holds the left offset of the latest avatar, and each avatar after the
 * first moves right by 6/7 of the avatar size. Once the next avatar would pass three quarters of
 * the container width minus 40dp, a "..." label is added instead. The limit uses the container's
 * measured width, so before layout every user only adds an ellipsis. clearMembers resets both the
 * children and the offset.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mitador.ui.views.AvatarImageView;
import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.R;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.model.NearFleetData;
import com.zaltatro.mobile.utils.image.GlideUtils;

import java.util.List;

public class ChannelChatMembersPanel extends LinearLayout implements View.OnClickListener {

    @From(R.id.zdc_id_members)
    FrameLayout membersContainer;
    @From(R.id.zdc_id_members_refresh)
    public ImageView refreshButton;

    /**
     * Edge length of each avatar: 45dp converted to pixels.
     */
    private int avatarSize;
    /**
     * Left margin of the most recent avatar; it stays 0 for the first one.
     */
    private int usedWidth = 0;

    public ChannelChatMembersPanel(Context context) {
        this(context, null);
    }

    public ChannelChatMembersPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelChatMembersPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_channel_chat_memebers, this, true);
        Injector.inject(this);
        avatarSize = DisplayUtils.dip2px(getContext(), 45.0f);
        setup();
    }

    @Override
    public void onClick(View v) {
    }

    public void addMembers(List<NearFleetData.User> data) {
        if (data != null && !data.isEmpty()) {
            for (NearFleetData.User user : data) {
                addMember(user);
            }
        }
    }

    /**
     * Returns this so a call can be chained with another call on the panel.
     */
    public ChannelChatMembersPanel clearMembers() {
        membersContainer.removeAllViews();
        usedWidth = 0;
        return this;
    }

    /**
     * At density 3 on a 1080px container, 20dp is 60px, so maxRight = 960, maxWidth = 720,
     * avatarSize = 135, and each step is 135*6/7 = 115. Avatars go at 0, 115, 230, 345, 460, 575
     * and 690. The next check, 690+135 = 825 > 720, adds the ellipsis instead.
     */
    private ChannelChatMembersPanel addMember(NearFleetData.User user) {
        int right = 20;
        int maxRight = membersContainer.getMeasuredWidth() - DisplayUtils.dip2px(getContext(), right) * 2;
        int maxWidth = maxRight * 3 / 4;
        if (usedWidth + avatarSize > maxWidth) {
            addEllipsis();
            return this;
        }
        // The first avatar goes at offset 0 without advancing usedWidth; later ones advance it
        // before placing.
        if (membersContainer.getChildCount() == 0) {
            AvatarImageView avatar = createAvatar(user, 0);
            membersContainer.addView(avatar);
        } else {
            usedWidth += avatarSize * 6 / 7;
            AvatarImageView avatar = createAvatar(user, usedWidth);
            membersContainer.addView(avatar);
        }
        return this;
    }

    /**
     * The label sits just past the right edge of the last avatar. Its size is given in pixels, so
     * the user's font scale setting does not change it.
     */
    private void addEllipsis() {
        TextView ellipsis = new TextView(getContext());
        ellipsis.setText("...");
        ellipsis.setTextColor(Color.WHITE);
        ellipsis.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dip2px(getContext(), 13));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.leftMargin = (usedWidth + avatarSize);
        ellipsis.setLayoutParams(lp);
        membersContainer.addView(ellipsis);
    }

    /**
     * Builds a fixed square avatar with a 1dp grey border drawn over the image. The URL is loaded
     * through GlideUtils and also directly through Glide, with the default avatar as placeholder
     * and error image.
     */
    private AvatarImageView createAvatar(NearFleetData.User user, int leftMargin) {
        AvatarImageView newHead = new AvatarImageView(getContext());
        newHead.setBorderColor(Color.parseColor("#D6D6D6"));
        newHead.setBorderWidth(DisplayUtils.dip2px(getContext(), 1.0f));
        newHead.setBorderOverlay(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.width = avatarSize;
        lp.height = avatarSize;
        lp.leftMargin = leftMargin;
        newHead.setLayoutParams(lp);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .dontAnimate();
        GlideUtils.loadImage(getContext(), newHead, user.getHeadImgurl());
        Glide.with(getContext()).setDefaultRequestOptions(options).load(user.getHeadImgurl()).into(newHead);
        return newHead;
    }

    private void setup() {
    }
}
