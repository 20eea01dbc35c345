/*
 * Takes a six-character password to join a motorcade. Once the input reaches six characters it is
 * compared with the command extra given to start. An empty command joins directly, a matching one
 * just closes the screen, and a different one asks for confirmation first. The join goes through
 * MotorcadeApi: success replaces the motorcade page and closes MotorcadeActivity and this screen,
 * while failure shows the returned message and clears the input.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.ResourceUtils;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.MotorcadeAllOnlineData;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.ui.dialog.ConfirmDialog;
import com.zaltatro.mobile.ui.view.AddPassEdittext;
import com.jalnedor.utilslib.ActivityStack;
import com.zaltatro.mobile.utils.MotorcadeApi;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

public class PassAddActivity extends BaseActivity implements View.OnClickListener, AddPassEdittext.PasswordListener {
	@From(R.id.title_bar) TitleBar titleBar;
	@From(R.id.act_pass_et) AddPassEdittext passEditText;

	/**
	 * Null or empty when start was given no command, which submitPass treats as needing a new
	 * motorcade to be joined.
	 */
	private String command; // 密码指令

	public static void start(Context starter, String command) {
		Intent starts = new Intent(starter, PassAddActivity.class);
		starts.putExtra("command", command);
		starter.startActivity(starts);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_add);
		StatusBarUtil.setStatusBarColor(this, Color.WHITE);
		readCommand();
		doNothing();
		setupListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tracked on every resume, not only on first creation.
		EventTracker.track("30000071");
	}

	// 读取指令
	private void readCommand() {
		command = getIntent().getStringExtra("command");
	}

	// 设置控件点击事件
	private void setupListeners() {
		passEditText.setKurtListener(this);
		titleBar.getLeftImage().setOnClickListener(this);
	}

	// ------------------- 验证密码 ---------------------
	@Override
	public void onPasswordChanged(String password) {
		// The submit fires each time the input reaches exactly six characters, so clearing the
		// input and retyping submits again.
		if (password.length() == 6) {
			submitPass(password);
		}
	}

	// 提交密码
	public void submitPass(final String pass) {
		if (TextUtils.isEmpty(command)) {
			// 需要绑定新车队
			bindMotorcade(pass);
		} else if (command.equals(pass)) {
			// 与原密码一致
			finish();
		} else {
			// 提示新车队选择
			ConfirmDialog dialog = new ConfirmDialog(this).setContent(ResourceUtils.getString(
				getApplicationContext(), R.string.motorcade_changae),
				Gravity.CENTER, "", false, false);
			// Confirm joins with the typed password; cancel clears the input and hides the
			// keyboard so the user can type again.
			dialog.setOnActionListener(new ConfirmDialog.DialogActionListener() {
				@Override
				public void onConfirm() {
					bindMotorcade(pass);
				}

				@Override
				public void onCancel() {
					passEditText.clearInput();
					hideKeyboard();
				}
			});

			dialog.show();
		}
	}

	// 绑定车队
	private void bindMotorcade(String motorcadeId) {
		// The typed password is sent as the motorcade id.
		MotorcadeApi.joinMotorcade(this, motorcadeId, new MotorcadeApi.MotorcadeCallback() {
			@Override
			public void onFailure(int code, String message) {
				// On failure the returned message is shown and the input reset, leaving the screen
				// open for another try.
				ToastHelper.showMessage(getApplicationContext(), message);
				passEditText.clearInput();
				hideKeyboard();
			}

			@Override
			public void onSuccess(MotorcadeAllOnlineData origin) {
				// 跳转到车队主页
				ActivityStack.finishActivity(MotorcadePageActivity.class);
				MotorcadePageActivity.start(PassAddActivity.this, origin.result);
				ActivityStack.finishActivity(MotorcadeActivity.class);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == titleBar.getLeftImage()) {
			finish();
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		// Toggles the soft keyboard with the HIDE_NOT_ALWAYS flag after the input has been
		// cleared.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void doNothing() {

	}
}
