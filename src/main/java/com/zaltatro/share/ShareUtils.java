/*
 * Helpers for the share code: reading and parsing the app key configuration, checking through
 * ShareManager's API objects whether WeChat or Alipay is installed, and downloading an image and
 * compressing it into bytes. The reading, parsing and download helpers report failure by returning
 * null rather than throwing.
 */
package com.zaltatro.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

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

public class ShareUtils {

    /**
     * Starts with a lossless PNG; while the bytes exceed 32768, it re-encodes as JPEG at quality
     * 100, 90 and so on down to 20, stopping once options reaches 10. For example, a 50000-byte
     * PNG that drops to 30000 bytes at JPEG quality 90 is returned after two JPEG passes. The
     * result can still exceed 32768 if quality 20 is not small enough.
     */
    public static byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length > 32768 && options != 10) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }

        return baos.toByteArray();
    }

    /**
     * False when registerPlatforms created no WeChat API, as well as when the app is absent.
     */
    public static boolean isWxInstalled() {
        return ShareManager.getInstance().getWxApi() != null
                && ShareManager.getInstance().getWxApi().isWXAppInstalled();
    }

    /**
     * 解析json
     */
    public static Map<String, String> parseAppKeys(String jsonData) {
        // Always returns a map with the wechat, tencent and alipay keys; a missing section or an
        // empty appKey maps to ShareConstants.EMPTY_VALUE, and only unparseable JSON returns null.
        try {
            Map<String, String> appKeys = new HashMap<>();
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject wechat = jsonObject.optJSONObject(ShareConstants.WECHAT_KEY);
            String weChatAppKey = wechat == null ? null : wechat.optString(ShareConstants.APP_KEY_FIELD);
            weChatAppKey = TextUtils.isEmpty(weChatAppKey) ? ShareConstants.EMPTY_VALUE : weChatAppKey;
            appKeys.put(ShareConstants.WECHAT_KEY, weChatAppKey);
            JSONObject tencent = jsonObject.optJSONObject(ShareConstants.TENCENT_KEY);
            String qqAppKey = tencent == null ? null : tencent.optString(ShareConstants.APP_KEY_FIELD);
            qqAppKey = TextUtils.isEmpty(qqAppKey) ? ShareConstants.EMPTY_VALUE : qqAppKey;
            appKeys.put(ShareConstants.TENCENT_KEY, qqAppKey);
            JSONObject alipay = jsonObject.optJSONObject(ShareConstants.ALIPAY_KEY);
            String alipayKey = alipay == null ? null : alipay.optString(ShareConstants.APP_KEY_FIELD);
            alipayKey = TextUtils.isEmpty(alipayKey) ? ShareConstants.EMPTY_VALUE : alipayKey;
            appKeys.put(ShareConstants.ALIPAY_KEY, alipayKey);
            return appKeys;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取assets本地json文件
     */
    public static String readAssetText(Context context, String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getAssets()
                    .open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            StringBuffer result = new StringBuffer("");
            // Lines are joined without separators.
            while ((line = bufReader.readLine()) != null)
                result.append(line);
            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the application's label, which sendToQQ passes as the app name.
     */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        return context.getApplicationInfo().loadLabel(pm).toString();
    }

    public static boolean isAlipayInstalled() {
        return ShareManager.getInstance().getAlipayApi() != null
                && ShareManager.getInstance().getAlipayApi().isZFBAppInstalled();
    }

    /**
     * Returns compressed image bytes, or null on a non-200 status, on an exception, or on a body
     * that cannot be decoded, since a null bitmap makes compressBitmap throw inside the try. The
     * connect timeout is 10 seconds and the read timeout 5 seconds, and the connection is always
     * disconnected. Callers run it on the cached executor because Android forbids network access
     * on the main thread.
     */
    public static byte[] downloadBitmapBytes(String urlPath) {

        HttpURLConnection conn = null;
        InputStream inputStream = null;
        try {
            URL picUrl = new URL(urlPath);
            conn = (HttpURLConnection) picUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(5000);

            conn.connect();

            int code = conn.getResponseCode();
            if (code != 200) {
                Log.d("", code + "");
                return null;
            }

            inputStream = conn.getInputStream();

            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return ShareUtils.compressBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
