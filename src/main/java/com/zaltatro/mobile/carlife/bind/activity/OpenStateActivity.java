/*
 * Shows the result of an opening request as one of two panels, chosen by the extras that launch
 * writes. launch stores a success flag and an optional message, and onCreate inflates the layout.
 * loadExtras then reads those keys back, and initViews shows either the success panel, whose tip
 * colours brace-marked words, or the failure panel with the plain message. The success button
 * closes the screen, and the reopen button starts IdCardVerifyActivity and then closes this one.
 */
package com.zaltatro.mobile.carlife.bind.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnedor.utilslib.SpanUtil;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.carlife.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenStateActivity extends ZDBaseActivity implements View.OnClickListener {

    private boolean success;

    private String message;

    RelativeLayout successLayout;

    View nextButton;

    TextView successTip;

    RelativeLayout failLayout;

    View reopenButton;

    TextView failTip;


    public static void launch(final Context context, final boolean success, final String message) {
        final Intent intent = new Intent();
        intent.putExtra("success", success);
        // The message extra is only written when it is non-empty, so the receiving side sees no
        // key at all, not an empty string.
        if (!TextUtils.isEmpty(message)){
            intent.putExtra("message", message);
        }
        intent.setClass(context, OpenStateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews looks up children, and loadExtras must run first
        // because initViews branches on success.
        setContentView(R.layout.open_state_layout);
        loadExtras();
        initViews();
    }

    private void loadExtras() {
        success = mBundle.getBoolean("success");
        // A missing message key yields null here; buildMessage and the failure branch both check
        // for that before using it.
        message = mBundle.getString("message");
    }

    private void initViews() {

        successLayout = findViewById(R.id.rl_open_success);
        nextButton = findViewById(R.id.btn_next);
        successTip = findViewById(R.id.tv_open_success_tip);
        failLayout = findViewById(R.id.rl_open_fail);
        reopenButton = findViewById(R.id.btn_reopen);
        failTip = findViewById(R.id.tv_open_fail_tip);

        nextButton.setOnClickListener(this);
        reopenButton.setOnClickListener(this);

        if (success) {
            successTip.setText(buildMessage());
            successLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
        } else {
            // Without a message, the failure tip keeps whatever text the layout gives it.
            if (!TextUtils.isEmpty(message)) {
                failTip.setText(message);
            }
            failLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View view) {
        if (view.equals(nextButton)) {
            finish();
        } else if (view.equals(reopenButton)) {
            // Finishing after the new screen starts removes this result page from the back stack.
            openActivity(IdCardVerifyActivity.class);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Colours the text inside braces in the theme blue and removes the braces. For example, "Bound
     * {A123} ok" becomes "Bound A123 ok", with A123 at indices 6 to 10 coloured.
     */
    private SpannableStringBuilder buildMessage() {
        final SpannableStringBuilder ssb = new SpannableStringBuilder();

        if (TextUtils.isEmpty(message)) {
            if (message == null) {
                message = "";
            }
            return ssb.append(message);
        }

        // The lookbehind and lookahead keep the braces out of each match, so group() returns only
        // the inner text.
        final Pattern pattern = Pattern.compile("(?<=\\{)[^}]*(?=\\})");
        final Matcher matcher = pattern.matcher(message);

        List<String> params = new ArrayList<>();
        while(matcher.find()) {
            params.add(matcher.group());
        }

        // A message without any braces is returned as plain text with no spans.
        if (params.isEmpty()) {
            return ssb.append(message);
        }

        // Removing the braces shifts positions, so spans are found in the stripped text rather
        // than taken from the matcher offsets. indexOf takes the first occurrence of each param.
        final String tempMsg = message.replaceAll("\\{", "").replaceAll("\\}", "");
        ssb.append(tempMsg);

        for (final String param : params) {
            final int start = tempMsg.indexOf(param);
            final int end = start + param.length();
            SpanUtil.setColor(ssb, start, end, getResources().getColor(R.color.theme_color_blue));
        }

        return ssb;
    }
}
