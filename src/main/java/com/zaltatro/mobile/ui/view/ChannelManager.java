/*
 * Process-wide singleton that remembers which voice chat was minimised and shows a floating button
 * that reopens it. show first clears any earlier button and info. It then copies the channel, team
 * id and team name into the shared ChatInfo, and adds the button as an overlay window when the app
 * may draw over other apps. Without that permission the info is still kept, but no button appears.
 * A tap reopens the team chat when a team id was given, and the channel chat otherwise. dismiss
 * removes the button and resets the info.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.ChatInfo;
import com.zaltatro.mobile.ui.activity.ChannelChatActivity;
import com.zaltatro.mobile.ui.activity.ChatDetailActivity;

/**
 * The voice chat that was made small ("收起"): its channel, team id and name, and a floating button
 * over the app (where the app may draw over other apps) that opens the chat again. Only one chat
 * is small at a time; an empty channel means none.
 */
public class ChannelManager {

    private static final ChannelManager INSTANCE = new ChannelManager();

    /**
     * getChatInfo always returns this same object; show and dismiss overwrite it in place, so a
     * held reference reflects later changes.
     */
    private final ChatInfo chatInfo = new ChatInfo();
    private View floatingView;

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public void show(Context context, ChatInfo info) {
        dismiss();
        chatInfo.channel = info.channel;
        chatInfo.teamId = info.teamId;
        chatInfo.teamName = info.teamName;
        // The application context lets the button outlive the activity that minimised the chat.
        final Context app = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(app)) {
            return;
        }
        TextView button = new TextView(app);
        button.setText(TextUtils.isEmpty(info.teamName) ? app.getString(R.string.channel_float_text) : info.teamName);
        button.setBackgroundResource(R.drawable.bg_channel_float);
        button.setTextColor(app.getResources().getColor(R.color.white));
        // The values are copied into locals, so the click opens the chat the button was made for
        // even if the caller's info or chatInfo change later.
        final String channel = info.channel;
        final String teamId = info.teamId;
        final String teamName = info.teamName;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(teamId)) {
                    ChannelChatActivity.startWithOption(app, channel, false);
                } else {
                    ChatDetailActivity.start(app, channel, teamId, teamName, false);
                }
            }
        });
        // TYPE_PHONE is used below Android O, where TYPE_APPLICATION_OVERLAY does not exist.
        // FLAG_NOT_FOCUSABLE leaves key input to the windows beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(button, params);
        floatingView = button;
    }

    /** Removes the floating button; no chat is small any more. */
    public void dismiss() {
        // The window manager comes from the button's own context, which is the application context
        // the button was added with.
        if (floatingView != null) {
            ((WindowManager) floatingView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(floatingView);
            floatingView = null;
        }
        chatInfo.reset();
    }
}
