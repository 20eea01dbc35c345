/*
 * Collects free-text feedback, keeps a character counter and the submit view's enabled state in
 * step with the text, and posts the text to the server. A TextWatcher updates the counter on every
 * edit. Tapping submit logs an analytics event and calls submitFeedback, which sends the text
 * under the "suggestion" key through ApiService. Success shows a toast and closes the screen, and
 * failure shows an error toast. The title bar's left image works as the back button.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.stats.Analytics;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private final String feedbackType="suggestion";

    @From(R.id.title_bar)
    TitleBar titleBar;

    @From(R.id.zdc_id_feedback_et)
    private EditText feedbackEdit;

    @From(R.id.zdc_id_feedback_number)
    private TextView countText;

    @From(R.id.zdc_id_feedback_commit)
    private TextView commitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Listeners are attached only after setContentView, because they use views from the
        // activity_feedback layout.
        initListeners();
        bindTitleBar();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    private void bindTitleBar() {
        titleBar.getLeftImage().setOnClickListener(this);
    }

    private void initListeners() {
        commitView.setOnClickListener(this);
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the text length against 500, so typing 12 characters shows
                // 12/500. Clearing the text resets it to 0/500 and disables the submit view.
                if (!TextUtils.isEmpty(s.toString())) {
                    int number = s.toString().length();
                    countText.setText(number + "/500");
                    commitView.setEnabled(true);
                } else {
                    countText.setText("0/500");
                    commitView.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The title bar's back image and the submit view share this handler. The analytics event
        // is logged before submitFeedback runs, so it is recorded even when the text turns out to
        // be empty.
        if (titleBar.getLeftImage() == v) {
            onBackPressed();
        } else if (v == commitView) {
            Analytics.onEvent("40000011");
            submitFeedback();
        }
    }

    private void submitFeedback() {
        String feedbackContent = feedbackEdit.getText().toString();
        // Empty text stops here with a prompt asking the user to enter feedback, and no request is
        // made.
        if (TextUtils.isEmpty(feedbackContent)) {
            ToastHelper.showInfo(this, "请输入您的意见建议");
            return;
        }

        Map<String, Object> paramsMap = new ApiParams.RequestParamsBuilder(this).put("suggestion", feedbackContent).build();
        // The request runs on the io scheduler and delivers its result on the main thread, so the
        // callbacks can show toasts and finish the activity from the UI thread.
        ApiService.getApi().submitSuggestion(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseData>(this, "正在提交反馈信息...") {
                    @Override
                    protected void onFailure(int errCode, String errMsg) {
                        super.onFailure(errCode, errMsg);
                        // Code -1000 gets a fixed "feedback failed" message, and any other code
                        // shows the server's errMsg.
                        ToastHelper.showError(FeedbackActivity.this, errCode == -1000 ? "反馈失败" : errMsg);
                    }

                    @Override
                    protected void onSuccess(BaseData result) {
                        super.onSuccess(result);
                        ToastHelper.showInfo(FeedbackActivity.this, "反馈成功");
                        // The screen closes only on success. On failure the typed text stays for
                        // another try.
                        FeedbackActivity.this.finish();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, not only on creation.
        Analytics.onEvent("40000023");
    }
}
