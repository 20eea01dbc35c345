/*
 * Lets the user pick or type a reward amount in coins and returns it to the caller. start() passes
 * in the previous amount, and initViews() fills the preset grid and seeds the text field with it.
 * The grid and the text field stay in step: tapping a preset writes its value into the field, and
 * every text change re-runs selectMatchingType() to highlight the matching preset or clear the
 * highlight. The OK button checks the text, then finishWithCoins() returns the amount under
 * EXTRA_COINS with RESULT_CODE.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.NoScrollGridView;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.enums.ReportType;
import com.zaltatro.mobile.ui.adapter.RewardCoinsAdapter;
import com.jalnedor.utilslib.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RewardActivity extends BaseActivity implements View.OnClickListener {

  public static final String EXTRA_OLD_COINS = "oldCoins";
  public static final int REQUEST_CODE = 9;
  /**
   * Passed to setResult() in place of RESULT_OK, so the caller must compare the result code
   * against this value.
   */
  public static final int RESULT_CODE = 10;
  public static final String EXTRA_COINS = "coins";

  @From(R.id.title_bar) TitleBar titleBar;
  @From(R.id.zdc_id_coins) EditText coinsEditText;
  @From(R.id.zdc_id_reward_coins) NoScrollGridView rewardGrid;
  @From(R.id.zdc_id_ok) Button okButton;

  private RewardCoinsAdapter coinsAdapter;
  /**
   * Preset amounts in grid order; the adapter and selectMatchingType() both read this same list.
   */
  final List<ReportType> reportTypes = new ArrayList<>();

  public static void start(Activity activity, int coins) {
    Intent intent = new Intent(activity, RewardActivity.class);
    intent.putExtra(EXTRA_OLD_COINS, coins);
    activity.startActivityForResult(intent, REQUEST_CODE);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_reward);
    initViews();
  }

  private void initViews() {
    okButton.setOnClickListener(this);
    titleBar.getLeftImage().setOnClickListener(this);
    reportTypes.add(ReportType.REWARD10);
    reportTypes.add(ReportType.REWARD20);
    reportTypes.add(ReportType.REWARD30);
    reportTypes.add(ReportType.REWARD50);
    reportTypes.add(ReportType.REWARD100);
    reportTypes.add(ReportType.REWARD200);
    coinsAdapter = new RewardCoinsAdapter(reportTypes);
    rewardGrid.setAdapter(coinsAdapter);
    rewardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        RewardCoinsAdapter adapter = (RewardCoinsAdapter) adapterView.getAdapter();

        // Writing the text next fires the watcher, which finds this preset already selected and
        // leaves it as it is.
        adapter.select(adapter.getItemType(i));
        setCoinsText(adapter.getItemType(i));
      }
    });
    coinsEditText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Keeps the cursor at the end, because a setText() from a preset tap or from the initial
        // value would otherwise leave it at the start.
        coinsEditText.setSelection(charSequence.length());
        selectMatchingType(charSequence.toString());
      }

      @Override public void afterTextChanged(Editable editable) {

      }
    });
    // A missing extra and a stored 0 both fall back to REWARD10's amount. Setting the text then
    // fires the watcher, so the matching preset is highlighted as soon as the screen opens.
    int oldCoins = getIntent().getIntExtra(EXTRA_OLD_COINS, ReportType.REWARD10.getType());

    if (oldCoins == 0) {
      oldCoins = ReportType.REWARD10.getType();
    }
    coinsEditText.setText(String.valueOf(oldCoins));
  }

  // Highlights the preset reward matching the typed amount, or clears the selection.
  private void selectMatchingType(String s) {
    // Text with any non-digit character leaves the current selection unchanged.
    if (!TextUtils.isDigitsOnly(s)) {
      return;
    }
    int coins = 0;
    // Empty text passes isDigitsOnly but fails to parse, and so do digit strings beyond int range;
    // both cases clear the selection.
    try {
      coins = Integer.valueOf(s);
    } catch (NumberFormatException e) {
      coinsAdapter.clearSelection();
      return;
    }

    // For example, typing 30 selects the preset whose getType() equals 30, while a value that no
    // preset has clears the selection.
    for (ReportType reportType : reportTypes) {
      if (reportType.getType() == coins) {
        if (!coinsAdapter.isSelected(reportType)) {
          coinsAdapter.select(reportType);
        }
        return;
      }
    }
    coinsAdapter.clearSelection();
  }

  private void setCoinsText(ReportType type) {
    int coins = type.getType();

    coinsEditText.setText(String.valueOf(coins));
  }

  @Override public void onClick(View v) {
    if (okButton == v) {
      if (TextUtils.isEmpty(coinsEditText.getText().toString().trim())
          || !TextUtils.isDigitsOnly(coinsEditText.getText().toString())) {
        ToastHelper.show(this, "请输入或选择感谢费金额");
      } else {
        // The text is non-empty and digits only at this point, so parsing it as a Float and
        // truncating gives the whole number; for example, "50" gives 50.
        finishWithCoins((int) Float.valueOf(coinsEditText.getText().toString()).floatValue());
      }
    } else if (titleBar.getLeftImage() == v) {
      onBackPressed();
    }
  }

  private void finishWithCoins(int coins) {
    Intent intent = new Intent();

    intent.putExtra(EXTRA_COINS, coins);
    setResult(RESULT_CODE, intent);
    finish();
  }

  // Hides the keyboard when a touch starts outside the coins input.
  @Override public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
    // Only ACTION_DOWN is checked, and every event, including that one, still goes to super so
    // normal touch handling goes on.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      if (!CommonUtils.isTouchInView(ev, coinsEditText)) {
        hideInputMethod(coinsEditText);
      }
      return super.dispatchTouchEvent(ev);
    }
    return super.dispatchTouchEvent(ev);
  }
}
