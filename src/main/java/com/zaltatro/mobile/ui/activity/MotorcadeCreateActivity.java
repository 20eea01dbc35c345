/*
 * Lets the user name and create a new motorcade. At start it asks the server for a default name
 * and fills the field with it. A TextWatcher keeps the create button enabled only while the field
 * holds text. Pressing create sends the field text through MotorcadeApi.createMotorcade. On
 * success it finishes any open motorcade page and list screens, opens the page for the new
 * motorcade and finishes itself.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.MortorcadeNameBean;
import com.zaltatro.mobile.model.MotorcadeAllOnlineData;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.ui.view.VoiceView;
import com.jalnedor.utilslib.ActivityStack;
import com.zaltatro.mobile.utils.MotorcadeApi;
import com.zaltatro.mobile.api.RxTransformers;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

import java.util.Map;

public class MotorcadeCreateActivity extends BaseActivity implements View.OnClickListener {

    @From(R.id.act_motorcade_create_et)
    private EditText mNameEdit;
    @From(R.id.act_motorcade_create_btn)
    private Button mCreateButton;
    @From(R.id.act_motorcade_create_vocie_rl)
    private VoiceView mVoiceView;
    @From(R.id.act_motorcade_create_mess_rl)
    private VoiceView mMessage;
    @From(R.id.title_bar)
    private TitleBar title;

    /**
     * Create is enabled for any non-empty text, spaces included, because the untrimmed length is
     * checked: "" disables the button, while " " enables it.
     */
    TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() > 0) {
                mCreateButton.setEnabled(true);
            } else {
                mCreateButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, MotorcadeCreateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motorcade_create);

        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        // initViews disables the button before bindListeners attaches the watcher. The button
        // therefore starts disabled until the field receives text.
        initViews();
        initData();
        bindListeners();
    }

    private void initData() {
        loadName();
    }

    private void loadName() {
        loadMotorcadeData();
    }

    /**
     * 加载默认车队名称
     */
    private void loadMotorcadeData() {
        // Only the builder's parameters are sent; the response supplies the suggested name.
        Map<String, Object> allOnLineMotorcadeParams = new ApiParams.RequestParamsBuilder(this)
                .build();
        ApiService.getInstance()
                .getDefaultMotorcadeName(allOnLineMotorcadeParams)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new ApiSubscriber<MortorcadeNameBean>(this) {

                    @Override
                    protected void onSuccess(MortorcadeNameBean data) {
                        fillData(data);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        // After a failure the field stays empty and the create button stays
                        // disabled; only a toast is shown.
                        ToastHelper.showError(AppEnvironment.getAppContext(), msg);
                    }
                });
    }

    private void fillData(MortorcadeNameBean bean) {
        // setText fires the watcher if bindListeners has already attached it, which enables create
        // for a non-empty name.
        mNameEdit.setText(bean.result.name);
        // The selection puts the cursor after the last character. Example: for a 6-character name
        // the cursor goes to index 6.
        mNameEdit.setSelection(bean.result.name.length());
    }

    private void initViews() {
        mVoiceView.setVoiceMode(true);
        mMessage.setMessMode(false);
        mCreateButton.setEnabled(false);
    }

    private void bindListeners() {
        mVoiceView.setOnClickListener(this);
        mMessage.setOnClickListener(this);
        mCreateButton.setOnClickListener(this);
        mNameEdit.addTextChangedListener(nameWatcher);
        title.getLeftImage().setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        EventTracker.track("30000068");
    }

    @Override
    public void onClick(View v) {
        if (v == mVoiceView) {
            EventTracker.track("30000069");
        } else if (v == mMessage) {

        } else if (v == mCreateButton) {
            // The tracking call records the trimmed name, while createMotorcade sends the
            // untrimmed text.
            EventTracker.trackPairs("30000070", "source", "{\"name\":" + mNameEdit.getText().toString().trim() + "}");
            createMotorcade();
        } else if (v == title.getLeftImage()) {
            finish();
        }
    }

    private void createMotorcade() {
        // Only success is handled. A failed create leaves the screen open with the name unchanged.
        MotorcadeApi.createMotorcade(this, mNameEdit.getText().toString(),
                new MotorcadeApi.MotorcadeCallback() {
                    @Override
                    public void onSuccess(MotorcadeAllOnlineData data) {
                        onMotorcadeCreated(data);
                    }

                    @Override
                    public void onFailure(int c, String e) {

                    }
                });
    }

    private void onMotorcadeCreated(MotorcadeAllOnlineData data) {
        // The existing page and list activities are finished by class before the new page starts,
        // so only the new motorcade page is left for back navigation. finish then closes this
        // screen as well.
        ActivityStack.finishActivity(MotorcadePageActivity.class);
        ActivityStack.finishActivity(MotorcadeActivity.class);
        MotorcadePageActivity.start(this, data.result);
        finish();
    }
}
