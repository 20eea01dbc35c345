/*
 * A configurable text dialog whose setters only store values in fields. onCreate runs when the
 * dialog is first shown and inflates the layout, binds the views and applies those stored values,
 * so settings must be made before show(). The static show method is the privacy-policy entry
 * point. It checks UserSettings and either reports an earlier acceptance at once or builds a
 * non-cancelable dialog with clickable links to the policy and user-agreement pages. Its agree and
 * disagree buttons dismiss the dialog, notify the PolicyCallback and record events through
 * EventTracker, and agreeing also saves acceptance.
 */
package com.zaltatro.mobile.callback;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.constants.H5Urls;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.webview.WebViewClientActivity;

/**
 * Dialog presented to users when their privacy policy has not
 * been accepted.
 *
 */
public class PrivacyPolicyDialog extends Dialog {
  /**
   * These stay null until bindViews runs inside onCreate, so any direct access to them must come
   * after the dialog has been created.
   */
  TextView confirmView, cancelView, titleView, contentView, subContentView;

  private String positiveText;
  private String negativeText;
  private CharSequence contentText;
  private CharSequence subContentText;
  private String titleText;
  /**
   * Zero means "keep the layout's value"; onCreate applies size only when it is above zero and
   * color only when it is non-zero.
   */
  private int contentTextSize = 0;
  private int contentTextColor = 0;
  private int buttonTextSize = 0;
  private View.OnClickListener positiveListener;
  private View.OnClickListener negativeListener;
  /**
   * When true, the generic button handlers dismiss before calling the listener. show() turns this
   * off because its own handlers dismiss.
   */
  private boolean dismissOnClick = true;
  private int gravity = Gravity.CENTER;

  /**
   * When enabled, both text views get LinkMovementMethod, which ClickableSpans need in order to
   * receive taps.
   */
  private boolean linkMovementEnabled = false;

  /**
   * Constructs a new dialog object.
   *
   * @param context the presenting context.
   */
  public PrivacyPolicyDialog(final Context context) {
    super(context, R.style.Theme_AppCompat_Dialog);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_privacy_policy_layout);
    // bindViews must come after setContentView, because findViewById only searches the inflated
    // layout.
    bindViews();

    if (!TextUtils.isEmpty(this.titleText)) {
      this.titleView.setText(this.titleText);
      this.titleView.setVisibility(View.VISIBLE);
    } else {
      this.titleView.setVisibility(View.GONE);
    }

    if (this.contentTextSize > 0) {
      this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.contentTextSize);
    }
    // Only non-zero values are applied here.
    if (this.contentTextColor != 0) {
      this.contentView.setTextColor(this.contentTextColor);
    }

    // handle EoL within the string itself
    if (this.contentText instanceof String) {
      this.contentText = ((String) this.contentText).replace("\\n", "\n");
    }

    this.contentView.setText(this.contentText);

    if (!TextUtils.isEmpty(this.subContentText)) {
      this.subContentView.setVisibility(View.VISIBLE);
      this.subContentView.setText(this.subContentText);
    } else {
      this.subContentView.setVisibility(View.GONE);
    }

    if (this.buttonTextSize > 0) {
      this.confirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.buttonTextSize);
      this.cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.buttonTextSize);
    }

    // A button shows only when its text is non-empty. An empty text hides it even if a listener
    // was set.
    if (!TextUtils.isEmpty(this.positiveText)) {
      this.confirmView.setVisibility(View.VISIBLE);
      this.confirmView.setText(this.positiveText);
    } else {
      this.confirmView.setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(this.negativeText)) {
      this.cancelView.setVisibility(View.VISIBLE);
      this.cancelView.setText(this.negativeText);
    } else {
      this.cancelView.setVisibility(View.GONE);
    }

    this.confirmView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        // The dialog is dismissed before the caller's listener runs, so the listener sees a dialog
        // that is already closing.
        if (dismissOnClick) {
          dismiss();
        }
        if (positiveListener != null) {
          positiveListener.onClick(view);
        }
      }
    });

    this.cancelView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        if (dismissOnClick) {
          dismiss();
        }
        if (negativeListener != null) {
          negativeListener.onClick(view);
        }
      }
    });

    // Gravity applies to the main content view only; the sub-content keeps the layout's own
    // alignment.
    this.contentView.setGravity(this.gravity);

    if (this.linkMovementEnabled) {
      this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
      this.subContentView.setMovementMethod(LinkMovementMethod.getInstance());
    }
  }

  private void bindViews() {
    this.confirmView = (TextView) findViewById(R.id.txt_ok);
    this.cancelView = (TextView) findViewById(R.id.txt_cancel);
    this.titleView = (TextView) findViewById(R.id.txt_title);
    this.contentView = (TextView) findViewById(R.id.txt_content);
    this.subContentView = (TextView) findViewById(R.id.txt_sub_content);
  }

  /**
   * Stores text for the layout's title view, which onCreate reads. A String argument selects this
   * overload over Dialog's CharSequence version.
   */
  public void setTitle(final String title) {
    this.titleText = title;
  }

  public void setContent(final CharSequence content) {
    this.contentText = content;
  }

  public void setSubContent(final CharSequence subContent) {
    this.subContentText = subContent;
  }

  public void setGravity(final int gravity) {
    this.gravity = gravity;
  }

  /**
   * Touches the view directly, so it works only after onCreate has bound cancelView. onCreate also
   * resets this visibility from negativeText.
   */
  public void hideNegativeButton() {
    this.cancelView.setVisibility(View.GONE);
  }

  public void setPositiveButton(final String text,
      final View.OnClickListener listener) {
    this.positiveText = text;
    this.positiveListener = listener;
  }

  /**
   * Supplies a default label, so the button is shown because its text is non-empty.
   */
  public void setPositiveButton(final View.OnClickListener listener) {
    this.setPositiveButton("确定", listener);
  }

  public void setNegativeButton(final String text,
      final View.OnClickListener listener) {
    this.negativeText = text;
    this.negativeListener = listener;
  }

  public void setNegativeButton(final View.OnClickListener listener) {
    this.setNegativeButton("取消", listener);
  }

  public void setDismissOnClick(final boolean dismissOnClick) {
    this.dismissOnClick = dismissOnClick;
  }

  /**
   * The value is used as pixels, because onCreate applies it with COMPLEX_UNIT_PX. It must be
   * above zero to take effect.
   */
  public void setButtonTextSize(final int buttonTextSize) {
    this.buttonTextSize = buttonTextSize;
  }

  public void setContentTextSize(final int contentTextSize) {
    this.contentTextSize = contentTextSize;
  }

  public void setContentTextColor(final int color) {
    this.contentTextColor = color;
  }

  public int getGravity() {
    return gravity;
  }

  public void setLinkMovementEnabled(final boolean linkMovementEnabled) {
    this.linkMovementEnabled = linkMovementEnabled;
  }

  /**
   * Respond to a user's answer to the privacy policy.
   */
  public interface PolicyCallback {

    /**
     * Respond to the privacy policy being accepted.
     *
     * @param agreed true if the user agreed in the dialog, false if the policy
     *               had already been accepted before.
     */
    void onResult(boolean agreed);

    /**
     * Respond to a user's disagreement with the privacy policy.
     */
    void onDisagree();
  }

  /**
   * Shows a privacy policy dialog to new users. If a user has already agreed with the privacy
   * policy, the callback's `onResult` will be triggered immediately with false.
   *
   * @param context         the hosting context
   * @param policyCallback  the callback that users will receive their answer
   */
  public static void show(final Context context, final PolicyCallback policyCallback) {
    // If the policy was already accepted, the callback gets false right away and no dialog or
    // tracking event is produced.
    if (UserSettings.isPrivacyPolicyAccepted()) {
      if (policyCallback != null) {
        policyCallback.onResult(false);
      }
      return;
    }

    final PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(context);
    privacyPolicyDialog.setTitle("隐私政策及用户协议");

    // Each paragraph ends with a newline. The result is a StringBuilder, not a String, so
    // onCreate's backslash-n rewrite does not apply to it.
    StringBuilder subText = new StringBuilder()
      .append("示例应用非常重视您的隐私和个人信息保护。我们将按照经您同意的隐私政策使用您的个"
        + "人信息，以便为您提供更好的服务。")
      .append("\n")
      .append("请您认真阅读并充分了解本隐私政策，如您同意《隐私政策》，请您点击“同意”并开始使"
        + "用我们的产品和服务。")
      .append("\n")
      .append("如您不同意，我们将收集使用社区、车管家、商城的必需信息。但部分功能的使用可能会受"
        + "影响，您也可以选择停止使用。")
      .append("\n")
      .append("当您选择同意后，再次使用或登录视为您接受和认可我们的《隐私政策》，基于此政策向您"
        + "提供服务。")
      .append("\n");
    // A SpannableStringBuilder keeps the spans of appended SpannableStrings. The result reads:
    // prefix, privacy link, connector, user-agreement link.
    SpannableStringBuilder subTextBuilder = new SpannableStringBuilder();
    subTextBuilder.append("你可以查看完整版 ");
    SpannableString userAgreement = new SpannableString("用户协议");
    // The span covers the whole word. A tap records an event and opens the agreement URL from
    // H5Urls in WebViewClientActivity. The super call keeps the default link drawing before the
    // color is overridden.
    userAgreement.setSpan(new ClickableSpan() {
      @Override
      public void onClick(final View widget) {
        EventTracker.track("87010005");
        WebViewClientActivity.startActivity(context, H5Urls.getUserAgreementUrl(),
          "用户协议", true, true);
      }

      @Override
      public void updateDrawState(final TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#59D8FF"));
      }
    }, 0, userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    SpannableString privateAgreement = new SpannableString("隐私政策");
    privateAgreement.setSpan(new ClickableSpan() {
      @Override
      public void onClick(final View widget) {
        EventTracker.track("87010004");
        WebViewClientActivity.startActivity(context, H5Urls.getPrivacyAgreementUrl(),
          "隐私政策", true, true);
      }

      @Override
      public void updateDrawState(final TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#59D8FF"));
      }
    }, 0, privateAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    subTextBuilder.append(privateAgreement);
    subTextBuilder.append("和");
    subTextBuilder.append(userAgreement);

    privacyPolicyDialog.setContent(subText);
    privacyPolicyDialog.setSubContent(subTextBuilder);
    // Back presses and outside touches are both disabled, so only the two buttons can close this
    // dialog.
    privacyPolicyDialog.setCanceledOnTouchOutside(false);
    privacyPolicyDialog.setCancelable(false);
    // This is disabled because handleAgree and handleDisagree dismiss the dialog themselves before
    // notifying the callback.
    privacyPolicyDialog.setDismissOnClick(false);
    privacyPolicyDialog.setPositiveButton("同意", (view) -> {
      handleAgree(privacyPolicyDialog, policyCallback, view);
    });
    privacyPolicyDialog.setNegativeButton("不同意", (view) -> {
      handleDisagree(privacyPolicyDialog, policyCallback, view);
    });
    // Left alignment suits the multi-paragraph content better than the default CENTER.
    privacyPolicyDialog.setGravity(Gravity.LEFT);
    // This is required for the two ClickableSpans in the sub-content to respond to taps.
    privacyPolicyDialog.setLinkMovementEnabled(true);

    // Showing triggers onCreate, which applies every value stored above.
    privacyPolicyDialog.show();

    EventTracker.track("87010001");
  }

  private static void handleAgree(final PrivacyPolicyDialog privacyPolicyDialog,
      final PolicyCallback policyCallback, final View view) {
    // The callback runs before UserSettings.acceptPrivacyPolicy(), so code inside onResult
    // executes before acceptance is recorded.
    privacyPolicyDialog.dismiss();
    if (policyCallback != null) {
      policyCallback.onResult(true);
    }
    EventTracker.track("87010003");
    UserSettings.acceptPrivacyPolicy();
  }

  private static void handleDisagree(final PrivacyPolicyDialog privacyPolicyDialog,
      final PolicyCallback policyCallback, final View view) {
    // Disagreeing stores nothing in UserSettings; only the agree path calls acceptPrivacyPolicy.
    privacyPolicyDialog.dismiss();
    if (policyCallback != null) {
      policyCallback.onDisagree();
    }
    EventTracker.track("87010002");
  }
}
