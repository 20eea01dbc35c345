/*
 * Clears the mLastSrvView field of the system InputMethodManager by reflection and caches the
 * Field in a static after the first lookup. Any failure clears the static enabled flag, after
 * which every call returns at once for the rest of the process.
 */
package com.jalnedor.utilslib;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 通过反射清除 InputMethodManager 的 mLastSrvView 字段，反射失败后不再尝试
 */
public class InputMethodFixer {

    private static boolean enabled = true;
    private static Field lastServedViewField;

    /**
     * 将 InputMethodManager 的 mLastSrvView 置空
     * @param context
     */
    public static void clearLastServedView(Context context){
        if (!enabled) return;
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        try {
            if (lastServedViewField == null) {
                // A missing field makes getDeclaredField throw, which the catch below turns into
                // disabling.
                lastServedViewField = imm.getClass().getDeclaredField("mLastSrvView");
            }
            if (lastServedViewField == null) enabled = false;
            if (lastServedViewField != null) {
                lastServedViewField.setAccessible(true);
                lastServedViewField.set(imm, null);
            }
        }catch (Throwable e){
            enabled = false;
        }
    }
}
