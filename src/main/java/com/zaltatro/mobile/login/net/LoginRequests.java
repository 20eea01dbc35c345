/*
 * Static helpers that send login requests: one asks for a verification code and reacts to the
 * verify type in the reply, the other sends a WeChat login code. Both run the network call on an
 * IO thread and handle results on the main thread.
 */
package com.zaltatro.mobile.login.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.toast.ToastUtils;
import com.mitador.network.RequestOptions2;
import com.mitador.network.utils.GsonUtil;
import com.jalnedor.utilslib.ResourcesUtil;
import com.jalnedor.utilslib.UiThreadUtils;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.login.R;
import com.zaltatro.mobile.login.activity.VerifyImageCodeActivity;
import com.zaltatro.mobile.login.model.ThirdPartyLoginModel;
import com.zaltatro.mobile.login.model.VerifyCodeData;
import com.zaltatro.mobile.login.view.VerifyBtnView;
import com.zaltatro.mobile.model.LoginData;

import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginRequests {

    /**
     * Values of the reply's verifyType: 0 means the code was sent, 1 means an image check page
     * must be shown first.
     */
    private final static int VERIFY_TYPE_DIRECT = 0;
    private final static int VERIFY_TYPE_IMAGE = 1;

    /**
     * requestCode is only forwarded to VerifyImageCodeActivity, so the caller can match the
     * returned result.
     */
    public static void requestVerifyCode(final Context context, final VerifyBtnView verifyBtn, final String mobile, final String ticket, final int requestCode) {
        //请求登录验证码
        Map<String, Object> params = new CommonParams.ParamsBuilder(context)
                .put("phone", mobile)
                .put("ticket", ticket)
                .build();
        Observable<VerifyCodeData> getCode = LoginApiProvider.getApi().getLoginCode(params);
        getCode.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<VerifyCodeData>(RequestOptions2.create(context).setMessage("正在获取验证码，请稍候...")) {

                    @Override
                    protected void onSuccess(VerifyCodeData entity) {
                        super.onSuccess(entity);
                        // A reply with no result is treated like a direct send: toast, then
                        // countdown.
                        if (entity.result == null) {
                            ToastUtils.show(ResourcesUtil.getString(context, R.string.mushroom_login_safe_code_suc));
                            UiThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    verifyBtn.startCountdown();
                                }
                            });
                            return;
                        }
                        // The image check opens only when context is an Activity and jsUrl is
                        // non-empty; otherwise nothing is shown and no countdown starts.
                        if (entity.result.verifyType == VERIFY_TYPE_IMAGE) {
                            if (context instanceof Activity && !TextUtils.isEmpty(entity.result.jsUrl)) {
                                VerifyImageCodeActivity.start((Activity) context, entity.result.jsUrl, requestCode);
                            }
                        } else if (entity.result.verifyType == VERIFY_TYPE_DIRECT) {
                            ToastUtils.show(ResourcesUtil.getString(context, R.string.mushroom_login_safe_code_suc));
                            UiThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    verifyBtn.startCountdown();
                                }
                            });
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        String message;
                        // Code -1000 is shown as the local failure string; any other code shows
                        // the server message.
                        if (code == -1000) {
                            message = ResourcesUtil.getString(context, R.string.mushroom_login_login_safe_code_fail);
                        } else {
                            message = msg;
                        }
                        ToastUtils.show(message);
                    }
                });
    }

    public static void thirdPartyLogin(String thirdPartyCode, ResultSubscriber<LoginData> subscriber) {
        // An empty code only shows a toast, and the subscriber is never called, so callers must
        // not wait on it.
        if (TextUtils.isEmpty(thirdPartyCode)) {
            ToastUtils.show("微信登录失败");
            return;
        }
        ThirdPartyLoginModel thirdPartyLoginModel = new ThirdPartyLoginModel();
        thirdPartyLoginModel.setAppName("mushroomApp");
        thirdPartyLoginModel.setThirdPartyCode(thirdPartyCode);
        // The login model is sent as one JSON string under thirdPartyLoginInfo, alongside the
        // common params. The type is always 1.
        thirdPartyLoginModel.setThirdPartyType(1);
        final Map<String, Object> params = new CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                .put("thirdPartyLoginInfo", GsonUtil.toJson(thirdPartyLoginModel))
                .build();
        // The caller's subscriber gets the reply on the main thread.
        LoginApiProvider.getApi().wxLogin(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
