/*
 * Scene kinds for road reports, each holding a numeric type, a string resource and three drawable
 * resources. fromType looks up a constant by its numeric type, and the three code methods map a
 * scene to report code strings. ReportType.getReportTypesByScene lists the sub-types for every
 * scene except CallCar.
 */
package com.zaltatro.mobile.enums;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.zaltatro.mobile.R;

public enum SceneType {

    /**
     * In every constant, the selector icon and the dialog icon are given the same drawable.
     */
    Succor(0, R.string.str_succor, R.drawable.ic_succor, R.drawable.ic_dialog_succor, R.drawable
            .ic_dialog_succor),

    Congestion(1, R.string.str_congestion, R.drawable.ic_congestion, R.drawable
            .ic_dialog_congestion, R.drawable.ic_dialog_congestion),

    /**
     * Accident is declared before Construction but has type 3 against 2, and Danger and
     * RoadClosure are swapped the same way. As a result, ordinal() and values() order do not match
     * getType(); look constants up by type with fromType.
     */
    Accident(3, R.string.str_accident, R.drawable.ic_accident, R.drawable.ic_dialog_accident, R
            .drawable.ic_dialog_accident),

    Construction(2, R.string.str_construction, R.drawable.ic_construction, R.drawable
            .ic_dialog_construction, R.drawable.ic_dialog_construction),

    Danger(5, R.string.str_danger, R.drawable.ic_danger, R.drawable.ic_dialog_danger, R.drawable
            .ic_dialog_danger),

    RoadClosure(4, R.string.str_road_closure, R.drawable.ic_road_closure, R.drawable
            .ic_dialog_road_closure, R.drawable.ic_dialog_road_closure),

    CallCar(6, R.string.str_call_car, R.drawable.ic_call_car, R.drawable.ic_dialog_call_car, R
            .drawable.ic_dialog_call_car);

    /** 设置枚举的类型 */
    private int type;

    /** 用来标识枚举的文字名称 */
    @StringRes
    private int textRes;

    /** 资源图片ID */
    @DrawableRes
    private int resIcon;

    /** 选择器图标资源ID */
    @DrawableRes
    private int selectorIcon;

    /** 弹窗图标资源ID */
    @DrawableRes
    private int dialogIcon;

    SceneType(int type, @StringRes int textRes, int resIcon, int selectorIcon, int dialogIcon) {

        this.type = type;
        this.textRes = textRes;
        this.resIcon = resIcon;
        this.selectorIcon = selectorIcon;
        this.dialogIcon = dialogIcon;
    }

    public int getType() {
        return type;
    }

    @StringRes
    public int getTextRes() {
        return textRes;
    }

    @DrawableRes
    public int getResIcon() {
        return resIcon;
    }

    @DrawableRes
    public int getSelectorIcon() {
        return selectorIcon;
    }

    @DrawableRes
    public int getDialogIcon() {
        return dialogIcon;
    }

    public static SceneType fromType(int type) {

        for (SceneType sceneType : SceneType.values()) {

            if (sceneType.getType() == type) {

                return sceneType;
            }
        }

        // Types not declared, such as 7, give null.
        return null;
    }

    /** 对应一级上报 */
    public static String getFirstCode(SceneType sceneType) {

        // The switch is on the numeric type, so the case labels are those numbers; a null argument
        // throws NullPointerException when getType() is called.
        switch (sceneType.getType()) {

            case 1:  // 拥堵

                return "30000003";

            case 2:  // 施工

                return "30000006";

            case 3:  // 事故

                return "30000009";

            case 4:  // 封路

                return "30000015";

            case 5:  // 危险

                return "30000012";

            case 0:  // 救援
            // Succor (0), and CallCar (6, through default), have no code and get null.
            // getSecondCode and getThirdCode below map types to cases the same way.
            default:

                return null;

        }

    }

    /** 对应二级上报 */
    public static String getSecondCode(SceneType sceneType) {

        switch (sceneType.getType()) {

            case 1:  // 拥堵

                return "30000004";

            case 2:  // 施工

                return "30000007";

            case 3:  // 事故

                return "30000010";

            case 4:  // 封路

                return "30000016";

            case 5:  // 危险

                return "30000013";

            case 0:  // 救援
            default:

                return null;

        }

    }

    /** 对应三级上报 */
    public static String getThirdCode(SceneType sceneType) {

        switch (sceneType.getType()) {

            case 1:  // 拥堵

                return "30000005";

            case 2:  // 施工

                return "30000008";

            case 3:  // 事故

                return "30000011";

            case 4:  // 封路

                return "30000017";

            case 5:  // 危险

                return "30000014";

            case 0:  // 救援
            default:

                return null;

        }

    }

}
