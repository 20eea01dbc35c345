/*
 * Single shared wrapper around the Tencent IM SDK's TIMManager. init configures the SDK and
 * installs user-level listeners, which only log, along with message, friendship and group storage
 * settings; it is meant to run before login. login and logout are guarded by isLoggedIn, which
 * compares the SDK's current user with the account from UserCredentials. Message listeners,
 * conversation lookup and sending are passed through to the SDK, and sendMessage tells the
 * callback about the message before handing it over. updateProfile copies the locally stored
 * UserInfo into the IM profile.
 */
package com.zaltatro.mobile.im;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendAllowType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMUserConfigGroupExt;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;
import com.tencent.imsdk.ext.sns.TIMUserConfigSnsExt;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.im.callback.SendMessageCallback;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.utils.AppDirectory;
import com.zaltatro.mobile.utils.DeviceUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 腾讯ImSDK的管理器
 */

public class TXImManager implements Serializable {

    /**
     * Log tag used by every listener in this class.
     */
    private static final String TAG = "TXImManager";

    //腾讯云IM的SDKAppID
    private static final int SDK_APP_ID = 0;

    /**
     * Private, so instances come only from the holder below.
     */
    private TXImManager() {
    }

    public static TXImManager getInstance() {
        // The holder class loads, and so builds the instance, on the first getInstance call; JVM
        // class initialisation makes that happen once even across threads.
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final TXImManager INSTANCE = new TXImManager();
    }

    /**
     * Makes deserialisation return the existing singleton instead of a second copy.
     */
    private Object readResolve() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 初始化SDKConfig和userConfig配置
     */
    public void init() {
        // initSdk must come first so the user config is applied to an already initialised
        // TIMManager. Both are meant to run before login.
        initSdk();
        initUserConfig();
    }

    private void initSdk() {
        // Crash reporting is off, and debug-level logs are printed and written to the directory
        // AppDirectory gives for "/TIM/log/".
        TIMSdkConfig config = new TIMSdkConfig(SDK_APP_ID)
                .enableCrashReport(false)
                .enableLogPrint(true)
                .setLogLevel(TIMLogLevel.DEBUG)
                .setLogPath(AppDirectory.getDirectory(AppEnvironment.getAppContext(), "/TIM/log/").getAbsolutePath());
        // The SDK is initialised with the application context rather than an activity.
        TIMManager.getInstance().init(AppEnvironment.getAppContext(), config);
    }

    private void initUserConfig() {
        // Each listener installed here only logs; none changes state, reconnects or logs in again,
        // for example after onForceOffline or onUserSigExpired.
        TIMUserConfig userConfig = new TIMUserConfig()
                //用户状态监听
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        Log.i(TAG, "onForceOffline");
                    }

                    @Override
                    public void onUserSigExpired() {
                        Log.i(TAG, "onUserSigExpired");
                    }
                })
                //连接监听
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        Log.i(TAG, "onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        Log.i(TAG, "onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        Log.i(TAG, "onWifiNeedAuth");
                    }
                })
                //群组消息监听
                .setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                        Log.i(TAG, "onGroupTipsEvent, type: " + elem.getTipsType());
                    }
                })
                //刷新会话状态监听
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i(TAG, "onRefresh");
                    }

                    @Override
                    public void onRefreshConversation(List<TIMConversation> conversations) {
                        Log.i(TAG, "onRefreshConversation, conversation size: " + conversations.size());
                    }
                });
        //消息扩展
        TIMUserConfigMsgExt ext = new TIMUserConfigMsgExt(userConfig)
                .enableStorage(true)//开启消息存储
                .enableReadReceipt(true);//开启C2C已读回执
        //关系链扩展
        TIMUserConfigSnsExt snsExt = new TIMUserConfigSnsExt(ext)
                .enableFriendshipStorage(true)//开启关系链数据本地缓存
                .setFriendshipProxyListener(new TIMFriendshipProxyListener() {
                    //增加好友回调
                    @Override
                    public void OnAddFriends(List<TIMUserProfile> friends) {
                        Log.i(TAG, "OnAddFriends");
                    }

                    //删除好友回调
                    @Override
                    public void OnDelFriends(List<String> identifiers) {
                        Log.i(TAG, "OnDelFriends");
                    }

                    //好友资料更新回调
                    @Override
                    public void OnFriendProfileUpdate(List<TIMUserProfile> profiles) {
                        Log.i(TAG, "OnFriendProfileUpdate");
                    }

                    //好友申请回调
                    @Override
                    public void OnAddFriendReqs(List<TIMSNSChangeInfo> reqs) {
                        Log.i(TAG, "OnAddFriendReqs");
                    }
                });
        //群组扩展
        TIMUserConfigGroupExt groupExt = new TIMUserConfigGroupExt(snsExt)
                .enableGroupStorage(true)
                .setGroupAssistantListener(new TIMGroupAssistantListener() {
                    @Override
                    public void onMemberJoin(String groupId, List<TIMGroupMemberInfo> memberInfos) {
                        Log.i(TAG, "onMemberJoin");
                    }

                    @Override
                    public void onMemberQuit(String groupId, List<String> members) {
                        Log.i(TAG, "onMemberQuit");
                    }

                    @Override
                    public void onMemberUpdate(String groupId, List<TIMGroupMemberInfo> memberInfos) {
                        Log.i(TAG, "onMemberUpdate");
                    }

                    @Override
                    public void onGroupAdd(TIMGroupCacheInfo cacheInfo) {
                        Log.i(TAG, "onGroupAdd");
                    }

                    @Override
                    public void onGroupDelete(String groupId) {
                        Log.i(TAG, "onGroupDelete");
                    }

                    @Override
                    public void onGroupUpdate(TIMGroupCacheInfo cacheInfo) {
                        Log.i(TAG, "onGroupUpdate");
                    }
                });
        // Each extension is built on the previous one (userConfig, then ext, snsExt, groupExt), so
        // groupExt carries the whole chain, and it is the one installed here.
        TIMManager.getInstance().setUserConfig(groupExt);
    }

    /**
     * 刷新IM用户信息
     */
    public void updateProfile(TIMCallBack callBack) {
        // Without stored UserInfo nothing is sent and callBack is never invoked.
        UserInfo userInfo = DeviceUtils.getUserInfo();
        if (userInfo != null) {
            // TIM_FRIEND_ALLOW_ANY lets anyone add this user as a friend without a request.
            final TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam()
                    .setAllowType(TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY);
            //设置生日
            try {
                String birthDate = userInfo.getBirthday();
                // The birthday must be in year-month-day form; it is parsed in the default time
                // zone into epoch milliseconds. An empty value skips it, and a parse failure is
                // swallowed, so the profile is still sent without a birthday.
                if (!TextUtils.isEmpty(birthDate)){
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    long birth = format.parse(birthDate).getTime();
                    param.setBirthday(birth);
                }
            } catch (Exception e) {
            }
            //设置头像
            param.setFaceUrl(userInfo.getHeadImgurl());
            //设置昵称
            param.setNickname(userInfo.getDisplayName());
            // Runs even when the birthday step failed; the avatar URL and nickname are always set
            // from UserInfo, whatever they hold.
            TIMFriendshipManager.getInstance().modifyProfile(param, callBack);
        }

    }

    /**
     * IM登录操作
     */
    public void login(@NonNull TIMCallBack callBack) {
        // When already logged in as the stored account, nothing happens and callBack is not
        // invoked.
        if (!isLoggedIn()){
            doLogin(UserCredentials.getAccount(), UserCredentials.getPassword(), callBack);
        }
    }

    private void doLogin(@NonNull String account, @NonNull String password, @NonNull TIMCallBack callBack){
        // The stored account and password from UserCredentials are passed unchanged to the SDK
        // login.
        TIMManager.getInstance().login(account, password, callBack);
    }

    /**
     * IM注销操作
     */
    public void logout(@Nullable TIMCallBack callBack) {
        // callBack may be null; when not logged in it is not invoked at all.
        if (isLoggedIn()) {
            doLogout(callBack);
        }
    }

    private void doLogout(@Nullable TIMCallBack callBack){
        TIMManager.getInstance().logout(callBack);
    }

    public void addMessageListener(TIMMessageListener listener) {
        // Listeners added here go straight to the SDK and must be removed the same way, as
        // ChatActivity does in onDestroy.
        TIMManager.getInstance().addMessageListener(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        TIMManager.getInstance().removeMessageListener(listener);
    }

    /**
     * 获取会话对象
     *
     * @param type 会话类型
     * @param peer 对方ID
     * @return 会话对象
     */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        // Types other than C2C and Group return this empty conversation, so the result is never
        // null.
        TIMConversation conversation = new TIMConversation();
        if(type == TIMConversationType.C2C){
            conversation =  TIMManager.getInstance().getConversation(TIMConversationType.C2C,peer);
        } else if(type == TIMConversationType.Group){
            conversation =  TIMManager.getInstance().getConversation(TIMConversationType.Group, peer);
        }
        return conversation;
    }

    /**
     * 发送信息
     *
     * @param conversation 会话
     * @param message      信息
     * @param callBack     回调
     * @return true：已发送 false：参数为空未发送
     */
    public boolean sendMessage(TIMConversation conversation, TIMMessage message, SendMessageCallback callBack) {
        // Any null argument returns false at once and the callback gets no event.
        if (conversation == null || message == null || callBack == null) {
            return false;
        }
        // onSending runs first so the caller can show the message at once; the same callback is
        // then given to the SDK for the send result.
        callBack.onSending(message);
        conversation.sendMessage(message, callBack);
        return true;
    }

    /**
     * 是否已登录
     */
    public boolean isLoggedIn() {
        // Counts as logged in only when the SDK's current user equals the stored account. A
        // different logged-in user counts as not logged in, so login would log in again.
        String loginUser = TIMManager.getInstance().getLoginUser();
        // An empty SDK user or an empty stored account both count as logged out, so two empty
        // values never match as equal.
        if (TextUtils.isEmpty(loginUser) || TextUtils.isEmpty(UserCredentials.getAccount())) {
            return false;
        }
        return TextUtils.equals(loginUser, UserCredentials.getAccount());
    }

    private TIMConversation findConversation(String id) {
        return null;
    }

}
