/*
 * Compares the device's Build.BRAND and Build.MODEL, ignoring case, against a fixed OPPO brand
 * name and a list of models.
 */
package com.jalnedor.utilslib;

import android.os.Build;
import android.text.TextUtils;

public class BrandUtils {
    public static final String OPPO_BRAND = "OPPO";

    public static final String[] OPPO_MODELS = new String[]{"PAHM00", "PAFM00", "PAFT00"};

    public static boolean isOppo() {
        return matchesBrand(OPPO_BRAND);
    }

    public static boolean isOppoModel() {
        return matchesModel(OPPO_MODELS);
    }

    private static boolean matchesBrand(String brand) {
        if (TextUtils.isEmpty(brand)) return false;
        // Both sides are lowercased, so "oppo" and "OPPO" match; an empty brand gives false.
        return TextUtils.equals(brand.toLowerCase(), Build.BRAND.toLowerCase());
    }

    private static boolean matchesModel(String... models) {
        if (models == null || models.length <= 0) return false;
        // Empty entries are skipped, and the first model that matches returns true.
        for (String model : models) {
            if (TextUtils.isEmpty(model)) continue;
            if (TextUtils.equals(model.toLowerCase(), Build.MODEL.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
