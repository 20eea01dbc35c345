/*
 * Turns a media file path into a display name: the last path segment, stripped of a camera prefix,
 * underscores and extension, then shown as a formatted time when it parses as one.
 */
package com.zaltatro.mobile.carlife.util;

import android.net.Uri;
import android.text.TextUtils;

import com.jalnedor.utilslib.ArrayUtils;
import com.jalnedor.utilslib.DateTimeUtils;

import java.util.ArrayList;

public class MediaFileNameParser {

    /**
     * Empty input gives an empty string. A name that does not parse as yyyyMMddHHmmss, or parses
     * to 0 or less, is returned as extracted.
     */
    public static String formatTimeName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        Uri uri = Uri.parse(path);
        String name = extractName(uri);
        try {
            long time = DateTimeUtils.parseDateToMillis(name, "yyyyMMddHHmmss");
            if (time > 0) {
                name = DateTimeUtils.formatDateTime(time);
            }
        } catch (Exception e) {
            // ignore
        }
        return name;
    }

    /**
     * 取路径的最后一段；若带扩展名，则按"_"拆分，首段含 front/back/ch0 时去掉首段，拼接后去掉扩展名。
     */
    public static  String extractName(Uri uri) {
        if (uri == null) {
            return "";
        }
        String name = uri.getLastPathSegment();
        if (null != name && name.contains(".")) {
            // For front_ab_cd.mp4 the parts are front, ab and cd.mp4; front is dropped, the rest
            // are joined as abcd.mp4, and the text before the first dot gives abcd. A segment
            // without a dot is returned unchanged.
            ArrayList<String> names = ArrayUtils.toArrayList(name.split("_"));
            if (names.get(0).toLowerCase().contains("front") || names.get(0).toLowerCase().contains("back") || names.get(0).toLowerCase().contains("ch0")) {
                names.remove(0);
            }
            StringBuilder sb = new StringBuilder();
            for (String s : names) {
                sb.append(s);
            }
            name = sb.toString().split("\\.")[0];
        }
        return name;
    }
}
