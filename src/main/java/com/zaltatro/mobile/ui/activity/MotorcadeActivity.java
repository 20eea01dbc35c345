/*
 * Shows the list of motorcades from the server and lets the user create one, open PassAddActivity,
 * join a motorcade, or switch from the one they are online in to another. onCreate registers the
 * socket listener, builds the RecyclerView and requests the list, and only then binds the click
 * handlers. A tapped row goes through onItemClick, which reads motorcadeDataList to choose between
 * a direct join and a confirm dialog that switches motorcades. On success, either call opens
 * MotorcadePageActivity and finishes this screen. Socket messages for a dissolve, or for a kickOut
 * of the signed-in user, show a dialog whose confirm button reloads the list.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.ResourceUtils;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.MotorcadeAllOnlineData;
import com.zaltatro.mobile.model.MotorcadeBean;
import com.zaltatro.mobile.socket.BizMessageType;
import com.zaltatro.mobile.socket.BizMessageListener;
import com.zaltatro.mobile.socket.SocketMessageDispatcher;
import com.zaltatro.mobile.socket.model.MemberInfo;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.ui.adapter.BaseListAdapter;
import com.zaltatro.mobile.ui.adapter.MotorcadeAdapter;
import com.zaltatro.mobile.ui.dialog.ConfirmDialog2;
import com.zaltatro.mobile.ui.dialog.ConfirmDialog4;
import com.zaltatro.mobile.ui.view.ExceptionView;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.mitador.network.utils.JsonUtils;
import com.zaltatro.mobile.utils.MotorcadeApi;
import com.zaltatro.mobile.api.RxTransformers;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity implements the click, socket, adapter item and exception-view callbacks itself, so
 * each of those callbacks is routed through this one instance.
 */
public class MotorcadeActivity extends BaseActivity implements View.OnClickListener, BizMessageListener, BaseListAdapter.OnItemClickListener, ExceptionView.RefreshListener {
    @From(R.id.motorcade_create_btn)
    Button mCreateButton;
    @From(R.id.motorcade_pass_btn)
    Button mPassButton;
    @From(R.id.title_bar)
    TitleBar titleBar;
    @From(R.id.act_motorcade_recycler)
    RecyclerView mRecyclerView;
    @From(R.id.act_motorcade_cl)
    ConstraintLayout noGroupCl;
    @From(R.id.act_motorcade_exception_page)
    TextView mExceptionPage;
    private MotorcadeAdapter mAdapter;

    /**
     * This is the list handed to the adapter when initRecycler creates it. onItemClick indexes it
     * by the tapped adapter position.
     */
    private List<MotorcadeBean.ResultData.MotorcadeData> motorcadeDataList;

    /**
     * Opens the list screen with no extras, so everything it shows comes from loadMotorcadeData.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MotorcadeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motorcade);

        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        // initData must run before bindListeners, because initRecycler creates mAdapter and
        // bindListeners calls mAdapter.setOnItemClickListener.
        initData();
        bindListeners();
    }

    private void initData() {
        registerSocketListener();

        initRecycler();
        loadData();
    }

    @Override
    public void onItemClick(int position) {
        // A tap on the entry the user is already online in joins it directly. Every other tap goes
        // to joinOrTransferCaptain.
        if (joinOwnOnlineMotorcade(position))return;
        joinOrTransferCaptain(position);
    }

    /**
     * 判断是否加入自己在线的车队
     *
     * @param position
     * @return
     */
    private boolean joinOwnOnlineMotorcade(int position) {
        // Only the tapped index can return true, so the loop amounts to checking whether the
        // tapped entry has onLineStatus 0. Example: with statuses [1,0,1], a tap at 1 joins entry
        // 1, and a tap at 0 or 2 returns false.
        for (int i = 0; i < motorcadeDataList.size(); i++) {
            if (motorcadeDataList.get(i).onLineStatus == 0) {
                if (i == position) {
                    joinMotorcade(String.valueOf(motorcadeDataList.get(position).id));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 加入车队或交接队长操做
     *
     * @param position
     */
    private void joinOrTransferCaptain(int position) {
        // This runs only when the tapped entry is not online, so the first entry with onLineStatus
        // 0 is the one to leave. Example: statuses [1,0,1] with a tap at 2 open a dialog that
        // switches from entry 1's id to entry 2's id. With statuses [1,1,1] there is no dialog,
        // and the tapped entry is joined.
        for (int i = 0; i < motorcadeDataList.size(); i++) {
            if (motorcadeDataList.get(i).onLineStatus == 0) {
                if (i != position) {//判断自己是否在某个车队，且加入的车队id与自己所在的不同，做交接队长动作
                    showChangeDialog(motorcadeDataList.get(i).id, motorcadeDataList.get(position).id);
                    return;
                }
            }
        }
        //自己没有在线的车队，则加入车队
        joinMotorcade(String.valueOf(motorcadeDataList.get(position).id));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The screen view is recorded on every resume, including a return from another screen, not
        // only on first creation.
        EventTracker.track("30000065");
    }

    private void bindListeners() {
        mCreateButton.setOnClickListener(this);
        mPassButton.setOnClickListener(this);
        titleBar.getLeftImage().setOnClickListener(this);

        mAdapter.setOnItemClickListener(this);
        mExceptionPage.setOnClickListener(this);
        SocketMessageDispatcher.getInstance().addListener(this);
    }

    private void initRecycler() {
        motorcadeDataList = new ArrayList<>();
        mAdapter = new MotorcadeAdapter(this, motorcadeDataList);
        mAdapter.setClickMode(2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        // The rows are separated by a custom drawable instead of the default list divider.
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divide_motorcade));

        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void loadData() {
        loadMotorcadeData();
    }

    private void loadMotorcadeData() {
        // No request-specific parameters are added; the request carries only what the builder
        // supplies for this context.
        Map<String, Object> allOnLineMotorcadeParams = new ApiParams.RequestParamsBuilder(getContext())
                .build();
        ApiService.getInstance()
                .getMotorcadeList(allOnLineMotorcadeParams)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new ApiSubscriber<MotorcadeBean>(this) {
                    @Override
                    protected void onSuccess(MotorcadeBean bean) {
                        // A success hides the retry page, even when an earlier failure left it
                        // visible.
                        mExceptionPage.setVisibility(View.GONE);
                        showList(bean);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        // The exception page stays visible until it is tapped. onClick then calls
                        // loadData to retry the same request.
                        mExceptionPage.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void showList(MotorcadeBean data) {
        // An empty result hides the RecyclerView and shows the no-motorcade layout. setData is not
        // called in that case, so the adapter keeps whatever data it had before.
        if (data.result.data.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            noGroupCl.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            noGroupCl.setVisibility(View.GONE);
            mAdapter.setData(data.result.data);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == mCreateButton) {
            EventTracker.track("30000064");
            // After a successful create, MotorcadeCreateActivity finishes this activity by class.
            // The user therefore does not come back to this list.
            MotorcadeCreateActivity.start(this);
        } else if (v == mPassButton) {
            EventTracker.track("30000066");
            PassAddActivity.start(this, null);
        } else if (v == titleBar.getLeftImage()) {
            // The back arrow in the title bar closes the screen without any request.
            finish();
        } else if (v == mExceptionPage) {
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops this finished activity from receiving socket messages.
        SocketMessageDispatcher.getInstance().removeListener(this);
    }

    // ////////////////////////////////////
    // ////////////////////////////////////
    // ///////// Manage dialog and states
    // ////////////////////////////////////
    // ////////////////////////////////////

    public void showChangeDialog(final int oldMotorcadeId, final int newMotorcadeId) {

        // The dialog text is fixed. Both ids are captured by the listener, so confirming switches
        // from oldMotorcadeId to newMotorcadeId, and dismissing does nothing.
        ConfirmDialog2 changeDialog = new ConfirmDialog2(this)
                .setContent(ResourceUtils.getString(getApplicationContext(), R.string.motorcade_changae), Gravity.CENTER, "", false);
        changeDialog.setOnConfirmListener(new ConfirmDialog2.OnConfirmListener() {
            @Override
            public void onConfirm() {
                changeMotorcade(oldMotorcadeId, newMotorcadeId);

            }
        });
        changeDialog.show();
    }

    /**
     * 当改变车队
     *
     * @param oldMotorcadeId
     * @param newMotorcadeId
     */
    private void changeMotorcade(int oldMotorcadeId, int newMotorcadeId) {
        // On success this screen is finished after MotorcadePageActivity starts, so pressing back
        // on the motorcade page does not return to the list. A failure only shows the server
        // message and leaves the list as it was.
        MotorcadeApi.switchMotorcade(this, oldMotorcadeId, newMotorcadeId, new MotorcadeApi.MotorcadeCallback() {
            @Override
            public void onSuccess(MotorcadeAllOnlineData data) {
                MotorcadePageActivity.start(MotorcadeActivity.this, data.result);
                finish();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                ToastHelper.showError(AppEnvironment.getAppContext(), errorMsg);
            }
        });
    }

    public void joinMotorcade(String motorcadeId) {
        // The outcome handling matches changeMotorcade: open the page with data.result and finish,
        // or show errorMsg as a toast.
        MotorcadeApi.joinMotorcade(this, motorcadeId, new MotorcadeApi.MotorcadeCallback() {
            @Override
            public void onSuccess(MotorcadeAllOnlineData data) {
                MotorcadePageActivity.start(MotorcadeActivity.this, data.result);
                finish();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                ToastHelper.showError(AppEnvironment.getAppContext(), errorMsg);
            }
        });
    }

    @Override
    public void onMessage(BizMessageType bizMessageType, String message) {
        // Every message is parsed as MemberInfo before its type is checked. A message that does
        // not parse is ignored for every type, including dissolve.
        MemberInfo memberInfo = JsonUtils.fromJson(message, MemberInfo.class);
        if (memberInfo == null) {
            return;
        }
        switch (bizMessageType) {
            case dissolve:
                // A dissolve is announced to anyone on this screen, without checking which user or
                // motorcade it concerns. Confirming the dialog reloads the list.
                ConfirmDialog4 dissolveDialog = new ConfirmDialog4(this)
                        .setContent(ResourceUtils.getString(AppEnvironment.getAppContext(), R.string.dissolve_title), false);
                dissolveDialog.setConfirmListener(new ConfirmDialog4.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        loadData();
                    }
                });
                dissolveDialog.show();
                break;
            case kickOut:
                String kickOutUserId = memberInfo.userId;
                // The dialog is shown only when the kicked-out user is the signed-in user. Kicks
                // of other members are ignored on this screen.
                if (kickOutUserId.equals(UserSettings.getUserId())) {
                    ConfirmDialog4 removeDialog = new ConfirmDialog4(this)
                            .setContent(ResourceUtils.getString(AppEnvironment.getAppContext(), R.string.removeed_title), false);
                    removeDialog.setConfirmListener(new ConfirmDialog4.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            loadData();
                        }
                    });
                    removeDialog.show();
                }
                break;
            // All other message types have no effect here.
            default:
                break;
        }
    }

    /**
     * The same socket listener as the one added in bindListeners (a listener is held once), so the
     * list hears socket messages from its start.
     */
    private void registerSocketListener() {
        SocketMessageDispatcher.getInstance().addListener(this);
    }

}
