/*
 * Handles results from the OPPO push SDK. Each callback turns its result code into a success or
 * failure entry, which is written through SimpleLog under the oppo_push_call tag. The two status
 * callbacks also need status 0 before they log the normal entry.
 */
package com.zaltatro.pushsdk.oppo;

import android.text.TextUtils;

import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.mitador.log.simplelog.SimpleLog;
import com.zaltatro.pushsdk.listener.RegIdManager;

import java.util.Arrays;
import java.util.List;

/**
 * Abstract, so a subclass must be supplied. Only a successful onRegister reaches RegIdManager;
 * every other result is only logged.
 */
public abstract class OppoPushCallback extends PushAdapter {
    private final String tag = "oppo_push_call";

    @Override
    public void onRegister(int code, String regId) {
        // On success an empty regId is dropped silently; on failure the code is logged with the
        // regId argument as the message.
        if (code == 0) {
            if(!TextUtils.isEmpty(regId)){
                RegIdManager.getInstance().dispatchRegId(regId);
            }
        } else {
            logResult("注册失败","code="+code+",msg="+regId);
        }
    }

    @Override
    public void onUnRegister(int code) {
        if (code == 0) {
            logResult("注销成功","code="+code);
        } else {
            logResult("注销失败","code="+code);
        }
    }

    @Override
    public void onGetAliases(int code, List<SubscribeResult> appTags) {
        if (code == 0) {
            // On success the subscribe results are printed as one bracketed list built with
            // Arrays.toString; on failure only the code is logged.
            logResult("获取别名成功","code="+code+",msg="+Arrays.toString(appTags.toArray()));
        } else {
            logResult("获取别名失败","code="+code);
        }
    }

    @Override
    public void onSetAliases(int code, List<SubscribeResult> appTags) {
        if (code == 0) {
            logResult("设置别名成功","code="+code+",msg="+Arrays.toString(appTags.toArray()));
        } else {
            logResult("设置别名失败","code="+code);
        }
    }

    @Override
    public void onUnsetAliases(int code, List<SubscribeResult> appTags) {
        if (code == 0) {
            logResult("取消别名成功","code="+code+",msg="+Arrays.toString(appTags.toArray()));
        } else {
            logResult("取消别名失败","code="+code);
        }
    }

    @Override
    public void onSetTags(int code, List<SubscribeResult> appTags) {
        if (code == 0) {
            logResult("设置标签成功","code="+code+",msg="+Arrays.toString(appTags.toArray()));
        } else {
            logResult("设置标签失败","code="+code);
        }
    }

    @Override
    public void onUnsetTags(int code, List<SubscribeResult> appTags) {
        if (code == 0) {
            logResult("取消标签成功","code="+code+",msg="+Arrays.toString(appTags.toArray()));
        } else {
            logResult("取消标签失败","code="+code);
        }
    }

    @Override
    public void onGetTags(int code, List<SubscribeResult> appTags) {
        if (code == 0) {
            logResult("获取标签成功","code="+code+",msg="+Arrays.toString(appTags.toArray()));
        } else {
            logResult("获取标签失败","code="+code);
        }
    }

    @Override
    public void onGetPushStatus(int code, int status) {
        // Both code and status must be 0 for the normal entry; for example, code 0 with status 1
        // logs the error entry.
        if (code == 0 && status == 0) {
            logResult("Push状态正常","code="+code+",status="+status);
        } else {
            logResult("Push状态错误","code="+code+",status="+status);
        }
    }

    @Override
    public void onGetNotificationStatus(int code, int status) {
        if (code == 0 && status == 0) {
            logResult("通知状态正常","code="+code+",status="+status);
        } else {
            logResult("通知状态错误","code="+code+",status="+status);
        }
    }

    @Override
    public void onSetPushTime(int code, String message) {
        // This result is logged whatever the code, without a success or failure split.
        logResult("SetPushTime","code="+code+",result:"+message);
    }

    /**
     * The tag parameter shadows the field and becomes the message prefix; the log tag passed to
     * SimpleLog is a literal equal to the field's value.
     */
    private void logResult(String tag,String content){
        SimpleLog.debug("oppo_push_call", tag+":"+content, new Object[0]);
    }
}
