/*
 * Screen for unbinding the device identified by the stored serial (sn) using an auth code. On
 * create it shows the stored phone number masked, keeps the confirm button off until the code
 * field has text, and routes all taps through onClick. The code button calls sendUnbindCode and,
 * on success, starts a 60-second countdown that keeps it locked. The confirm button sends the
 * serial and the typed code to checkAndUnbind. A successful unbind stores car status 0 and leaves
 * the screen; a failure either toasts the server message or shows the inline error.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.toast.ToastUtils;
import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.CommonUtils;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.c.SimpleTextWatcher;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class unbindCarMachine extends ZDBaseActivity implements View.OnClickListener {

    /**
     * Each annotated id matches the one unbindCarMachine$$ViewInjector looks up for the same
     * field. onCreate uses these views right after setContentView, so they must be bound by then.
     */
    @From(R.id.sure_bind_tv)
    TextView bindtv;
    @From(R.id.get_auth_code)
    TextView authcodetv;
    @From(R.id.phone_tv)
    TextView phonetv;
    @From(R.id.title_bar)
    TitleBar titleBar;
    @From(R.id.phone_et)
    EditText phoneEt;
    @From(R.id.err_tv)
    TextView errTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before any listener is attached, because every bound view lives in it.
        setContentView(R.layout.activity_unbind_car_machine);
        authcodetv.setOnClickListener(this);
        bindtv.setOnClickListener(this);
        initView();
    }

    public void initView() {
        UserInfo userInfo = UserSettings.getUserInfo();
        if (userInfo != null) {
            // The mask keeps the first three characters and everything from index 7 on, so
            // "12345678901" becomes "123****8901". The phone needs at least seven characters for
            // the second substring to succeed.
            String userPhone = userInfo.getPhone();
            // Mask the middle digits of the phone number
            String s = userPhone.substring(0, 3) + "****" + userPhone.substring(7, userPhone.length());
            phonetv.setText(s);
        }
        titleBar.getLeftImage().setOnClickListener(this);
        // The confirm button starts unclickable with the default shape. Only textWatcher turns it
        // on, once the code field holds text.
        bindtv.setClickable(false);
        bindtv.setBackgroundResource(R.drawable.mushroom_mine_unbind_default_shape);
        errTv.setVisibility(View.INVISIBLE);
        phoneEt.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {

        // Any click that CommonUtils flags as rapid is ignored before dispatch, which throttles
        // repeat taps on all three buttons.
        if (CommonUtils.isRapidClick()) return;

        // Views are matched by identity against the bound fields; the back arrow is the title
        // bar's left image.
        if (bindtv == v) {
            unbindCar();
        } else if (authcodetv == v) {
            sendAuthCode();
        } else if (titleBar.getLeftImage() == v) {
            onBackPressed();
        }
    }

    public void unbindCar() {
        EventTracker.track("87014004");
        // The body carries the stored serial as sn and the code field's current Editable as
        // activeCode, on top of whatever the builder adds.
        Map<String, Object> parameters = new CommonParams.ParamsBuilder(getApplicationContext())
                .put("sn", UserSettings.getSn())
                .put("activeCode", phoneEt.getText())
                .build();

        // The request runs on the io scheduler and delivers its callbacks on the main thread,
        // which the view updates in both callbacks need.
        ApiServices.getPrimaryService().checkAndUnbind(parameters)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(getContext())) {
                    @Override
                    protected void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        // Error code 1000 shows a toast and keeps the inline error hidden; every
                        // other code reveals errTv instead.
                        if (errorCode == 1000) {
                            ToastUtils.show(msg);
                            errTv.setVisibility(View.INVISIBLE);
                        } else {
                            errTv.setVisibility(View.VISIBLE);

                        }
                    }

                    @Override
                    protected void onSuccess(BaseData2 response) {
                        super.onSuccess(response);
                        ToastUtils.show(response.msg);
                        // Status 0 is stored before leaving, so later reads of the stored car
                        // status see 0.
                        UserSettings.setUserCarStatus(0);
                        errTv.setVisibility(View.INVISIBLE);
                        onBackPressed();
                    }
                });
    }


    public void sendAuthCode() {
        // The button is locked before the request. onFailure and onError unlock it, while success
        // leaves it locked and hands control to countDownTimer.
        authcodetv.setClickable(false);
        // No screen-specific parameters are sent, only what the builder adds.
        Map<String, Object> parameters = new CommonParams.ParamsBuilder(getApplicationContext()).build();
        ApiServices.getPrimaryService().sendUnbindCode(parameters)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(getContext())) {
                    @Override
                    protected void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        ToastUtils.show(msg);
                        authcodetv.setClickable(true);
                    }

                    @Override
                    protected void onSuccess(BaseData2 response) {
                        super.onSuccess(response);
                        ToastUtils.show(response.msg);
                        EventTracker.track("87014003");
                        // Grey text and the timer shape mark the locked state for the whole
                        // countdown.
                        authcodetv.setTextColor(0xffCDD4DA);
                        authcodetv.setBackgroundResource(R.drawable.mushroom_mine_timer_shapw);
                        countDownTimer.start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        authcodetv.setClickable(true);

                    }
                });
    }

    private TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count is the number of characters this edit inserted, not the field length. The
            // confirm button follows the field's text: enabled while some remains, disabled when
            // the field is empty.
            if (count < 4) {
                // A normal keystroke or deletion (count 0 to 3) hides the error left by a failed
                // unbind. Inserting four or more characters in one edit leaves the error as it
                // was.
                errTv.setVisibility(View.INVISIBLE);
            }
            if (s.length() > 0) {
                bindtv.setClickable(true);
                bindtv.setBackgroundResource(R.drawable.mushroom_sure_bind_shape);
            } else {
                bindtv.setClickable(false);
                bindtv.setBackgroundResource(R.drawable.mushroom_mine_unbind_default_shape);
            }

        }
    };

    /**
     * The timer runs 60500 ms with 1000 ms ticks. The first tick arrives with about 60499 ms left,
     * and 60499 / 1000 gives 60, so the label opens at 60s; a plain 60000 would open at 59s.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60500, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            authcodetv.setClickable(false);
            long millis = millisUntilFinished / 1000;
            // Below one second the whole-second count is 0, so the finished state is applied at
            // once instead of showing 0s. The timer's own onFinish later sets the same state
            // again.
            if (millis == 0) {
                onFinish();
            } else {
                final String str = "已发送 " + millis + "s";
                authcodetv.setText(str);

            }

        }

        @Override
        public void onFinish() {

            // Restores the retry label, white text and the active shape, and unlocks the button
            // for a new request.
            authcodetv.setText("重新获取");
            authcodetv.setEnabled(true);
            authcodetv.setClickable(true);
            authcodetv.setTextColor(Color.WHITE);
            authcodetv.setBackgroundResource(R.drawable.mushroom_mine_unbind_car_machine_shape);
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked on every resume, so each return to the screen is counted.
        EventTracker.track("87014002");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating views after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
