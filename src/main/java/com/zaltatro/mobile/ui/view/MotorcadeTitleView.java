/*
 * Header bar for a motorcade screen: it inflates its layout, injects the annotated child views,
 * shows a horizontal strip of member avatars, and fills in the name, passphrase and destination
 * from the motorcade info. Taps on six child views arrive at onClick. For the invite icon, onClick
 * first logs an event and, below 20 members, opens the contacts screen. Every tap then goes to
 * dispatchClick, which calls the matching ActionListener method. The listener must be set before
 * the first tap, and the 20-member check reads the list the avatar adapter was built with.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitador.utils.ResourceUtils;
import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.google.gson.Gson;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.DestinationData;
import com.zaltatro.mobile.model.MotorcadeAllOnlineData;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.ui.activity.ContactsActivity;
import com.zaltatro.mobile.ui.adapter.MotorcadeFriendAdapter;
import com.zaltatro.mobile.ui.view.decoration.FriendItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 车队顶部标题栏
 */

public class MotorcadeTitleView extends LinearLayout implements View.OnClickListener {


    @From(R.id.motorcade_titleview_recyc)
    RecyclerView recyclerView;
    private MotorcadeFriendAdapter friendAdapter;
    /**
     * This list is handed to the adapter at construction and returned by getListData.
     * updateInviteBackground and onClick read its size for the 20-member limit.
     */
    private List<MotorcadeAllOnlineData.ResultBean.DataBean> listData;
    @From(R.id.motorcade_titleview_dest_tv)
    TextView destText;//目的地文字
    @From(R.id.motorcade_titleview_dest)
    TextView destNameText;//车队名字
    @From(R.id.motorcade_titleview_pass)
    TextView passText;//口令文字

    @From(R.id.motorcade_titleview_dest_et)
    TextView destEditText;//编辑目的地
    @From(R.id.motorcade_titleview_arraw)
    ImageView arrowIcon;//车头箭头图标
    @From(R.id.motorcade_titleview_invite_iv)
    ImageView inviteIcon;//邀请图标
    @From(R.id.motorcade_titleview_right_iv)
    ImageView rightIcon;//右边箭头
    @From(R.id.motorcade_titleview_left_iv)
    ImageView leftIcon;//左边箭头
    @From(R.id.motorcade_titleview_center_ll)
    LinearLayout centerLayout;//车头LL
    @From(R.id.motorcade_titleview_nav_rl)
    RelativeLayout navLayout;//导航RL
    @From(R.id.motorcade_titleview_rl)
    public RelativeLayout rootLayout;//根布局
    /**
     * Receives every dispatched tap and is called without a null check, so it must be set through
     * setOnMotorcadeTitleViewClickView before the view can be clicked.
     */
    private ActionListener clickListener;

    public interface ActionListener {
        void onInviteClick();

        void onCenterClick();

        void onLeftClick();

        void onNavClick();

        void onRightClick();

        void onDestClick();
    }

    public MotorcadeTitleView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here. Inflation and injection in initViews must run before
     * bindClickListeners, because the listeners are attached to the injected fields.
     */
    public MotorcadeTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.motocade_title_view, this);
        Injector.inject(this);
        // This list is passed to the adapter below, and getListData returns this same object.
        listData = new ArrayList<>();
        //初始化recyclerview以及其适配器
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new FriendItemDecoration());
        friendAdapter = new MotorcadeFriendAdapter(getContext(), listData);
        recyclerView.setAdapter(friendAdapter);
    }

    /**
     * 更新好友头像列表
     */
    public void setListData(List<MotorcadeAllOnlineData.ResultBean.DataBean> data) {
        // Only the adapter receives the new list; listData is not reassigned here, so the size
        // checks keep reading the list created in initViews.
        friendAdapter.setData(data);
    }

    public MotorcadeFriendAdapter getMotorcadeFriendAdapter() {
        return friendAdapter;
    }

    public List<MotorcadeAllOnlineData.ResultBean.DataBean> getListData() {
        return listData;
    }

    /**
     * 编辑目的地
     */
    public TextView getDestEt() {
        return destEditText;
    }

    public TextView getDesttv() {
        return destText;
    }

    /**
     * 车队名字
     */
    public TextView getMotorcadeNameView() {
        return destNameText;
    }

    /**
     * 获取邀请图标
     */
    public ImageView getInviteIv() {
        return inviteIcon;
    }

    public ImageView getArrawImage() {
        return arrowIcon;
    }


    /**
     * 人数达到20时 更改邀请图片背景
     */
    public void updateInviteBackground() {
        // Exactly 20 entries selects the invite colour; any other size, including 0 or more than
        // 20, gives the transparent colour. For example, 19 members leave the icon transparent,
        // and adding the 20th followed by refreshMembers switches it to the invite colour.
        if (listData.size() == 20) {
            //设置邀请背景色
            inviteIcon.setBackgroundColor(ResourceUtils.getColor(AppEnvironment.getAppContext(), R.color.invite_bg));
        } else {
            //设置透明背景
            inviteIcon.setBackgroundColor(ResourceUtils.getColor(AppEnvironment.getAppContext(), R.color.touming));
        }
    }

    /**
     * Redraws the member avatars after the list changed, and the invite icon for the 20-member
     * limit.
     */
    public void refreshMembers() {
        friendAdapter.notifyDataSetChanged();
        updateInviteBackground();
    }

    /**
     * 头部界面信息
     *
     * @param inforData 车队信息
     */
    public void setTitleInfo(MotorcadeAllOnlineData.ResultBean.MotorcadeAllInfoBean inforData) {
        destNameText.setText(inforData.name);
        // The passphrase is shown after a fixed label and a space.
        passText.setText("口令 " + inforData.command);
        // A null or empty destination hides the navigation row. Otherwise destination holds JSON
        // text that Gson maps to DestinationData, and its name fills the destination edit text.
        if (TextUtils.isEmpty(inforData.destination)) {
            navLayout.setVisibility(GONE);
        } else {
            navLayout.setVisibility(VISIBLE);
            DestinationData data = new Gson().fromJson(inforData.destination, DestinationData.class);
            destEditText.setText(data.getDestinationName());
        }
    }

    public void setNavVisibility(boolean isVisibility) {
        if (isVisibility) {
            navLayout.setVisibility(VISIBLE);
        } else {
            navLayout.setVisibility(GONE);
        }
    }

    private void bindClickListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        navLayout.setOnClickListener(this);
        inviteIcon.setOnClickListener(this);
        destEditText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // At exactly 20 members the contacts screen is skipped, but the onInviteClick callback
        // still runs through dispatchClick in both cases.
        if (v == inviteIcon) {
            EventTracker.track("30000076");
            //未满20人时进入选择好友界面
            if (listData.size() != 20) {
                ContactsActivity.start(getContext());
            }
            dispatchClick(v);
        } else {
            dispatchClick(v);
        }
    }

    /**
     * 派发点击事件
     */
    private void dispatchClick(View v) {
        // Views are compared by identity against the injected fields, and a view not listed here
        // is ignored.
        if (v == centerLayout) {//车头
            clickListener.onCenterClick();
        } else if (v == leftIcon) {//返回
            clickListener.onLeftClick();
        } else if (v == navLayout) {//导航
            clickListener.onNavClick();
        } else if (v == rightIcon) {//分享车队
            clickListener.onRightClick();
        } else if (v == destEditText) {//编辑目的地
            clickListener.onDestClick();
        } else if (v == inviteIcon) {//邀请
            clickListener.onInviteClick();
        }
    }

    public void setOnMotorcadeTitleViewClickView(ActionListener listener) {
        clickListener = listener;
    }
}
