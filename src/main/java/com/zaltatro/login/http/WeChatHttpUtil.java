/*
 * Static, stateless helpers for a WeChat login flow: build an API URL from a base constant, a path
 * and query parameters, fetch a URL by HTTP GET as UTF-8 text, read an asset file into one string,
 * pull the app key and secret out of a JSON config, and check whether WeChat is installed.
 * Failures are signalled by a null return (false for the install check) after printing the stack
 * trace.
 */
package com.zaltatro.login.http;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zaltatro.login.constants.WeChatConstants;
import com.zaltatro.login.model.WeChatAccount;
import com.zaltatro.wxbase.WXApiManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatHttpUtil {

    /**
     * 发送get请求
     *
     * @param urlPath 请求地址
     * @return 请求结果
     */
    public static String httpGet(String urlPath) {
        // A null or empty address returns null without opening a connection.
        if (TextUtils.isEmpty(urlPath)) {
            return null;
        }
        try {
            URL url = new URL(urlPath.trim());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Any status other than 200 skips reading the body and falls through to return null.
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int len;
                byte[] buf = new byte[1024];
                // Copies the body in 1024-byte chunks until read returns -1 at end of stream.
                while (-1 != (len = inputStream.read(buf))) {
                    baos.write(buf, 0, len);
                    baos.flush();
                }
                inputStream.close();
                baos.close();
                // The bytes are decoded as UTF-8 whatever charset the response declares.
                return new String(baos.toByteArray(), "utf-8");
            }
        } catch (IOException e) {
            // Any IOException, including a malformed URL, is only printed, so the caller sees
            // null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取请求api
     *
     * @param path        微信的请求地址
     * @param urlParamMap 微信api需要的参数
     * @return 完整的请求地址，参数为空时返回null
     */
    public static String buildApiUrl(String path, Map<String, String> urlParamMap) {
        if (TextUtils.isEmpty(path) || null == urlParamMap || urlParamMap.isEmpty()) {
            return null;
        }
        StringBuffer urlParams = new StringBuffer();
        for (Map.Entry<String, String> entry : urlParamMap.entrySet()) {
            // Pairs are appended as given, in the map's iteration order; for example {a=1, b=2}
            // builds "a=1&b=2&".
            urlParams.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        // The map is known to be non-empty here, so there is always a trailing '&' to cut, turning
        // "a=1&b=2&" into "a=1&b=2".
        return WeChatConstants.BASE_URL + path
                + "?"
                + urlParams.toString().substring(0, urlParams.toString().length() - 1);
    }

    /**
     * 取得json文件中的微信appKey 和 secret
     *
     * @return 以"wechat"为key的配置，解析失败时返回null
     */
    public static Map<String, WeChatAccount> parseAppConfig(String json) {
        Map<String, WeChatAccount> weChatAccountMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getJSONObject throws when that key is absent, which makes the whole method return
            // null.
            JSONObject smsConfig = jsonObject.getJSONObject(WeChatConstants.KEY_WECHAT);
            // optString gives an empty string for a missing key instead of throwing.
            String appKey = smsConfig.optString(WeChatConstants.KEY_APP_KEY);
            String secret = smsConfig.optString(WeChatConstants.KEY_APP_SECRET);

            WeChatAccount weChatAccount = new WeChatAccount();
            weChatAccount.setAppKey(appKey);
            weChatAccount.setAppSecret(secret);
            weChatAccountMap.put(WeChatConstants.KEY_WECHAT, weChatAccount);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return weChatAccountMap;
    }

    /**
     * 读取asset下的文件
     *
     * @param context
     * @param fileName 文件名称
     * @return 读取到的内容
     */
    public static String readAssetFile(Context context, String fileName) {
        String jsonString = null;
        try {
            // The asset is read in the platform default charset; a missing file throws and yields
            // null.
            InputStreamReader isr = new InputStreamReader(context.getAssets().open(fileName));
            BufferedReader br = new BufferedReader(isr);
            String line;
            StringBuffer stringBuffer = new StringBuffer("");
            while ((line = br.readLine()) != null) {
                // readLine strips line endings, so the lines are joined with no separator.
                stringBuffer.append(line);
            }
            jsonString = stringBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return jsonString;
    }

    /**
     * 判断是否安装微信
     */
    public static boolean isWeChatInstalled(Context context, String weChatAppKey) {
        IWXAPI api = WXApiManager.getInstance().createApi(context, weChatAppKey);
        // A null API object is treated as WeChat not being installed.
        return null != api
                && api.isWXAppInstalled();
    }
}
