/*
 * Lists the members of the motorcade named by the "motorcadeId" extra and lets the user select
 * some and remove them. Members are fetched in onCreate and handed to the adapter, leaving out the
 * first returned entry. The adapter calls updateSelectButton when a selection changes, and the
 * button shows the selected count. It stays disabled at zero. Confirming the dialog sends the
 * selected user ids as one comma-separated string. On success the selected entries are dropped
 * locally and the empty view appears once the list is empty.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.utils.ListUtils;
import com.mitador.utils.inject.From;
import com.mitador.utils.ResourceUtils;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.model.MotorcadeFriendBean;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.ui.adapter.MotorcadeFriendAdapter2;
import com.zaltatro.mobile.ui.dialog.ConfirmDialog2;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RemoveFriendActivity extends BaseActivity implements View.OnClickListener,
        MotorcadeFriendAdapter2.OnFriendSelectChangeListener {

    /**
     * Read from the start Intent in initRecyclerView and sent with both the member-list and the
     * kick requests.
     */
    private String motorcadeId;
    /**
     * List given to the adapter at construction; updateSelectButton, removeSelectedFriends and
     * onRemoveSuccess read each entry's isSelect flag from it.
     */
    private List<MotorcadeFriendBean.MotorcadeFriendData> friends;

    @From(R.id.act_remove_friend_title)
    TextView titleView;

    @From(R.id.act_remove_friend_cancle)
    TextView cancelView;

    @From(R.id.act_remove_friend_select)
    TextView selectView;

    @From(R.id.act_remove_friend_recyclerview)
    RecyclerView recyclerView;

    @From(R.id.act_remove_friend_except_rl)
    RelativeLayout exceptLayout;

    MotorcadeFriendAdapter2 adapter;

    public static void start(Context context, String motorcadeId) {
        Intent intent = new Intent(context, RemoveFriendActivity.class);
        intent.putExtra("motorcadeId", motorcadeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initRecyclerView must run first: it reads motorcadeId, which loadFriends sends, and
        // creates the adapter, which bindListeners uses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_friend);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initRecyclerView();
        loadFriends();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.track("30000103");
    }

    private void initRecyclerView() {
        initSelectButton();
        Intent intent = getIntent();
        motorcadeId = intent.getStringExtra("motorcadeId");
        //车队好友集合
        friends = new ArrayList<>();
        adapter = new MotorcadeFriendAdapter2(this, friends);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //添加分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divide_motorcade));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sets the idle state: disabled, plain remove text and the remove_enable colour. It is also
     * called after a successful removal to reset the count.
     */
    private void initSelectButton() {
        selectView.setEnabled(false);
        selectView.setText(R.string.remove_txt);
        selectView.setTextColor(ResourceUtils.getColor(AppEnvironment.getAppContext(), R.color.remove_enable));
    }


    private void loadFriends() {
        requestFriendList();
    }

    private void bindListeners() {
        cancelView.setOnClickListener(this);
        selectView.setOnClickListener(this);
        adapter.setOnFriendSelectChangeListener(this);
    }

    private void requestFriendList() {
        Map<String, Object> requestParmas = new ApiParams.RequestParamsBuilder(this)
                .put("motorcadeId", motorcadeId)
                .build();
        com.zaltatro.mobile.api.ApiService.getInstance().getMotorcadeMembers(requestParmas)
                .compose(com.zaltatro.mobile.api.RxTransformers.applySchedulers())
                .subscribe(new ApiSubscriber<MotorcadeFriendBean>(RemoveFriendActivity.this) {

                    // Failures are silently ignored and the list stays empty.
                    @Override
                    protected void onFailure(int status, String message) {

                    }

                    @Override
                    protected void onSuccess(MotorcadeFriendBean data) {
                        // A response without a result object is ignored.
                        if (data.result != null) {
                            showFriends(data.result.data);
                        }
                    }
                });
    }

    /**
     * Opened only by the select button, which is enabled only when at least one member is
     * selected.
     */
    public void showRemoveConfirm() {
        ConfirmDialog2 dialog = new ConfirmDialog2(this)
                .setContent(ResourceUtils.getString(getApplicationContext(), R.string.remove_friend_title),
                        Gravity.CENTER,
                        ResourceUtils.getString(getApplicationContext(), R.string.remove_friend_content), true);
        dialog.setOnConfirmListener(new ConfirmDialog2.OnConfirmListener() {
            @Override
            public void onConfirm() {
                //移除车队列表中保留的选中的车友
                removeSelectedFriends();
            }
        });
        dialog.show();
    }

    private void removeSelectedFriends() {
        // Joins the selected user ids with commas and then cuts the trailing comma; selected ids
        // 12 and 34 build "12,34," and send "12,34".
        StringBuilder sb = new StringBuilder();
        //拼接选中车友的用户ID
        for (int i = 0; i < friends.size(); i++) {
            MotorcadeFriendBean.MotorcadeFriendData data = friends.get(i);
            if (data.isSelect) {
                sb.append(data.userId);
                sb.append(",");
            }
        }
        //踢出所有选中用户ID
        String kickedUserIds = sb.substring(0, sb.length() - 1);
        Map<String, Object> requestParams = new ApiParams.RequestParamsBuilder(this)
                .put("kickedUserIds", kickedUserIds)
                .put("motorcadeId", motorcadeId)
                .build();
        // Same scheduler handling as the list request; the server's message is shown on failure.
        com.zaltatro.mobile.api.ApiService.getInstance().kickMotorcadeMembers(requestParams).compose(com.zaltatro.mobile.api.RxTransformers.applySchedulers())
                .subscribe(new ApiSubscriber<BaseData>(RemoveFriendActivity.this) {
                    @Override
                    protected void onFailure(int status, String message) {
                        ToastHelper.showError(AppEnvironment.getAppContext(), message);
                    }

                    @Override
                    protected void onSuccess(BaseData motorcadeQuitResponseBean) {
                        ToastHelper.showSuccess(AppEnvironment.getAppContext(), "移除队员成功");
                        onRemoveSuccess();
                    }
                });
    }

    /**
     * 踢出车友成功后刷新选择按钮及车队好友列表
     */
    private void onRemoveSuccess() {
        //初始化选择按钮
        initSelectButton();
        //车队列表中移除选中的车友
        Iterator<MotorcadeFriendBean.MotorcadeFriendData> it = friends.iterator();
        // Removal goes through the iterator so entries can be dropped while walking the list.
        while (it.hasNext()) {
            if (it.next().isSelect) {
                it.remove();
            }
        }
        adapter.notifyDataSetChanged();
        //若车队列表为空，则显示空视图
        if (ListUtils.isEmpty(adapter.getData())) {
            exceptLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With exactly one entry only the empty view is shown; otherwise index 0 is skipped, so 4
     * returned entries show 3 rows. An empty list sets empty data without showing the empty view.
     */
    private void showFriends(List<MotorcadeFriendBean.MotorcadeFriendData> list) {
        List<MotorcadeFriendBean.MotorcadeFriendData> friends = new ArrayList<>();
        if (list.size() == 1) {
            exceptLayout.setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (i != 0) {
                    friends.add(list.get(i));
                }
            }
            adapter.setData(friends);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            finish();
        } else if (v == selectView) {
            //弹出对话框提示踢出车友列表
            showRemoveConfirm();
        }
    }

    @Override
    public void updateSelectButton() {
        int count = 0;
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i).isSelect) {
                count++;
            }
        }

        if (count == 0) {
            selectView.setEnabled(false);
            selectView.setText("移除");
            selectView.setTextColor(ResourceUtils.getColor(AppEnvironment.getAppContext(), R.color.remove_enable));
        } else {
            selectView.setEnabled(true);
            selectView.setText("移除(" + count + ")");
            selectView.setTextColor(ResourceUtils.getColor(AppEnvironment.getAppContext(), R.color.item_contact_head_txtc));
        }
    }
}
