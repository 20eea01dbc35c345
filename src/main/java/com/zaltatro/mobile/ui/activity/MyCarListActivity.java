/*
 * Shows the signed-in user's car teams in a list, fetching them from the server in onResume and
 * again when a join or create screen returns RESULT_OK. loadCarTeams sends the stored user id and
 * gives the returned teams list to the private adapter. For each row the adapter binds the avatar,
 * name, member count and an owner badge. Row taps go from the adapter's listener back to this
 * activity, which opens a chat for that team. The title bar's right text opens team creation, the
 * join button opens key entry, and the left image closes the screen.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.CircleImageView;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.AllCarTeamData;
import com.zaltatro.mobile.model.CarTeam;
import com.zaltatro.mobile.ui.view.ItemClickListener;
import com.zaltatro.mobile.utils.image.GlideUtils;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的车队列表
 */

public class MyCarListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One request code serves both the join and the create screens, so onActivityResult reloads
     * after either of them reports RESULT_OK.
     */
    private static final int REQUEST_CODE = 10000;
    /**
     * Created in initCarTeamList during onCreate; loadCarTeams still checks it for null before
     * use.
     */
    private CarTeamAdapter adapter;
    @From(R.id.title_bar)
    TitleBar titleBar;
    @From(R.id.rv_my_car_list)
    RecyclerView carTeamList;
    @From(R.id.btn_join)
    Button joinButton;

    /**
     * Only builds the views here; loading is left to onResume, which runs after this on every
     * start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_car_list);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color_car_page_bkg));//设置状态栏颜色
        initTitleBar();
        initCarTeamList();
    }


    /**
     * Reloads on every resume, so the list also picks up changes made on other screens after the
     * user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCarTeams();
    }


    private void initTitleBar() {
        // The right text is styled and gets this activity as its click handler; onClick tells it
        // apart from the left image and the join button by reference.
        titleBar.getRightTextView().setTextColor(getResources().getColor(R.color.white));
        titleBar.setRightText(getString(R.string.create_car_text), this);
        titleBar.getLeftImage().setOnClickListener(this);
        joinButton.setOnClickListener(this);
    }


    private void initCarTeamList() {
        carTeamList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        //存放数据的列表
        adapter = new CarTeamAdapter(getApplicationContext());
        // A null team is ignored; otherwise the team's id and name go to the chat screen, together
        // with a fixed string argument.
        adapter.setItemClickListener(new ItemClickListener<CarTeam>() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, CarTeam team, int position) {
                if (team != null) {
                    ChatDetailActivity.start(MyCarListActivity.this, "11122211", team.id, team.teamName);
                }
            }
        });
        carTeamList.setAdapter(adapter);
    }


    private void loadCarTeams() {
        // The request carries only the current user id, which UserSettings supplies at the moment
        // of the call.
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("userId", UserSettings.getUserId())
                .build();

        // The call runs on the io scheduler and results arrive on the main thread, where the
        // adapter and the toasts can be used; the subscriber also gets this activity and a loading
        // message.
        ApiService.getInstance().queryAllCarTeams(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<AllCarTeamData>(this, "加载车队列表，请稍候...") {
                    @Override
                    protected void onError(int errno, String errmsg) {
                        super.onError(errno, errmsg);
                        ToastHelper.showError(MyCarListActivity.this.getApplicationContext(), "加载车队失败");
                    }

                    @Override
                    protected void onSuccess(AllCarTeamData data) {
                        super.onSuccess(data);
                        // A response with no result counts as a failure and shows the same toast
                        // as onError; the rows already shown stay as they were.
                        if (data.getResult() == null) {
                            ToastHelper.showError(MyCarListActivity.this.getApplicationContext(), "加载车队失败");
                        } else {
                            if (adapter != null) {
                                // The adapter keeps the returned list itself, then redraws all
                                // rows.
                                adapter.setTeams(data.getResult().teams);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }


    @Override
    public void onClick(View view) {
        // Views are matched by reference; the title bar's views are fetched again on each click.
        if (view == joinButton) { //加入车队
            openActivityForResult(InputKeyJoinCarActivity.class, new Bundle(), REQUEST_CODE);
        } else if (view == titleBar.getLeftImage()) {  //后退
            finish();
        } else if (view == titleBar.getRightTextView()) { //创建车队
            openActivityForResult(CreateCarActivity.class, new Bundle(), REQUEST_CODE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either launched screen returning RESULT_OK triggers a reload; a cancel or any other code
        // leaves the list unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            loadCarTeams();//重新加载车队列表
        }
    }

    /**
     * 车队adapter
     */
    private static class CarTeamAdapter extends RecyclerView.Adapter {

        /**
         * Null until setTeams is called; getItemCount treats null as zero rows, so no row is bound
         * before a list is set.
         */
        private List<CarTeam> teams;
        /**
         * The application context from the activity, used here only for image loading.
         */
        private Context context;
        private ItemClickListener<CarTeam> itemClickListener;

        public void setTeams(List<CarTeam> teams) {
            this.teams = teams;
        }

        public List<CarTeam> getTeams() {
            return teams;
        }

        CarTeamAdapter(Context context) {
            this.context = context;
        }


        public ItemClickListener<CarTeam> getItemClickListener() {
            return itemClickListener;
        }

        public void setItemClickListener(ItemClickListener<CarTeam> itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CarTeamViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_car_list, null)
            );
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof CarTeamViewHolder) {

                // An image is loaded only when headImgUrl is non-empty and contains the text http;
                // anything else shows the default head icon. For example, an empty headImgUrl
                // falls through to the drawable.
                if (!TextUtils.isEmpty(teams.get(position).headImgUrl) && teams.get(position).headImgUrl.contains("http")) {
                    GlideUtils.loadImage(context, ((CarTeamViewHolder) holder).avatar, teams.get(position).headImgUrl);
                } else {
                    ((CarTeamViewHolder) holder).avatar.setImageResource(R.drawable.icon_car_head_defalut);
                }

                ((CarTeamViewHolder) holder).carNameText.setText(teams.get(position).teamName);
                ((CarTeamViewHolder) holder).contentText.setText(String.format("群内%s人热聊中...", teams.get(position).memberNum));

                // The owner badge shows only when the stored user id equals the team's
                // createUserId; a null user id hides it on every row.
                String uid = UserSettings.getUserId();
                ((CarTeamViewHolder) holder).ownerBadge.setVisibility(
                        uid != null && uid.equals(teams.get(position).createUserId)
                                ? View.VISIBLE : View.GONE
                );

                // A new listener is set on each bind. When clicked, it takes the team at the bound
                // position and forwards it only if the activity has set a listener.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getItemClickListener() != null) {
                            getItemClickListener().onItemClick(CarTeamAdapter.this, teams.get(position), position);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so binding never runs before setTeams.
            return teams == null ? 0 : teams.size();
        }
    }

    /**
     * 车队holder
     */
    private static class CarTeamViewHolder extends RecyclerView.ViewHolder {

        @From(R.id.iv)
        CircleImageView avatar;
        @From(R.id.txt_car_name)
        public TextView carNameText;
        @From(R.id.txt_content)
        public TextView contentText;
        @From(R.id.iv_group_owner)
        ImageView ownerBadge;

        CarTeamViewHolder(View itemView) {
            super(itemView);
            // Fills the @From fields from the row view, so their ids must exist in
            // item_my_car_list.
            Injector.inject(this, itemView);
        }
    }

}
