/*
 * Classifies URLs. isAutoSchemeUrl parses a string into an Intent's data and defers to
 * isAutoIntent. isAutoIntent accepts a URI only when its scheme is "zhidaoauto" and its authority
 * is "phoenix", both compared case-insensitively, and its path without the leading slash is a key
 * in SchemeRouter.handlers. isHttpUrl and isHuijiayouUrl are separate string tests.
 */
package com.zaltatro.mobile.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.mobile.scheme.base.SchemeRouter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 判断URL
 *
 */
public class UrlUtils {

    public static boolean isHuijiayouUrl(String url) {
        // A plain substring test against a fixed partner path. url must not be null.
        return url.contains("partner.example/miniprogram/urlmatch/huijiayou");
    }

    /**
     * 判断是否为自动Scheme URL
     */
    public static boolean isAutoSchemeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        boolean result = false;
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            // Any exception while parsing or checking is caught and leaves the result false.
            result = isAutoIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断Intent的URL是否为自动Scheme类型的
     */
    public static boolean isAutoIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        boolean result = false;
        if (intent.getData() != null) {
            final Uri data = intent.getData();
            final String scheme = data.getScheme();
            final String authority = data.getEncodedAuthority();
            if (!TextUtils.isEmpty(scheme)
                    && scheme.equalsIgnoreCase("zhidaoauto")) {
                if (!TextUtils.isEmpty(authority)
                        && authority.equalsIgnoreCase("phoenix")
                        && isRegisteredPath(data)) {
                    result = true;
                }
            }
        }

        return result;
    }

    private static boolean isRegisteredPath(Uri uri) {
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path)) {
            // Drops the leading slash, so "/home" is looked up as "home" and a nested "/a/b" as
            // "a/b".
            String item = path.substring(1, path.length());
            if (SchemeRouter.handlers.containsKey(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为http(s) url
     */
    public static boolean isHttpUrl(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return false;
        }

        String regex = "http(s)?://.*";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(urlStr);
        return m.matches();
    }
}
