/*
 * Copies view references from an inflated layout into the fields of a PersonCenterFragment. It
 * does one findViewById lookup per field and casts each result to that field's declared widget
 * type.
 */
package com.zaltatro.mobile.business.mine.fragment.personalcenter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.ui.views.CircleImageView;
import com.jalnedor.widgetslib.VpSwipeRefreshLayout;
import com.zaltatro.mobile.R;

/**
 * Holds no state of its own. All of its work happens in the constructor, so creating an instance
 * is the whole binding step.
 */
public class PersonCenterFragment$$ViewInjector {
    /**
     * Each lookup searches the source view's hierarchy by resource id. An id that is absent from
     * the layout leaves the field null, and an id found on a view of another class fails the cast
     * with ClassCastException. The target's fields have no access modifier, which is what lets
     * this class, in the same package, assign them directly.
     */
    public PersonCenterFragment$$ViewInjector(PersonCenterFragment target, View source) {
        target.mCircleImageView = (CircleImageView) source.findViewById(R.id.mushroom_head_image);
        target.memberSignImage = (ImageView) source.findViewById(R.id.mushroom_member_sign_image);
        target.mUsernameTv = (TextView) source.findViewById(R.id.mushroom_username_tv);
        target.mCarAuthStatus = (TextView) source.findViewById(R.id.mushroom_car_auth_status);
        target.mCityTv = (TextView) source.findViewById(R.id.mushroom_city_tv);
        target.mCarModeTv = (TextView) source.findViewById(R.id.mushroom_car_mode_tv);
        // The id contains tv, but the view is cast to ImageView, matching the type of the
        // fragment's field.
        target.mBuyMembership = (ImageView) source.findViewById(R.id.mushroom_open_membership_tv);
        target.mAttentionTv = (TextView) source.findViewById(R.id.mushroom_attention_tv);
        target.mAttentionLayout = (LinearLayout) source.findViewById(R.id.mushroom_attention_layout);
        target.mFansTv = (TextView) source.findViewById(R.id.mushroom_fans_tv);
        target.mFansLayout = (LinearLayout) source.findViewById(R.id.mushroom_fans_layout);
        target.mPraiseTv = (TextView) source.findViewById(R.id.mushroom_praise_tv);
        target.mPraiseLayout = (LinearLayout) source.findViewById(R.id.mushroom_praise_layout);
        // Plain View fields need no cast. These two are the separator lines that the fragment
        // shows or hides along with the city and vehicle-type text.
        target.mStartLine = source.findViewById(R.id.mushroom_start_line);
        target.mEndLine = source.findViewById(R.id.mushroom_end_line);
        target.mServiceTv = (TextView) source.findViewById(R.id.mushroom_my_service_tv);
        target.mPersonInfoRootLayout = (LinearLayout) source.findViewById(R.id.mushroom_person_root_layout);
        target.mFrameLayout = (FrameLayout) source.findViewById(R.id.mushroom_member_bottom_layout);
        target.mBottomBgLayout = (RelativeLayout) source.findViewById(R.id.mushroom_bottom_bg);
        target.memberStatusTv = (TextView) source.findViewById(R.id.mushroom_member_status_tv);
        target.memberBriefTv = (TextView) source.findViewById(R.id.mushroom_member_brief_tv);
        target.memberActionTv = (TextView) source.findViewById(R.id.mushroom_member_action_tv);
        target.mCircleImage = (ImageView) source.findViewById(R.id.mushroom_circle_image);
        target.mogoImage = (ImageView) source.findViewById(R.id.mushroom_mogo_image);
        target.mPersonInfoLayout = (LinearLayout) source.findViewById(R.id.mushroom_user_layout);
        target.mGoldTv = (TextView) source.findViewById(R.id.mushroom_gold_tv);
        // Kept as a plain View because the fragment only changes its visibility.
        target.mGoldTvTip = source.findViewById(R.id.mushroom_mine_coin_expire_tip);
        target.mGoldLayout = (LinearLayout) source.findViewById(R.id.mushroom_gold_layout);
        target.mCardTv = (TextView) source.findViewById(R.id.mushroom_card_tv);
        target.mCardLayout = (LinearLayout) source.findViewById(R.id.mushroom_card_layout);
        target.mTicketTv = (TextView) source.findViewById(R.id.mushroom_ticket_tv);
        target.mTicketLayout = (LinearLayout) source.findViewById(R.id.mushroom_ticket_layout);
        target.mRightLayout = (LinearLayout) source.findViewById(R.id.mushroom_my_right_ticket_layout);
        target.mRightTicketRecycleview = (RecyclerView) source.findViewById(R.id.mushroom_my_right_ticket_recycler);
        target.myServiceRecyclerView = (RecyclerView) source.findViewById(R.id.mushroom_my_service_recycler);
        target.mVpSwipeRefreshLayout = (VpSwipeRefreshLayout) source.findViewById(R.id.mushroom_mine_refresher);
    }
}
