package com.zaltatro.pushsdk.oppo;

import android.text.TextUtils;

import com.coloros.mcssdk.d.b;
import com.coloros.mcssdk.e.h;
import com.mitador.log.simplelog.SimpleLog;
import com.zaltatro.pushsdk.listener.RegIdManager;

import java.util.Arrays;
import java.util.List;

/**
 * Abstract, so a subclass must be supplied. Only a successful a(int, String) reaches RegIdManager;
 * every other result is only logged.
 */
public abstract class OppoPushCallback extends b {
    private final String tag = "oppo_push_call";

    @Override
    public void a(int code, String regId) {
        // Code 0 is success, and a non-empty regId is dispatched. On failure the regId argument is
        // logged as the message.
        if (code == 0) {
            if(!TextUtils.isEmpty(regId)){
                RegIdManager.getInstance().dispatchRegId(regId);
            }
        } else {
            logResult("注册失败","code="+code+",msg="+regId);
        }
    }

    @Override
    public void a(int code) {
        if (code == 0) {
            logResult("注销成功","code="+code);
        } else {
            logResult("注销失败","code="+code);
        }
    }

    @Override
    public void a(int code, List<h> appTags) {
        if (code == 0) {
            // appTags is only read when code is 0. Failure branches never touch the list, so a
            // null list is harmless there.
            logResult("获取别名成功","code="+code+",msg="+Arrays.toString(appTags.toArray()));
        } else {
            logResult("获取别名失败","code="+code);
        }
    }

    @Override
    public void b(int code, List<h> appTags) {
        if (code == 0) {
            logResult("设置别名成功","code="+code+",msg="+Arrays.toString(appTags.toArray()));
        } else {
            logResult("设置别名失败","code="+code);
        }
    }

    @Override
    public void c(int code, List<h> appTags) {
        if (code == 0) {
            logResult("取消别名成功","code="+code+",msg="+Arrays.toString(appTags.toArray()));
        } else {
            logResult("取消别名失败","code="+code);
        }
    }

    @Override
    public void g(int code, List<h> appTags) {
        if (code == 0) {
            logResult("设置标签成功","code="+code+",msg="+Arrays.toString(appTags.toArray()));
        } else {
            logResult("设置标签失败","code="+code);
        }
    }

    @Override
    public void h(int code, List<h> appTags) {
        if (code == 0) {
            logResult("取消标签成功","code="+code+",msg="+Arrays.toString(appTags.toArray()));
        } else {
            logResult("取消标签失败","code="+code);
        }
    }

    @Override
    public void i(int code, List<h> appTags) {
        if (code == 0) {
            logResult("获取标签成功","code="+code+",msg="+Arrays.toString(appTags.toArray()));
        } else {
            logResult("获取标签失败","code="+code);
        }
    }

    @Override
    public void a(int code, int status) {
        // Both code and status must be 0 to count as normal.
        if (code == 0 && status == 0) {
            logResult("Push状态正常","code="+code+",status="+status);
        } else {
            logResult("Push状态错误","code="+code+",status="+status);
        }
    }

    @Override
    public void b(int code, int status) {
        if (code == 0 && status == 0) {
            logResult("通知状态正常","code="+code+",status="+status);
        } else {
            logResult("通知状态错误","code="+code+",status="+status);
        }
    }

    @Override
    public void b(int code, String message) {
        logResult("SetPushTime","code="+code+",result:"+message);
    }

    /**
     * Always logs under the fixed "oppo_push_call" tag. The tag parameter only prefixes the
     * message text.
     */
    private void logResult(String tag,String content){
        SimpleLog.debug("oppo_push_call", tag+":"+content, new Object[0]);
    }
}
