/*
 * Shows the result passed to start as either a success panel with a message or a failure panel.
 * Next opens MainActivity, always posts a MessageEvent on EventBus and finishes; reopen goes back
 * to IdCardVerifyActivity. Back opens MainActivity and posts the event only when the result was
 * success.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitador.ui.BaseActivity;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class OpenStateActivity extends BaseActivity implements View.OnClickListener {
	@From(R.id.rl_open_success)
	private RelativeLayout successLayout;

	@From(R.id.rl_open_fail)
	private RelativeLayout failLayout;

	@From(R.id.btn_next)
	private Button nextButton;
	@From(R.id.btn_reopen)
	private Button reopenButton;

	@From(R.id.tv_open_success_tip)
	private TextView successTip;

	private boolean success;
	private String message;

	public static void start(Context starter, boolean success, String message) {
		Intent intent = new Intent();
		intent.putExtra("success", success);
		// The message extra is added only when non-empty, so readArguments finds no message key
		// otherwise.
		if (!TextUtils.isEmpty(message)) intent.putExtra("message", message);
		intent.setClass(starter, OpenStateActivity.class);
		starter.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_state_layout);
		readArguments();
		setupViews();
	}

	private void readArguments() {
		// Reads the extras from mBundle using the same keys that start writes.
		success = mBundle.getBoolean("success");
		message = mBundle.getString("message");
	}

	private void setupViews() {
		nextButton.setOnClickListener(this);
		reopenButton.setOnClickListener(this);
		if (success) {
			// Only the success branch uses the message; the failure panel is shown without it.
			successTip.setText(message);
			successLayout.setVisibility(View.VISIBLE);
			failLayout.setVisibility(View.GONE);
		} else {
			failLayout.setVisibility(View.VISIBLE);
			successLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(nextButton)) {
			openActivity(MainActivity.class);
			EventBus.getDefault().post(new MessageEvent());
			finish();
		} else if (v.equals(reopenButton)) {
			backToActivity(IdCardVerifyActivity.class, null);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back opens MainActivity instead of running the
		// default back handling.
		if (success)
			EventBus.getDefault().post(new MessageEvent());
		openActivity(MainActivity.class);
	}
}
