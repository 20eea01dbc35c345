/*
 * Turns the answer of a push API request into one of two hooks, onSuccess or onFailure, that
 * subclasses override. The ProgressSubscriber base class gets each event first, then the answer's
 * code and errno fields pick the hook.
 */
package com.zaltatro.pushsdk.net;

import com.mitador.network.ProgressSubscriber;
import com.mitador.network.RequestOptions2;
import com.zaltatro.pushsdk.config.PushConstants;
import com.zaltatro.pushsdk.model.BaseData;

/**
 * Result of a push API request: onSuccess when the answer carries code 0 (or errno 0), else
 * onFailure with the answer's code and message; errors without an answer use PushConstants.errorCode.
 */
public class ResultSubscriber<T extends BaseData> extends ProgressSubscriber<T> {

    public ResultSubscriber(RequestOptions2 options) {
        super(options);
    }

    @Override
    public void onNext(T data) {
        // The base class handles the answer before either hook runs.
        super.onNext(data);
        if (data == null) {
            onFailure(PushConstants.errorCode, null);
        } else if (data.code == 0 || data.errno == 0) {
            onSuccess(data);
        } else if (data.code != -800) {
            onFailure(data.code, data.msg);
        } else {
            onFailure(data.errno, data.errmsg);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        onFailure(PushConstants.errorCode, e.getMessage());
    }

    /**
     * Empty by default, so a subclass that does not override it ignores the result.
     */
    protected void onSuccess(T data) {
    }

    protected void onFailure(int code, String msg) {
    }
}
