/*
 * Sets up vendor push for the device and reports the user to the push server. init saves the app
 * id and caller key and checks the manifest meta-data. It then picks OPPO, Xiaomi or Huawei by
 * ROM, records that channel id and starts that vendor's registration. Finally it registers
 * regIdCallback with RegIdManager. When a registration id arrives, it is stored in PushPrefs and
 * the user info is uploaded. login saves the phone and user id, connects HMS on Huawei and uploads
 * too. context and application are set only by init, so init must run before login.
 */
package com.zaltatro.pushsdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zaltatro.pushsdk.listener.RegIdCallback;
import com.zaltatro.pushsdk.listener.RegIdManager;
import com.zaltatro.pushsdk.net.UserInfoUploader;
import com.zaltatro.pushsdk.config.ManifestUtils;
import com.zaltatro.pushsdk.config.PushPrefs;
import com.zaltatro.pushsdk.utils.RomUtils;
import com.zaltatro.pushsdk.oppo.OppoPushCallback;

import com.mitador.log.simplelog.SimpleLog;

import java.util.List;

public class PushManager2 implements PushInitializer {

    /**
     * Created lazily by getInstance under a lock on the class.
     */
    private static PushInitializer sInstance;
    private Context context;
    private Application application;

    /**
     * These channel ids are stored in PushPrefs by init. They have the same values as ApiConfig's
     * TYPE_ constants.
     */
    private final int TYPE_HUAWEI = 1;
    private final int TYPE_MI = 2;
    private final int TYPE_OPPO = 3;
    private final String TAG = "push";

    private PushManager2() {
    }

    /**
     * Runs for each regId that RegIdManager dispatches. The id is saved first, so the upload can
     * include it. UserInfoUploader skips the upload while no phone is saved, so a regId that
     * arrives before login is only stored.
     */
    private RegIdCallback regIdCallback = new RegIdCallback() {
        @Override
        public void onRegId(String regId) {
            SimpleLog.debug(TAG, "regId-->: " + regId, new Object[0]);
            PushPrefs.getInstance().setRegId(regId);
            UserInfoUploader.upload(context);
        }
    };

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static PushInitializer getInstance() {
        if (sInstance == null) {
            synchronized (PushManager2.class) {
                if (sInstance == null) {
                    sInstance = new PushManager2();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init(Application application, int type, String appKey) {
        this.application = application;
        this.context = application.getApplicationContext();
        // BaseInfoModel uploads these as appId and caller.
        PushPrefs.getInstance().setAppId(type);
        PushPrefs.getInstance().setCaller(appKey);
        ManifestUtils.checkMetaData(application.getApplicationContext());

        // The first matching ROM check wins. On any other ROM, no channel id is set and no vendor
        // registration starts, but regIdCallback is still registered below.
        if (RomUtils.isOppo()) {
            PushPrefs.getInstance().setChannelId(TYPE_OPPO);
            initOppo();
        } else if (RomUtils.isMiui()) {
            PushPrefs.getInstance().setChannelId(TYPE_MI);
            initMi();
        } else if (RomUtils.isHuawei()) {
            PushPrefs.getInstance().setChannelId(TYPE_HUAWEI);
            initHuawei();
        }
        // The same callback object is added on each init. The set keeps it once, so calling init
        // again does not double the uploads.
        RegIdManager.getInstance().register(regIdCallback);
    }

    @Override
    public void login(Activity activity, String phone, String userId) {
        // Both values are required. Null or empty input is logged, and nothing is saved or
        // uploaded.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(userId)) {
            SimpleLog.error(TAG, "phone或userId为空 phone:" + phone + "   userId:" + userId, new Object[0]);
            return;
        }
        PushPrefs.getInstance().setPhone(phone).setUserId(userId);
        if (RomUtils.isHuawei()) {
            // This connect and token request happen only on Huawei. getToken is sent right after
            // connect without waiting for onConnect, and both handlers only log their result
            // codes.
            HMSAgent.connect(activity, new ConnectHandler() {
                @Override
                public void onConnect(int result) {
                    SimpleLog.debug(TAG, "HMS connect end:" + result, new Object[0]);
                }
            });
            HMSAgent.Push.getToken(new GetTokenHandler() {
                @Override
                public void onResult(int result) {
                    SimpleLog.debug(TAG, "HMS getToken end:" + result, new Object[0]);
                }
            });
        }
        // Uploads at once on every ROM. regIdCallback uploads again once a regId arrives.
        UserInfoUploader.upload(context);
    }

    /**
     * OPPO推送初始化
     */
    private void initOppo() {
        SimpleLog.debug(TAG, "oppoInit", new Object[0]);
        // Registers only where the OPPO SDK reports push support. The key and secret are read from
        // the manifest meta-data.
        if (com.coloros.mcssdk.PushManager.isSupportPush(context)) {
            String oppoAppKey = ManifestUtils.readMetaData(context, "com.oppo.push.app_key");
            String oppoAppSecret = ManifestUtils.readMetaData(context, "com.oppo.push.app_secret");
            com.coloros.mcssdk.PushManager.getInstance().register(context, oppoAppKey, oppoAppSecret, new OppoPushCallback() {
                @Override
                public void onRegister(int code, String regId) {
                    // super passes a non-empty regId to RegIdManager.
                    super.onRegister(code, regId);
                    // An empty regId makes getRegister ask the SDK for the registration again.
                    if (TextUtils.isEmpty(regId)) {
                        com.coloros.mcssdk.PushManager.getInstance().getRegister();
                    }
                }

                @Override
                public void onGetPushStatus(int code, int status) {
                    super.onGetPushStatus(code, status);
                    SimpleLog.debug(TAG, "oppo_onGetPushStatus: " + code + "  status:" + status, new Object[0]);
                }
            });
        }
    }

    /**
     * 小米推送初始化
     */
    private void initMi() {
        SimpleLog.debug(TAG, "miInit", new Object[0]);
        String miAppId = ManifestUtils.readMetaData(context, "com.mi.push.app_id");
        String miAppKey = ManifestUtils.readMetaData(context, "com.mi.push.app_key");

        // Both values must be present. Any ':' characters are removed before use, so a value read
        // as "12:34" is sent as "1234".
        if (!TextUtils.isEmpty(miAppId) && !TextUtils.isEmpty(miAppKey)) {
            miAppId = miAppId.replace(":", "");
            miAppKey = miAppKey.replace(":", "");
            // Registers only in the main process, so other processes of the app that also run init
            // do not register again.
            if (isMainProcess()) {
                MiPushClient.registerPush(context, miAppId, miAppKey);
            }
        }
    }

    /**
     * 华为推送初始化
     */
    private void initHuawei() {
        SimpleLog.debug(TAG, "hwInit", new Object[0]);
        HMSAgent.init(application);
    }

    /**
     * 判断当前是否是主进程
     *
     * @return 是否是主进程
     */
    private boolean isMainProcess() {
        // The current process counts as main when the running-process list has an entry with its
        // pid and a process name equal to the package name. A null ActivityManager gives false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;

        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
