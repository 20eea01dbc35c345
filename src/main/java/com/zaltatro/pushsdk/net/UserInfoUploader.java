/*
 * Posts the current user's base info to the push server's saveUser endpoint. upload does nothing
 * until a phone is saved in PushPrefs. After that, it serializes a BaseInfoModel to JSON, sends it
 * on the io scheduler and handles the result on the main thread, where it logs success or failure.
 * PushManager2 calls it both on login and when a registration id arrives.
 */
package com.zaltatro.pushsdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.mitador.network.RequestOptions2;
import com.mitador.network.utils.GsonUtil;
import com.mitador.log.simplelog.SimpleLog;
import com.zaltatro.pushsdk.config.PushPrefs;
import com.zaltatro.pushsdk.model.BaseData;
import com.zaltatro.pushsdk.model.BaseInfoModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserInfoUploader {
    private static String TAG = "push_request";
    public static void upload(Context context) {
        // A phone is required, so any call before login returns without sending a request.
        if (TextUtils.isEmpty(PushPrefs.getInstance().getPhone())) {
            return;
        }
        BaseInfoModel baseInfoModel = new BaseInfoModel(context);
        // The model is serialized twice, once for the request body and once for the debug log.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(baseInfoModel));
        SimpleLog.debug(TAG,"json->"+GsonUtil.toJson(baseInfoModel), new Object[0]);

        // getDefaultApi looks up or creates the cached PushApi for the current base URL. The
        // request starts only at subscribe. The super calls in both overrides keep
        // ResultSubscriber's own handling before the extra logging.
        ApiServiceFactory.getDefaultApi().saveUser(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData>(RequestOptions2.create(context)) {
                    @Override
                    protected void onSuccess(BaseData data) {
                        super.onSuccess(data);
                        SimpleLog.debug(TAG,"save_success", new Object[0]);
                    }

                    @Override
                    protected void onFailure(int code, String e) {
                        super.onFailure(code, e);
                        SimpleLog.debug(TAG,"save_failed: code is "+ code+" message:"+e, new Object[0]);
                    }
                });

    }
}
