/*
 * Shows the settings of one motorcade: the command value, destination, name, voice type, invite
 * and member removal, plus downline and dissolve-or-exit actions. The captainType extra picks the
 * captain layout (0) or the member layout. onCreate reads the extras and fetches the info with
 * requestInfo. Clicks are ignored until showInfo stores the result in info. Name and voice-type
 * edits go to ModifyMotorcadeActivity and destination picks go to SearchAddressActivity, both for
 * a result that onActivityResult handles. Downline, dissolve and exit each post a request; on
 * success they open MotorcadeActivity and finish both this screen and MotorcadePageActivity.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.ResourceUtils;
import com.mitador.utils.inject.From;
import com.google.gson.Gson;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.model.DestinationData;
import com.zaltatro.mobile.model.MotorcadeInfoBean;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.ui.dialog.ConfirmDialog2;
import com.zaltatro.mobile.ui.view.MotorcadeManageItem;
import com.jalnedor.utilslib.ActivityStack;
import com.zaltatro.mobile.api.RxTransformers;
import com.zaltatro.mobile.map.SearchAddressActivity;
import com.zaltatro.mobile.map.model.PoiSearchResult;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

/***
 * 车队管理
 */
public class MotorcadeManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes 1 and 3 differ so that onActivityResult can tell a modify result from a
     * destination pick. RESULT_MODIFIED is 2, which differs from RESULT_OK (-1) and
     * RESULT_CANCELED (0), so a plain back press from the modify screen does not trigger a
     * refetch.
     */
    public static final int REQUEST_MODIFY = 0x1;
    public static final int RESULT_MODIFIED = 0x2;
    public static final int REQUEST_SEARCH_DEST = 0x3;

    @From(R.id.title_bar)
    TitleBar titleBar;
    @From(R.id.act_motorcade_manage_command)
    MotorcadeManageItem commandItem;
    @From(R.id.act_motorcade_manage_dest)
    MotorcadeManageItem destItem;
    @From(R.id.act_motorcade_manage_name)
    MotorcadeManageItem nameItem;
    @From(R.id.act_motorcade_manage_voice_type)
    MotorcadeManageItem voiceTypeItem;
    @From(R.id.act_motorcade_manage_invite)
    MotorcadeManageItem inviteItem;
    @From(R.id.act_motorcade_manage_remove)
    MotorcadeManageItem removeItem;

    @From(R.id.act_motorcade_manage_dissolve)
    TextView dissolveButton;
    @From(R.id.act_motorcade_manage_downline)
    Button downlineButton;

    /**
     * This stays null until requestInfo succeeds. onClick reads info.name and info.groupChat, and
     * returns early while info is null.
     */
    private MotorcadeInfoBean.ResultData info;

    /**
     * A value of 0 selects the captain layout and the dissolve flow; any other value selects the
     * member layout and the exit flow.
     */
    private int captainType;
    private String motorcadeId;

    /**
     * These extra keys must match the ones read in readIntentExtras.
     */
    public static void start(Context context, int captainType, String motorcadeId) {
        Intent intent = new Intent(context, MotorcadeManageActivity.class);
        intent.putExtra("captainType", captainType);
        intent.putExtra("motorcadeId", motorcadeId);
        context.startActivity(intent);
    }

    /**
     * readIntentExtras does not read the "bundledata" extra. The bundle's entries are also
     * copied into the intent extras, where "captainType" and "motorcadeId" are read.
     */
    public static void startWithBundle(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MotorcadeManageActivity.class);
        intent.putExtra("bundledata", bundle);
        // With a null bundle only a null "bundledata" extra is added. readIntentExtras then falls
        // back to captainType 0 and a null motorcadeId.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motorcade_manage);

        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        initData();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        EventTracker.track("30000093");
    }

    private void initData() {
        readIntentExtras();
        loadData();
    }

    private void readIntentExtras() {
        // A missing captainType extra reads as 0, so the captain items are shown.
        captainType = getIntent().getIntExtra("captainType", 0);
        motorcadeId = getIntent().getStringExtra("motorcadeId");

        // The captain gets the name, voice type and remove items and a dissolve label. Members get
        // none of those items and an exit label.
        if (captainType == 0) {
            nameItem.setVisibility(View.VISIBLE);
            voiceTypeItem.setVisibility(View.VISIBLE);
            removeItem.setVisibility(View.VISIBLE);
            dissolveButton.setText(R.string.dissolve);
        } else {
            nameItem.setVisibility(View.GONE);
            voiceTypeItem.setVisibility(View.GONE);
            removeItem.setVisibility(View.GONE);
            dissolveButton.setText(R.string.exit_motorcade);
        }
    }

    private void loadData() {
        requestInfo();

    }

    private void bindListeners() {
        destItem.setOnClickListener(this);
        nameItem.setOnClickListener(this);
        inviteItem.setOnClickListener(this);
        removeItem.setOnClickListener(this);
        voiceTypeItem.setOnClickListener(this);
        downlineButton.setOnClickListener(this);
        dissolveButton.setOnClickListener(this);

        titleBar.getLeftImage().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click, the back arrow included, is ignored until showInfo has stored the loaded
        // info.
        if (info == null) {
            return;
        }
        if (v == destItem) {
            EventTracker.track("30000094");
            SearchAddressActivity.start(this, 0, REQUEST_SEARCH_DEST);
        } else if (v == nameItem) {
            EventTracker.track("30000095");
            ModifyMotorcadeActivity.start(this, ResourceUtils.getString(AppEnvironment.getAppContext(), R.string.modify_name), info.name, 2, motorcadeId, REQUEST_MODIFY);
        } else if (v == voiceTypeItem) {
            // The current mode label goes to the modify screen with type 3: the voice label for
            // groupChat 0, otherwise the message label. The name branch above uses type 2.
            if (info.groupChat == 0) {
                ModifyMotorcadeActivity.start(this, ResourceUtils.getString(AppEnvironment.getAppContext(), R.string.modify_vocie), ResourceUtils.getString(AppEnvironment.getAppContext(), R.string.motorcade_voice), 3, motorcadeId, REQUEST_MODIFY);
            } else {
                ModifyMotorcadeActivity.start(this, ResourceUtils.getString(AppEnvironment.getAppContext(), R.string.modify_vocie), ResourceUtils.getString(AppEnvironment.getAppContext(), R.string.motorcade_mess), 3, motorcadeId, REQUEST_MODIFY);
            }
        } else if (v == inviteItem) {
            EventTracker.track("30000096");
            sendInviteMessage();
        } else if (v == removeItem) {
            EventTracker.track("30000097");
            RemoveFriendActivity.start(this, motorcadeId);
        } else if (v == downlineButton) {
            EventTracker.track("30000098");
            showDownlineDialog();
        } else if (v == dissolveButton) {
            // The tracked event depends on the button label, while confirmDissolveOrExit decides
            // by captainType. Both are set in readIntentExtras, so they agree.
            String dissolve_exit = dissolveButton.getText().toString();
            if (!TextUtils.isEmpty(dissolve_exit) && dissolve_exit.equals(getString(R.string.dissolve))) {
                EventTracker.track("30000099");
            } else if (!TextUtils.isEmpty(dissolve_exit) && dissolve_exit.equals(getString(R.string.exit_motorcade))) {
                EventTracker.track("30000100");
            }
            confirmDissolveOrExit();
        } else if (v == titleBar.getLeftImage()) {
            finish();
        }
    }

    private void requestInfo() {
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("motorcadeId", motorcadeId).build();
        // This runs on creation and again after a successful modify. Each success replaces info
        // and redraws every item.
        ApiService.getInstance().getMotorcadeInfo(params).compose(RxTransformers.applySchedulers())
                .subscribe(new ApiSubscriber<MotorcadeInfoBean>(this) {
                    @Override
                    protected void onSuccess(MotorcadeInfoBean data) {
                        showInfo(data.result);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        ToastHelper.showError(AppEnvironment.getAppContext(), msg);
                    }
                });
    }

    private void showInfo(MotorcadeInfoBean.ResultData data) {
        info = data;
        commandItem.setItem(R.string.item_manage_comand_title, String.valueOf(data.command), false);
        nameItem.setItem(R.string.item_manage_name_title, data.name, true);
        // destination is a JSON string that is parsed into DestinationData. A null destination
        // leaves the destination text empty.
        if (data.destination == null) {
            destItem.setItem(R.string.item_manage_dest_title, "", true);
        } else {
            Gson gson = new Gson();
            DestinationData destinationData = gson.fromJson(data.destination, DestinationData.class);
            destItem.setItem(R.string.item_manage_dest_title, destinationData.getDestinationName(), true);
        }

        // groupChat 0 shows the voice label; any other value shows the message label, matching the
        // choice made in onClick.
        if (data.groupChat == 0) {
            voiceTypeItem.setItem(R.string.item_manage_voicetype_title, ResourceUtils.getString(AppEnvironment.getAppContext(), R.string.motorcade_voice), true);
        } else {
            voiceTypeItem.setItem(R.string.item_manage_voicetype_title, ResourceUtils.getString(AppEnvironment.getAppContext(), R.string.motorcade_mess), true);
        }
        inviteItem.setItem(R.string.item_manage_invite_title, ResourceUtils.getString(AppEnvironment.getAppContext(), R.string.item_manage_invite_content), true);
        removeItem.setItem(R.string.item_manage_remove_title, ResourceUtils.getString(AppEnvironment.getAppContext(), R.string.item_manage_remove_content), true);
    }

    private void sendInviteMessage() {
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("motorcadeId", motorcadeId).build();
        ApiService.getInstance().inviteMembers(params).compose(RxTransformers.applySchedulers())
                .subscribe(new ApiSubscriber<BaseData>(this) {
                    @Override
                    protected void onSuccess(BaseData data) {
                        // Both outcomes show fixed texts, so the server's msg is not shown when an
                        // invite fails.
                        ToastHelper.showSuccess(AppEnvironment.getAppContext(), "消息已经发送");
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        ToastHelper.showError(AppEnvironment.getAppContext(), "网络异常发送失败");
                    }
                });

    }

    private void showDownlineDialog() {
        ConfirmDialog2 confirmDownlineDialog = new ConfirmDialog2(this)
                .setContent(ResourceUtils.getString(getApplicationContext(), R.string.downline), Gravity.CENTER, "", false);

        confirmDownlineDialog.setOnConfirmListener(new ConfirmDialog2.OnConfirmListener() {
            @Override
            public void onConfirm() {
                downline();
            }
        });
        confirmDownlineDialog.show();
    }

    /**
     * This runs only after the downline dialog is confirmed.
     */
    public void downline() {
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("motorcadeId", motorcadeId).build();
        ApiService.getInstance().downlineMotorcade(params).compose(RxTransformers.applySchedulers())
                .subscribe(new ApiSubscriber<BaseData>(this) {
                    @Override
                    protected void onSuccess(BaseData data) {
                        // The list screen is started, then this screen and any
                        // MotorcadePageActivity are finished. Pressing back from the list
                        // therefore does not return to the motorcade.
                        startActivity(new Intent(MotorcadeManageActivity.this, MotorcadeActivity.class));
                        finish();
                        ActivityStack.finishActivity(MotorcadePageActivity.class);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        ToastHelper.showError(AppEnvironment.getAppContext(), msg);
                    }
                });
    }

    private void confirmDissolveOrExit() {
        // captainType, not the button label, chooses between the dissolve request and the exit
        // request.
        if (captainType == 0) {
            ConfirmDialog2 confirmDownlineDialog = new ConfirmDialog2(this)
                    .setContent(ResourceUtils.getString(getApplicationContext(), R.string.dissolve_content), Gravity.CENTER, "", false);

            confirmDownlineDialog.setOnConfirmListener(new ConfirmDialog2.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    dissolveMotorcade();
                }
            });
            confirmDownlineDialog.show();
        } else {
            ConfirmDialog2 confirmResultdialog = new ConfirmDialog2(this)
                    .setContent(ResourceUtils.getString(getApplicationContext(), R.string.exit_motorcade_content), Gravity.CENTER, "", false);
            confirmResultdialog.setOnConfirmListener(new ConfirmDialog2.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    exitMotorcade();
                }
            });
            confirmResultdialog.show();
        }
    }

    private void dissolveMotorcade() {
        Map<String, Object> dissolveMotorcadeParams = new ApiParams.RequestParamsBuilder(this)
                .put("motorcadeId", motorcadeId).build();
        ApiService.getInstance().dissolveMotorcade(dissolveMotorcadeParams).compose(RxTransformers.applySchedulers())
                .subscribe(new ApiSubscriber<BaseData>() {
                    @Override
                    protected void onSuccess(BaseData data) {
                        // This takes the same route as downline: open the list, then finish this
                        // screen and the motorcade page.
                        startActivity(new Intent(MotorcadeManageActivity.this, MotorcadeActivity.class));
                        finish();
                        ActivityStack.finishActivity(MotorcadePageActivity.class);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        ToastHelper.showError(AppEnvironment.getAppContext(), msg);
                    }
                });
    }

    private void exitMotorcade() {
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("motorcadeId", motorcadeId).build();
        ApiService.getInstance().exitMotorcade(params).compose(RxTransformers.applySchedulers())
                .subscribe(new ApiSubscriber<BaseData>(this) {
                    @Override
                    protected void onSuccess(BaseData data) {
                        // Leaving as a member ends on the list screen, the same way a dissolve
                        // does.
                        startActivity(new Intent(MotorcadeManageActivity.this, MotorcadeActivity.class));
                        finish();
                        ActivityStack.finishActivity(MotorcadePageActivity.class);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        ToastHelper.showError(AppEnvironment.getAppContext(), msg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_MODIFIED triggers a refetch. Any other result from the modify screen changes
        // nothing.
        if (requestCode == REQUEST_MODIFY && resultCode == RESULT_MODIFIED) {
            requestInfo();

        } else if (requestCode == REQUEST_SEARCH_DEST && resultCode == RESULT_OK) {
            // Expects a non-null result intent whose result extra holds a PoiSearchResult.
            PoiSearchResult result = (PoiSearchResult) data.getSerializableExtra(SearchAddressActivity.EXTRA_RESULT_DATA);
            // The picked place is sent straight to the server, and the label changes only after
            // the update succeeds.
            updateDestination(result);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateDestination(final PoiSearchResult result) {
        // The request body is JSON nested twice. The destination is serialized to a JSON string
        // and put with the id into a map, and that map is serialized into the motorCade parameter.
        // Example: motorCade = {"id":"<motorcadeId>","destination":"<escaped DestinationData
        // JSON>"}.
        Map<String, String> destinationMap = new HashMap<>();
        destinationMap.put("id", motorcadeId);

        DestinationData destinationData = new DestinationData();
        destinationData.setDestinationName(result.getName());
        destinationData.setMclatitude(result.getLatitude());
        destinationData.setMclongitude(result.getLongitude());

        destinationMap.put("destination", new Gson().toJson(destinationData));

        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("motorCade", new Gson().toJson(destinationMap)).build();
        ApiService.getInstance().updateMotorcade(params).compose(RxTransformers.applySchedulers())
                .subscribe(new ApiSubscriber<BaseData>(MotorcadeManageActivity.this) {
                    @Override
                    protected void onSuccess(BaseData data) {
                        // Only the label changes. info.destination keeps its old value until
                        // requestInfo runs again.
                        destItem.setItem(R.string.item_manage_dest_title, result.getName(), true);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        ToastHelper.showError(AppEnvironment.getAppContext(), msg);
                    }
                });
    }

}
