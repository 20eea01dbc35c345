/*
 * Registers HTTP handlers on an HttpStandIn that answer the app's requests from one shared Store
 * of JSON users, codes, tokens and seed data. Most handlers change the caller's user object in
 * place (profile, push ids, licence, app status), and they hand back deep copies wherever they
 * return an object the Store keeps. All login paths end in login(): it refuses frozen accounts,
 * gets a token from the Store and returns userInfo(). Code login and password reset first need a
 * code sent by issue(), which checkCode() then checks through Store.useCode. Two maps keep state
 * between calls: pendingWechat holds a WeChat account from wx/login until wx/bindPhone takes it
 * with a valid code, and each qrLogins entry must move in order, status 0 from qrCode, 1 from
 * qrCodeScan, then 2 from qrCodeLogin by the same user. Passwords arrive RSA-encrypted in Base64,
 * are decrypted block by block with the class's private key and are then compared as plain
 * strings.
 */
package standin.server;

import com.captcha.verify.CaptchaVerifier;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;

import standin.server.HttpStandIn.ApiError;
import standin.server.HttpStandIn.Call;

import static standin.server.Store.find;
import static standin.server.Store.str;

/**
 * The endpoints of the start, core and login jobs: SMS codes (with the captcha), login by code, password and WeChat,
 * QR login of a web page, the profile, the device status, the version check, ads, the message centre, app status, the
 * push client id and the push module's regId, car licences and models, the car centre's car, VIP and plan tip, the long
 * connection's address and the city list.
 */
final class CoreHandlers implements HttpStandIn.Registrar {

    /** WeChat accounts that passed the WeChat login but still need a phone: openid -> account. */
    private final Map<String, JsonObject> pendingWechat = new HashMap<>();
    /** QR login codes that a web page showed: code -> its state (status 0 shown, 1 scanned, 2 confirmed). */
    private final Map<String, JsonObject> qrLogins = new HashMap<>();

    /**
     * The private half of the project's own key pair, whose public half is com.jalnedor.utilslib.EncryptUtil's
     * (PKCS#8, Base64): only this server reads the passwords the app sends.
     */
    private static final String PASSWORD_PRIVATE_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgOALlZXKJb0xG+Zx9m0yQR1iHlc0uhab4cKCNwX5h9FPYLK1KX0HEdrhTTFvTeWlHr1SAt06ulXgMUDbcsMCOp+XPP5w0kWr3sbgs6PpIF6XTKDrSoM2xCUtTJLIoHfJIYntK/3wrBDZ7K20dt+PB81OTeYdCwRMjzsCFNlATh7Mech9ERRNeTRQPDAmNGiC5nDFApOTwldW412AFw4XNffL4HdvB6oQSDiw13x/65uC/kxkjSxkcuep0rn0aDF8upJ1GNzJ9CEDRTD7RsPjlSxn32PgK4Z0ILi+jQ3yf17tTVbMKsn2KDKVVn7WGsJjsURm6ibQpDQAlJAvAbdRaYAbkdHATukBEjevnOraEZIYDr1szppNz+zpepjIX5om+eJBoz2gMNYBqbLK/fMPfeFm5iUIkncbxMycLgaYJPS8T6Xv2B5lYz4pCnYTqSV6Y2QTZZtHDfho7IremY8Hvo5G0vHdmZ8nmFFsZ2qKheUAyHhNJM24rN0T1y0ey27cVEKM6Ceq25i+9cSrR8zKhdtmnrpUiODt6elqr+kSRRH9XOPEtis8D1IQrRGeI9zp2ngKkgdO2V+kzh2HWzihmno6nfx7Qsf/t5A7A0oL8x4cK1mswi5tUTGMJ53uTwYJ4PCvKF0coy1inCrSovU/Ck3QorpVK70mMYY610IrViMs6x3QWljTV+jnTZBrk08ae0OKf+mFFtVEJ3YQJUABcI+Dc69A86sTwYeDgyMCC7MmZIXryLgBSjcvV2Iw3+8WHoApfwjKRxeL3SSl1znvigPpwYbGU0rFDX675mi";

    @Override
    public void register(HttpStandIn s) {
        Store store = s.store();
        // ---- SMS codes ----
        s.on("GET", "/carlife/getLoginCode", call -> {
            String phone = phone(call);
            JsonObject user = store.userByPhone(phone);
            if (user != null && user.get("frozen").getAsBoolean()) {
                throw new ApiError(ApiError.ACCOUNT_FROZEN, "账户已被冻结");
            }
            // A phone that asks again and again must pass the captcha first (verifyType 1 opens it);
            // the ticket it gives is checked with the captcha vendor, once.
            boolean passed = CaptchaVerifier.checkTicket(call.param("ticket"));
            JsonObject result = new JsonObject();
            if (store.codeRequestNeedsCaptcha(phone) && !passed) {
                result.addProperty("verifyType", 1);
                result.addProperty("jsUrl", call.url("/captcha/"));
                return result;
            }
            issue(store, phone, "login", passed);
            result.addProperty("verifyType", 0);
            return result;
        });
        s.on("GET", "/carlife/getRegistedMsgCode", call -> {
            String phone = phone(call);
            if (store.userByPhone(phone) == null) {
                throw new ApiError(ApiError.NOT_FOUND, "该手机号未注册");
            }
            issue(store, phone, "reset password", false);
            return null;
        });
        // ---- login ----
        s.on("POST", "/carlife/loginWithCode", call -> loginWithCode(store, call));
        s.on("POST", "/carlife/login", call -> {
            if (!call.param("code").isEmpty()) {
                return loginWithCode(store, call);
            }
            JsonObject user = store.userByPhone(phone(call));
            String password = password(call);
            if (user == null || !user.has("password")) {
                throw new ApiError(ApiError.BAD_REQUEST, user == null ? "该手机号未注册" : "未设置密码，请用验证码登录");
            }
            if (!str(user, "password").equals(password)) {
                throw new ApiError(ApiError.BAD_REQUEST, "密码错误");
            }
            return login(store, user);
        });
        s.on("POST", "/carlife/reset/pwd", call -> {
            String phone = phone(call);
            String password = password(call);
            checkCode(store, phone, call.required("code"));
            JsonObject user = store.userByPhone(phone);
            if (user == null) {
                throw new ApiError(ApiError.NOT_FOUND, "该手机号未注册");
            }
            user.addProperty("password", password);
            return null;
        });
        // ---- QR login of a web page (qrcode.QrLoginFilter) ----
        // The web page asks for a code to show (and, with its code, for its state); the app scans it,
        // sends it to the code's url (the scan step), then confirms on the passport base URL.
        s.on("GET", "/sso/web/qrCode", call -> {
            if (!call.param("code").isEmpty()) {
                return qrLogin(call.param("code"), -1).deepCopy();
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            JsonObject login = new JsonObject();
            login.addProperty("code", code);
            login.addProperty("status", 0);
            login.addProperty("qrContent", "https://passport.deploy.example/qrlogin?type=login&code=" + code
                    + "&url=https%3A%2F%2Fpassport.deploy.example%2Fsso%2Fweb%2FqrCodeScan");
            qrLogins.put(code, login);
            return login.deepCopy();
        });
        s.on("GET", "/sso/web/qrCodeScan", call -> {
            JsonObject me = call.user();
            JsonObject login = qrLogin(call.required("code"), 0);
            login.addProperty("status", 1);
            login.addProperty("userId", str(me, "userId"));
            return null;
        });
        s.on("GET", "/sso/app/qrCodeLogin", call -> {
            JsonObject me = call.user();
            JsonObject login = qrLogin(call.required("code"), 1);
            if (!str(login, "userId").equals(str(me, "userId"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "二维码已失效");
            }
            login.addProperty("status", 2);
            return null;
        });
        s.on("POST", "/carlife/wx/login", call -> {
            JsonObject info = json(call.required("thirdPartyLoginInfo"));
            JsonObject account = store.useWechatCode(str(info, "thirdPartyCode"));
            if (account == null) {
                throw new ApiError(ApiError.BAD_REQUEST, "微信授权码无效");
            }
            JsonObject user = store.userByOpenid(str(account, "openid"));
            if (user == null) {
                JsonObject detail = account.deepCopy();
                detail.remove("code");
                pendingWechat.put(str(account, "openid"), detail);
                JsonObject result = new JsonObject();
                result.add("weChatUserDetail", detail);
                throw new ApiError(ApiError.WECHAT_UNBOUND, "请绑定手机号", result);
            }
            return login(store, user);
        });
        s.on("POST", "/carlife/wx/bindPhone", call -> {
            String phone = phone(call);
            JsonObject detail = json(call.required("WeChatUserDetail"));
            JsonObject account = pendingWechat.get(str(detail, "openid"));
            if (account == null) {
                throw new ApiError(ApiError.BAD_REQUEST, "微信授权已失效，请重新登录");
            }
            checkCode(store, phone, call.required("code"));
            JsonObject user = store.userByPhone(phone);
            if (user == null) {
                user = store.createUser(phone);
                user.addProperty("displayName", str(account, "nickname"));
                user.addProperty("headImgurl", str(account, "headimgurl"));
                user.addProperty("sex", account.get("sex").getAsInt());
            } else if (!str(user, "wxOpenid").isEmpty()) {
                throw new ApiError(ApiError.BAD_REQUEST, "该手机号已绑定其他微信");
            }
            pendingWechat.remove(str(account, "openid"));
            user.addProperty("wxOpenid", str(account, "openid"));
            return login(store, user);
        });
        // ---- profile ----
        s.on("GET", "/carlife/user/userInfo", call -> call.guest() ? null : userInfo(call.user()));
        s.on("GET", "/carlife/user/status", call -> deviceStatus(call.user()));
        s.on("GET", "/carmachine/app/getUserInfo", call -> call.guest() ? null : unitStatus(call.user()));
        s.on("GET", "/passport/user/checkNickName", call -> {
            JsonObject me = call.user();
            checkNickName(store, me, call.required("nickName"));
            JsonObject result = new JsonObject();
            result.addProperty("data", 1);
            return result;
        });
        s.on("POST", "/passport/user/perfectInformation", call -> {
            JsonObject me = call.user();
            JsonObject info = json(call.required("userInfo"));
            if (!str(info, "userId").isEmpty() && !str(info, "userId").equals(str(me, "userId"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "用户不一致");
            }
            updateProfile(store, me, info);
            me.addProperty("perfectFlag", 0);
            return userInfo(me);
        });
        s.on("POST", "/carlife/user/update", call -> {
            JsonObject me = call.user();
            updateProfile(store, me, call.param("userInfo").isEmpty() ? null : json(call.param("userInfo")));
            return null;
        });
        // ---- start: version, ads, app status, push id ----
        HttpStandIn.Handler version = call -> {
            JsonObject latest = store.seed.getAsJsonObject("version");
            int current = call.intParam("appVersionCode", 0);
            JsonObject result = new JsonObject();
            boolean newer = latest.get("versionCode").getAsInt() > current;
            result.addProperty("lastestVersionCode", latest.get("versionCode").getAsInt());
            result.addProperty("lastestVersionName", str(latest, "versionName"));
            result.addProperty("url", newer ? str(latest, "url") : "");
            result.addProperty("force", newer ? latest.get("force").getAsInt() : 0);
            result.addProperty("content", str(latest, "content"));
            return call.links(result, "url");
        };
        s.on("GET", "/carlife/app/version_control/upgrade", version);
        s.on("GET", "/carlife/app/releaseUpgrade", version);
        HttpStandIn.Handler ads = call -> {
            int modelType = Integer.parseInt(call.required("modelType"));
            JsonArray result = new JsonArray();
            for (JsonElement e : store.array("advertising")) {
                if (e.getAsJsonObject().get("modelType").getAsInt() == modelType) {
                    result.add(call.links(e.deepCopy(), "content"));
                }
            }
            return result;
        };
        s.on("GET", "/marketing/advertisingPosition/advertisingApiList", ads);
        s.on("GET", "/marketing/advertisingPosition/getAppAdvertisingList", ads);
        s.on("GET", "/marketing/advertisingPosition/getAdvVendorStatus", call -> {
            JsonObject vendor = find(store.array("adVendors"), "appId", call.required("appId"));
            if (vendor == null) {
                throw new ApiError(ApiError.NOT_FOUND, "无此广告位");
            }
            JsonArray result = new JsonArray();
            result.add(vendor.deepCopy());
            return result;
        });
        // the icon strip over the community's recommend list, the same for guests and users
        s.on("GET", "/marketing/vajraPosition/app", call -> {
            JsonObject result = new JsonObject();
            result.add("list", call.links(store.array("vajraPositions").deepCopy(), "filePath"));
            return result;
        });
        s.on("POST", "/carlife/appStatusChange", call -> {
            int status = Integer.parseInt(call.required("appStatus"));
            call.user().addProperty("appStatus", status);
            return null;
        });
        s.on("POST", "/carlife/user/uploadClientId", call -> {
            JsonObject me = call.user();
            me.addProperty("pushClientId", call.required("clientId"));
            return null;
        });
        // the push module's own API (pushsdk.net.PushApi): the vendor's regId of a signed-in user
        s.on("POST", "/ptech-gateway/message-push/plat/api/v1/saveUser", call -> {
            JsonObject user = store.userById(call.required("userId"));
            if (user == null || !str(user, "phone").equals(call.required("phone"))) {
                throw new ApiError(ApiError.NOT_FOUND, "用户不存在");
            }
            user.addProperty("pushRegId", call.required("regId"));
            user.addProperty("pushChannelId", call.intParam("channelId", 0));
            return null;
        });
        s.on("GET", "/mini/business/v1/no/common/listMetaKey", call -> {
            JsonElement value = store.seed.getAsJsonObject("metaKeys").get(call.required("metaKey"));
            if (value == null) {
                throw new ApiError(ApiError.NOT_FOUND, "无此配置");
            }
            return call.links(value.deepCopy(), "androidUrl");
        });
        // ---- message centre ----
        s.on("GET", "/carlife/notification-center/channel/list", call -> {
            String userId = str(call.user(), "userId");
            JsonArray data = new JsonArray();
            long last = 0;
            for (JsonElement c : store.array("messageChannels")) {
                JsonObject item = call.links(c.getAsJsonObject().deepCopy(), "url");
                JsonObject latest = null;
                boolean unread = false;
                for (JsonElement m : store.array("messages")) {
                    JsonObject msg = m.getAsJsonObject();
                    if (str(msg, "userId").equals(userId) && str(msg, "channel").equals(str(item, "channel"))) {
                        unread |= !msg.get("isRead").getAsBoolean();
                        if (latest == null || msg.get("time").getAsLong() > latest.get("time").getAsLong()) {
                            latest = msg;
                        }
                    }
                }
                item.addProperty("title", latest == null ? "" : str(latest, "content"));
                item.addProperty("has", unread);
                last = Math.max(last, latest == null ? 0 : latest.get("time").getAsLong());
                data.add(item);
            }
            JsonObject result = new JsonObject();
            result.addProperty("lastTimeStamp", last);
            result.add("data", data);
            return result;
        });
        // ---- car licences (license.api.LicenseApi) and car models ----
        s.on("GET", "/car/brand/getAllBrand/groupByLetter", call -> {
            Map<String, JsonArray> byPrefix = new TreeMap<>();
            for (JsonElement e : store.array("carBrands")) {
                JsonObject brand = call.links(e.getAsJsonObject().deepCopy(), "logoUri");
                brand.remove("firms");
                byPrefix.computeIfAbsent(str(brand, "brandPrefix"), k -> new JsonArray()).add(brand);
            }
            JsonArray result = new JsonArray();
            for (Map.Entry<String, JsonArray> group : byPrefix.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("prefix", group.getKey());
                item.add("carBrandInfoList", group.getValue());
                result.add(item);
            }
            return result;
        });
        s.on("GET", "/car/model/getFirmGroupByBrand", call -> {
            JsonObject brand = find(store.array("carBrands"), "brandId", call.required("brandId"));
            if (brand == null) {
                throw new ApiError(ApiError.NOT_FOUND, "无此品牌");
            }
            JsonArray result = new JsonArray();
            for (JsonElement f : brand.getAsJsonArray("firms")) {
                JsonObject firm = f.getAsJsonObject();
                JsonArray models = new JsonArray();
                for (JsonElement m : firm.getAsJsonArray("models")) {
                    models.add(model(brand, firm, m.getAsJsonObject()));
                }
                JsonObject item = new JsonObject();
                item.addProperty("firmId", str(firm, "firmId"));
                item.addProperty("firmName", str(firm, "firmName"));
                item.add("modelList", models);
                result.add(item);
            }
            return result;
        });
        s.on("POST", "/carlife/api/common/license/uploadimg/nfs", call -> {
            JsonObject me = call.user();
            // The stand-in reads no text off the photos: it keeps them and hands back the
            // licences with their image addresses, for the user to fill in.
            JsonObject result = new JsonObject();
            result.addProperty("status", 0);
            result.add("drivingLicenseInfo", photo(me, "driving", call.required("drivingLicense")));
            result.add("vehicleLicenseInfo", photo(me, "vehicle", call.required("vehicleLiceseInfo")));
            return call.links(result, "imgUrl");
        });
        s.on("POST", "/carlife/api/save/license", call -> {
            JsonObject me = call.user();
            JsonObject model = carModel(store, call.required("carModelId"));
            JsonObject driving = json(call.required("drivingLicenseInfo"));
            JsonObject vehicle = json(call.required("vehicleLicenseInfo"));
            if (str(driving, "licenseNum").isEmpty() || str(vehicle, "carNum").isEmpty()) {
                throw new ApiError(ApiError.BAD_REQUEST, "证件信息不完整");
            }
            driving.addProperty("uploadUserId", str(me, "userId"));
            vehicle.addProperty("uploadUserId", str(me, "userId"));
            JsonObject license = new JsonObject();
            license.addProperty("status", 1);
            license.add("drivingLicenseInfo", driving);
            license.add("vehicleLicenseInfo", vehicle);
            license.addProperty("carModelId", str(model, "modelId"));
            license.addProperty("carModelName", str(model, "displayName"));
            me.add("license", license);
            return null;
        });
        s.on("POST", "/carlife/api/updateCarModelInfo", call -> {
            JsonObject me = call.user();
            JsonObject model = carModel(store, call.required("carModelId"));
            if (!me.has("license")) {
                throw new ApiError(ApiError.NOT_FOUND, "请先上传证件");
            }
            me.getAsJsonObject("license").addProperty("carModelId", str(model, "modelId"));
            me.getAsJsonObject("license").addProperty("carModelName", str(model, "displayName"));
            return null;
        });
        s.on("GET", "/carlife/user/license/info", call -> {
            JsonObject me = call.user();
            if (me.has("license")) {
                return me.get("license").deepCopy();
            }
            JsonObject none = new JsonObject();
            none.addProperty("status", 0);
            return none;
        });
        // ---- the car centre (carlife.binding.AuthApi) ----
        s.on("GET", "/oper-car-butler/app/carlove/v1/auth/getUserCarInfo", call -> {
            JsonObject me = call.user();
            JsonObject result = new JsonObject();
            result.addProperty("uid", Long.parseLong(str(me, "userId")));
            result.addProperty("bindCarType", me.has("license") ? 1 : 0);
            if (me.has("license")) {
                JsonObject license = me.getAsJsonObject("license");
                JsonObject vehicle = license.getAsJsonObject("vehicleLicenseInfo");
                JsonObject model = carModel(store, str(license, "carModelId"));
                result.addProperty("carLicence", str(vehicle, "carNum"));
                result.addProperty("vin", str(vehicle, "licenseVin"));
                result.addProperty("engineNumber", str(vehicle, "engineNo"));
                result.addProperty("carBrandId", Long.parseLong(str(model, "brandId")));
                result.addProperty("carModelId", Long.parseLong(str(model, "modelId")));
                for (String key : new String[]{"brandName", "modelName", "displayName"}) {
                    result.addProperty(key, str(model, key));
                }
            }
            return result;
        });
        s.on("GET", "/vip/app/vipInfo/v1/auth/checkUserVip", call -> {
            JsonObject me = call.user();
            JsonObject result = new JsonObject();
            if (me.get("vip").getAsBoolean()) {
                JsonObject vip = new JsonObject();
                vip.addProperty("userId", str(me, "userId"));
                result.add("vipUserInfoMapDto", vip);
            }
            return result;
        });
        s.on("GET", "/carlife/app/charge/tips", call -> {
            JsonObject device = deviceStatus(call.user()).getAsJsonObject();
            if (!str(device, "sn").equals(call.required("sn"))) {
                throw new ApiError(ApiError.NOT_FOUND, "设备不存在");
            }
            int left = device.get("flowLeftMb").getAsInt();
            JsonObject result = new JsonObject();
            result.addProperty("popup", left < 100 ? 1 : 0);
            result.addProperty("text", "车机流量剩余" + left + "MB，请及时充值");
            result.addProperty("recharge", call.url("/h5/recharge?sn=" + str(device, "sn")));
            return result;
        });
        // ---- long connection and regions ----
        // asked at every start, signed in or not (BaseApp.initSchemeRouter); the connection itself
        // is authenticated by the socket stand-in
        s.on("GET", "/carlife/app/getConnectorUrl", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("ip", "127.0.0.1");
            result.addProperty("port", store.socketPort);
            result.addProperty("address", "127.0.0.1:" + store.socketPort);
            return result;
        });
        s.on("GET", "/oper-metadata/metadata/outsite/metadata/v1/no/adInfoList", call -> {
            String keyword = call.param("keyword");
            JsonArray all = new JsonArray();
            JsonArray hot = new JsonArray();
            for (JsonElement e : store.array("cities")) {
                JsonObject city = e.getAsJsonObject();
                if (!keyword.isEmpty() && !str(city, "name").contains(keyword)) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("adCode", str(city, "adCode"));
                item.addProperty("name", str(city, "name"));
                item.add("level", city.get("level"));
                all.add(item);
                if (city.get("hot").getAsBoolean()) {
                    hot.add(item.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.add("adInfoList", all);
            result.add("hotAdInfoList", hot);
            return result;
        });
    }

    // ---- helpers ----

    private static JsonObject model(JsonObject brand, JsonObject firm, JsonObject m) {
        JsonObject model = m.deepCopy();
        model.addProperty("brandId", str(brand, "brandId"));
        model.addProperty("brandName", str(brand, "brandName"));
        model.addProperty("firmId", str(firm, "firmId"));
        model.addProperty("firmName", str(firm, "firmName"));
        model.addProperty("displayName", str(brand, "brandName") + " " + str(m, "modelName"));
        return model;
    }

    private static JsonObject carModel(Store store, String modelId) throws ApiError {
        for (JsonElement b : store.array("carBrands")) {
            for (JsonElement f : b.getAsJsonObject().getAsJsonArray("firms")) {
                JsonObject m = find(f.getAsJsonObject().getAsJsonArray("models"), "modelId", modelId);
                if (m != null) {
                    return model(b.getAsJsonObject(), f.getAsJsonObject(), m);
                }
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "无此车型");
    }

    /** Keeps a licence photo (a data URI) of the user; the licence as uploaded, with its image. */
    private static JsonObject photo(JsonObject me, String kind, String dataUri) throws ApiError {
        if (!dataUri.startsWith("data:image/") || dataUri.indexOf(";base64,") < 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "图片格式错误");
        }
        me.addProperty(kind + "LicensePhoto", dataUri);
        JsonObject license = new JsonObject();
        license.addProperty("uploadUserId", str(me, "userId"));
        license.addProperty("imgUrl", "/license/" + str(me, "userId") + "/" + kind + ".jpg");
        return license;
    }

    private static String phone(Call call) throws ApiError {
        String phone = call.required("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(ApiError.BAD_REQUEST, "手机号格式不正确");
        }
        return phone;
    }

    private static void issue(Store store, String phone, String purpose, boolean captchaPassed) throws ApiError {
        if (store.issueCode(phone, purpose, captchaPassed) == null) {
            throw new ApiError(ApiError.BUSY, "验证码发送过于频繁，请稍后再试");
        }
    }

    private static void checkCode(Store store, String phone, String code) throws ApiError {
        if (!store.useCode(phone, code)) {
            throw new ApiError(ApiError.BAD_REQUEST, "验证码错误或已过期");
        }
    }

    /** A QR login code in the given status (-1: any), else refused as unknown or used. */
    private JsonObject qrLogin(String code, int status) throws ApiError {
        JsonObject login = qrLogins.get(code);
        if (login == null || (status >= 0 && login.get("status").getAsInt() != status)) {
            throw new ApiError(ApiError.BAD_REQUEST, "二维码已失效");
        }
        return login;
    }

    /** The password the app sent, decrypted with the private key (RSA, PKCS#1 v1.5 blocks, Base64). */
    private static String password(Call call) throws ApiError {
        String sent = call.required("passwd");
        try {
            RSAPrivateKey key = (RSAPrivateKey) KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PASSWORD_PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] bytes = Base64.getDecoder().decode(sent);
            int block = key.getModulus().bitLength() / 8;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < bytes.length; offset += block) {
                out.writeBytes(cipher.doFinal(bytes, offset, Math.min(block, bytes.length - offset)));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "密码格式错误");
        }
    }

    private static JsonElement loginWithCode(Store store, Call call) throws ApiError {
        String phone = phone(call);
        checkCode(store, phone, call.required("code"));
        JsonObject user = store.userByPhone(phone);
        if (user == null) {
            user = store.createUser(phone);
        }
        return login(store, user);
    }

    private static JsonElement login(Store store, JsonObject user) throws ApiError {
        if (user.get("frozen").getAsBoolean()) {
            throw new ApiError(ApiError.ACCOUNT_FROZEN, "账户已被冻结");
        }
        JsonObject result = new JsonObject();
        String token = store.issueToken(user);
        result.addProperty("token", token);
        result.addProperty("userSig", "sig-" + token.substring(0, 16));
        result.add("userInfo", userInfo(user));
        result.addProperty("verifyType", 0);
        return result;
    }

    static JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"userId", "userName", "displayName", "phone", "headImgurl",
                "birthday", "cityName", "adCode"}) {
            info.addProperty(key, str(user, key));
        }
        info.addProperty("clearHeadImgUrl", str(user, "headImgurl"));
        info.addProperty("sex", user.get("sex").getAsInt());
        info.addProperty("userType", user.get("userType").getAsInt());
        info.addProperty("perfectFlag", user.get("perfectFlag").getAsInt());
        info.add("tagList", user.get("tags").deepCopy());
        if (user.has("additionalOne")) {
            info.add("additionalOne", user.get("additionalOne").deepCopy());
        }
        return info;
    }

    /** The unit's status; for a user without one, a success whose sn is empty (the car tab's bind page). */
    private static JsonElement unitStatus(JsonObject user) throws ApiError {
        if (user.has("device")) {
            return deviceStatus(user);
        }
        JsonObject none = new JsonObject();
        none.addProperty("sn", "");
        none.addProperty("status", 0);
        none.addProperty("simStatus", 0);
        return none;
    }

    private static JsonElement deviceStatus(JsonObject user) throws ApiError {
        if (!user.has("device")) {
            throw new ApiError(ApiError.NOT_FOUND, "未绑定设备");
        }
        return user.get("device").deepCopy();
    }

    private static void checkNickName(Store store, JsonObject me, String name) throws ApiError {
        if (name.trim().isEmpty() || name.length() > 16) {
            throw new ApiError(ApiError.BAD_REQUEST, "昵称需为1-16个字符");
        }
        JsonObject owner = find(store.array("users"), "displayName", name);
        if (owner != null && owner != me) {
            throw new ApiError(ApiError.BAD_REQUEST, "昵称已被使用");
        }
    }

    private static void updateProfile(Store store, JsonObject me, JsonObject info) throws ApiError {
        if (info == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少参数 userInfo");
        }
        if (info.has("displayName")) {
            checkNickName(store, me, str(info, "displayName"));
        }
        for (String key : new String[]{"displayName", "headImgurl", "birthday", "cityName", "adCode"}) {
            if (info.has(key) && !info.get(key).isJsonNull()) {
                me.addProperty(key, str(info, key));
            }
        }
        if (info.has("sex")) {
            me.addProperty("sex", info.get("sex").getAsInt());
        }
        if (info.has("additionalOne")) {
            // the map screens' home and company addresses: each one sent replaces the kept one
            JsonObject kept = me.has("additionalOne") ? me.getAsJsonObject("additionalOne") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : info.getAsJsonObject("additionalOne").entrySet()) {
                kept.add(e.getKey(), e.getValue());
            }
            me.add("additionalOne", kept);
        }
    }

    private static JsonObject json(String text) throws ApiError {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式错误");
        }
    }
}
