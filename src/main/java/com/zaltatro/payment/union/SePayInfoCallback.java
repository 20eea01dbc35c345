/*
 * Receives the result of a UnionPay secure-element pay query: either type, name and use state, or
 * error details.
 */
package com.zaltatro.payment.union;

import android.os.Bundle;

public interface SePayInfoCallback {
    /**
     * 查询银联Pay是否开通执行的回调信息
     */
    void onResult(String seType, String seName, int useState, Bundle bundle);

    /**
     * 查询银联Pay是否开通发生的错误信息
     */
    void onError(String errCode, String errDesc, String detail, String bundle);
}
