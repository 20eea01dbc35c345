/*
 * Runs the login API calls directly against the server through call(), which returns an Outcome
 * with data, errno and errmsg. One test covers the SMS-code login for a new phone: code rules,
 * loading the profile through UserInfoManager, a taken nickname, the status call and a refused
 * password login. The other covers wxLogin for an account without a phone, which is then bound to
 * a phone by SMS code. setUp starts a new server and clears the token before each test.
 */
package com.zaltatro.mobile.login.net;

import static com.zaltatro.mobile.api.ServerCalls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.mitador.network.utils.GsonUtil;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.api.ServerCalls.Outcome;
import com.zaltatro.mobile.helper.UserInfoManager;
import com.zaltatro.mobile.login.model.NickNameLegal;
import com.zaltatro.mobile.login.model.ThirdPartyLoginModel;
import com.zaltatro.mobile.login.model.VerifyCodeData;
import com.zaltatro.mobile.model.LoginData;
import com.zaltatro.mobile.model.UserStatusData;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandIn;

/** The login jobs against the server stand-in: SMS code, code login, WeChat login, the profile. */
@RunWith(RobolectricTestRunner.class)
public class LoginServerTest {
    private StandIn server;

    @Before
    public void setUp() {
        server = ServerCalls.start();
        UserSettings.setUserToken(null);
    }

    private static CommonParams.ParamsBuilder params() {
        // Parameters are built on the app context from AppEnvironment, so the common fields go
        // with every request.
        return new CommonParams.ParamsBuilder(AppEnvironment.getAppContext());
    }

    /**
     * Sends phone and code only; the result is checked by errno or data.
     */
    private static Outcome<LoginData> loginWithCode(String phone, String code) {
        return call(LoginApiProvider.getApi().loginWithCode(params().put("phone", phone).put("code", code).build()));
    }

    @Test
    public void newUserLogsInWithTheSmsCodeAndLoadsTheProfile() {
        String phone = "13900000011";
        Outcome<VerifyCodeData> sent = call(LoginApiProvider.getApi().getLoginCode(params().put("phone", phone).build()));
        // The first request for a new phone sends a code with verifyType 0.
        assertEquals(0, sent.data.result.verifyType);
        // An immediate second request is refused with 120044, and a code that was never sent with
        // 100400.
        assertEquals(120044, call(LoginApiProvider.getApi().getLoginCode(params().put("phone", phone).build())).errno);
        assertEquals(100400, loginWithCode(phone, "000000").errno);

        String code = server.lastSmsCode(phone);
        Outcome<LoginData> login = loginWithCode(phone, code);
        // A new phone's profile is incomplete: perfect flag 1.
        assertEquals(1, login.data.result.getUserInfo().getPerfectFlag());
        // The same code used again is refused with 100400, so a code works once.
        assertEquals(100400, loginWithCode(phone, code).errno);

        new UserInfoManager().saveLoginData(login.data);
        // The stored phone is cleared after saving, so a phone read in onSuccess can only come
        // from fetchUserInfo.
        UserSettings.setUserPhone(null);
        // The Outcome is used only as a holder that the callback fills and until() polls.
        Outcome<Object> loaded = new Outcome<>();
        new UserInfoManager().fetchUserInfo(new UserInfoManager.UserInfoCallback() {
            @Override
            public void onSuccess() {
                loaded.data = UserSettings.getUserPhone();
                loaded.errno = 0;
            }

            @Override
            public void onFailure() {
                loaded.errno = -1;
            }
        });
        ServerCalls.until(() -> loaded.data != null);
        assertEquals(phone, loaded.data);

        Outcome<NickNameLegal> taken = call(LoginApiProvider.getApi().nickNameLegal(params().put("nickName", "车友老王").build()));
        // The taken nickname is reported through errmsg.
        assertEquals("昵称已被使用", taken.errmsg);
        Outcome<UserStatusData> status = call(LoginApiProvider.getApi().getUserStatus(params().build()));
        assertEquals(1010, status.errno);
        // A phone that has no password set is refused with 100400 on password login.
        assertEquals(100400, call(LoginApiProvider.getApi().loginByPassword(
                params().put("phone", phone).put("passwd", "x").build())).errno);
    }

    @Test
    public void weChatLoginOfANewAccountBindsAPhone() {
        ThirdPartyLoginModel model = new ThirdPartyLoginModel();
        model.setAppName("mushroomApp");
        model.setThirdPartyCode("wx-code-new");
        model.setThirdPartyType(1);
        // The login info is sent as JSON built from the model with GsonUtil.
        String info = GsonUtil.toJson(model);
        Outcome<LoginData> unbound = call(LoginApiProvider.getApi().wxLogin(params().put("thirdPartyLoginInfo", info).build()));
        // An unknown code gives 120068 because no account is bound; the same code sent again gives
        // 100400.
        assertEquals(120068, unbound.errno);
        assertEquals(100400, call(LoginApiProvider.getApi().wxLogin(params().put("thirdPartyLoginInfo", info).build())).errno);

        String phone = "13900000012";
        call(LoginApiProvider.getApi().getLoginCode(params().put("phone", phone).build()));
        // The bind call takes the SMS code, the openid detail and the same login info, and returns
        // a token and a new user.
        Outcome<LoginData> bound = call(LoginApiProvider.getApi().bindWechatPhone(params()
                .put("phone", phone).put("code", server.lastSmsCode(phone))
                .put("WeChatUserDetail", "{\"openid\":\"openid-new-1\"}")
                .put("thirdPartyLoginInfo", info).build()));
        assertNotNull(bound.data.result.getToken());
        assertEquals("新车友", bound.data.result.getUserInfo().getDisplayName());
        // The server record of the returned user now holds the openid.
        assertTrue(server.user(bound.data.result.getUserInfo().getUserId()).has("wxOpenid"));
    }
}
