/*
 * Lets the user type a suggestion and send it to the server. A text watcher keeps a character
 * counter and the commit button's enabled state in step with the text. Tapping commit tracks an
 * event and posts the text, and a successful post shows a toast and closes the screen.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.toast.ToastUtils;
import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.model.BaseData2;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 意见反馈页
 *
 */
public class FeedbackActivity extends ZDBaseActivity implements View.OnClickListener {
    @From(R.id.title_bar)
    TitleBar titleBar;
    @From(R.id.zdc_id_feedback_et)
    EditText mEtContent;
    @From(R.id.zdc_id_feedback_number)
    TextView mTxtNumber;
    @From(R.id.zdc_id_feedback_commit)
    TextView mTxtCommit;

    /**
     * Used as the request parameter key under which the typed text is sent.
     */
    private final String feedbackType = "suggestion";

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.mushroom_mine_activity_feedback);
        bindListeners();
        bindTitleBar();
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, since starting from such a
     * context needs a new task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    private void bindTitleBar() {
        titleBar.getLeftImage().setOnClickListener(this);
    }

    private void bindListeners() {
        mTxtCommit.setOnClickListener(this);
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the current length over 500, so typing five characters shows
                // 5/500. Any text enables commit, and clearing the box back to empty disables it.
                // The 500 is only displayed here and is not enforced by this code.
                if (!TextUtils.isEmpty(editable.toString())) {
                    int length = editable.toString().length();
                    mTxtNumber.setText(length + "/500");
                    mTxtCommit.setEnabled(true);
                } else {
                    mTxtNumber.setText("0" + "/500");
                    mTxtCommit.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back image and the commit view share this listener, so the branch is chosen by
        // comparing the clicked view itself.
        if (titleBar.getLeftImage() == v) {
            onBackPressed();
        } else if (v == mTxtCommit) {
            EventTracker.track("40000011");
            submitFeedback();
        }
    }

    private void submitFeedback() {
        String suggestion = mEtContent.getText().toString();
        // The text is checked again here because the watcher sets the commit state only after a
        // text change, which leaves the initial state to the layout.
        if (TextUtils.isEmpty(suggestion)) {
            ToastUtils.show("请输入您的意见建议");
            return;
        }
        Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .put(feedbackType, suggestion)
                .build();
        // The request runs on the IO scheduler, and its result is delivered on the main thread,
        // where the toast and finish calls must run.
        ApiServices.getPrimaryService().saveSuggestion(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this).setMessage("正在提交反馈信息...")) {
                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // Code -1000 gets a generic failure text; other codes show the server's
                        // message.
                        ToastUtils.show(code == -1000 ? "反馈失败" : message);
                    }

                    @Override
                    protected void onSuccess(BaseData2 data) {
                        super.onSuccess(data);
                        ToastUtils.show("反馈成功");
                        // The screen closes only on success, so a failed post keeps the typed text
                        // for another try.
                        finish();
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.track("40000023");
    }
}
