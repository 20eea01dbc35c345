/*
 * Shows toasts from one shared Toast whose custom ui_custom_toast view holds an icon, a main text
 * and an optional sub text. The static fields start null, and the first show call builds them all
 * from the application context through initViews; every later call reuses the same Toast and
 * views. Each show method sets the main text, hides or fills the sub text, picks the icon from
 * IconType, sets the duration and calls show, so a call made while a toast is up changes that same
 * toast. The int overloads resolve a string resource and delegate to the String form.
 */
package com.mitador.ui.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitador.ui.R;

@Deprecated
public class ToastHelper {
    /**
     * Chooses which of the three toast icon drawables setIcon applies.
     */
    public enum IconType {
        INFO, COMPLETE, ERROR
    }

    /**
     * Shared across all calls; null means the views have not been built yet, and each show method
     * tests only this field before touching the other view fields.
     */
    private static Toast toast = null;
    private static TextView contentText;
    private static TextView subContentText;
    private static ImageView iconView;
    private static View contentView;

    private ToastHelper() {
    }

    /**
     * Must run before any view field is used; it also fixes gravity to horizontal center, which no
     * show method changes later.
     */
    private static void initViews(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.ui_custom_toast, null);
        iconView = (ImageView) contentView.findViewById(R.id.imgViewIcon);
        contentText = (TextView) contentView.findViewById(R.id.txtViewContent);
        subContentText = (TextView) contentView.findViewById(R.id.subContent);
        toast = new Toast(context);
        toast.setView(contentView);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * A null type gets the info icon; otherwise the enum name is matched, so INFO, COMPLETE and
     * ERROR map to the info, complete and error drawables.
     */
    private static void setIcon(Context context, IconType iconType, ImageView iconView) {
        if (iconType == null) {
            iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ui_toast_icon_info));
            return;
        }

        if (IconType.INFO.toString().equals(iconType.name())) {
            iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ui_toast_icon_info));
        } else if (IconType.COMPLETE.toString().equals(iconType.name())) {
            iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ui_toast_icon_complete));
        } else if (IconType.ERROR.toString().equals(iconType.name())) {
            iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ui_toast_icon_error));
        }
    }

    /**
     * An id that is not a string resource makes getString throw before any toast work starts.
     */
    public static void showSuccess(Context context, int message) {
        showSuccess(context, context.getResources().getString(message));
    }

    public static void showSuccess(Context context, String content) {
        // Only the application context reaches initViews and setIcon, so the long-lived static
        // views are built from it rather than from the caller's context.
        Context appContext = context.getApplicationContext();
        if (toast == null) {
            initViews(appContext);
        }

        contentText.setText(content);
        // The sub text is hidden on every plain call because the shared view may still show it
        // from an earlier showInfoDetail.
        subContentText.setVisibility(View.GONE);
        setIcon(appContext, IconType.COMPLETE, iconView);

        // Duration is set on every call since the shared toast keeps whatever the previous call
        // chose, for example LENGTH_LONG left by showLongInfo.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showInfo(Context context, int message) {
        showInfo(context, context.getResources().getString(message));
    }

    public static void showInfo(Context context, String content) {
        Context appContext = context.getApplicationContext();

        if (toast == null) {
            initViews(appContext);
        }

        contentText.setText(content);
        subContentText.setVisibility(View.GONE);
        setIcon(appContext, IconType.INFO, iconView);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLongInfo(Context context, int message) {
        showLongInfo(context, context.getResources().getString(message));
    }

    public static void showLongInfo(Context context, String content) {
        Context appContext = context.getApplicationContext();

        if (toast == null) {
            initViews(appContext);
        }

        contentText.setText(content);
        subContentText.setVisibility(View.GONE);
        setIcon(appContext, IconType.INFO, iconView);

        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showError(Context context, int message) {
        showError(context, context.getResources().getString(message));
    }

    public static void showError(Context context, String content) {
        Context appContext = context.getApplicationContext();

        if (toast == null) {
            initViews(appContext);
        }

        contentText.setText(content);
        subContentText.setVisibility(View.GONE);
        setIcon(appContext, IconType.ERROR, iconView);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }

    public static void showLongSuccess(Context context, int message) {
        showLongSuccess(context, context.getResources().getString(message));
    }

    public static void showLongSuccess(Context context, String content) {
        Context appContext = context.getApplicationContext();
        if (toast == null) {
            initViews(appContext);
        }

        contentText.setText(content);
        subContentText.setVisibility(View.GONE);
        setIcon(appContext, IconType.COMPLETE, iconView);

        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showLongError(Context context, int message) {
        showLongError(context, context.getResources().getString(message));
    }

    public static void showLongError(Context context, String content) {
        Context appContext = context.getApplicationContext();
        if (toast == null) {
            initViews(appContext);
        }

        contentText.setText(content);
        subContentText.setVisibility(View.GONE);
        setIcon(appContext, IconType.ERROR, iconView);

        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * The only method that shows the sub text; it stays visible until a call to any other show
     * method hides it again.
     */
    public static void showInfoDetail(Context context, String title, String subContent) {
        Context appContext = context.getApplicationContext();
        if (toast == null) {
            initViews(appContext);
        }

        contentText.setText(title);
        subContentText.setText(subContent);
        subContentText.setVisibility(View.VISIBLE);
        setIcon(appContext, IconType.INFO, iconView);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The names the pages call: show, showToast, showMessage and showShort give the info toast,
     * showWarning the error toast.
     */
    public static void show(Context context, String content) {
        showInfo(context, content);
    }

    public static void showToast(Context context, String content) {
        showInfo(context, content);
    }

    public static void showMessage(Context context, String content) {
        showInfo(context, content);
    }

    public static void showShort(Context context, String content) {
        showInfo(context, content);
    }

    /**
     * Resource-id form of the same info toast, resolved through showInfo(Context, int).
     */
    public static void showToastRes(Context context, int message) {
        showInfo(context, message);
    }

    public static void showWarning(Context context, String content) {
        showError(context, content);
    }
}
