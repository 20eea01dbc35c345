/*
 * Reports whether the app's internal cache file has non-empty content. Any exception while reading
 * also yields false, so a missing, unreadable or empty file all look the same to callers.
 */
package com.zaltatro.mobile.map.poi;

import android.text.TextUtils;

import com.jalnedor.utilslib.FileUtils;
import com.zaltatro.mobile.BaseApp;

/**
 * <br/>功能简述: 是否有联系人缓存
 */
public class PartnerCacheChecker {
    public static boolean hasPartnerCache() {
        try {
            String cache = FileUtils.readInternalFile(BaseApp.getAppContext(), "partner_cache.data");
            if (TextUtils.isEmpty(cache)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
