/*
 * Control strip with a microphone toggle, a sound toggle and a chat entry, keeping two local
 * on/off flags in step with the VoiceManager singleton. Construction inflates the layout and
 * injects the annotated child views. It then sets closed icons as defaults, reads the current
 * state through loadState, and only after that attaches the click listeners. Mic and sound taps go
 * from onClick to handleClick, which logs a tracking event and asks VoiceManager to open or close.
 * The asynchronous callbacks then update the flags, the icons and the manager's stored state.
 * setGroupChatMode decides whether the mic button or the chat entry is visible.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitador.ui.helper.ToastHelper;
import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.voice.VoiceCallback;
import com.zaltatro.mobile.voice.VoiceManager;
import com.zaltatro.mobile.analytics.EventTracker;

public class CustomVoiceView extends LinearLayout implements View.OnClickListener {
    @From(R.id.page_panel_vocie_iv)
    public ImageView voiceIcon;
    @From(R.id.page_panel_sound_messview)
    public MessView soundMessView;
    @From(R.id.page_panel_mess_messview)
    public MessView messMessView;
    /**
     * Local copies of the sound and mic states; the update methods below write each change back to
     * VoiceManager.
     */
    private boolean soundOn = false;
    private boolean voiceOn = false;
    private VoiceActionListener listener;

    public CustomVoiceView(Context context) {
        this(context, null);
    }

    public CustomVoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        // Using this view as the root attaches the layout's children directly here;
        // Injector.inject fills the @From fields from those children, so it has to follow the
        // inflate call.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_voice_bottom, this);
        Injector.inject(this);
        soundMessView.setIconAndText(R.drawable.close_sound, R.string.sound, R.color.sound_tv);
        messMessView.setIconAndText(R.drawable.close_mess, R.string.chat, R.color.chat_tv);
        voiceIcon.setImageResource(R.drawable.close_voice);
        // The closed icons set above are only defaults; loadState replaces the mic and sound icons
        // with whatever VoiceManager currently reports.
        loadState();
    }

    /**
     * Reads both flags from VoiceManager and redraws; because updateVoiceView and updateSoundView
     * also call the setters, the same values are written straight back to the manager.
     */
    public void loadState() {
        soundOn = VoiceManager.getInstance().isSoundOpen();
        voiceOn = VoiceManager.getInstance().isVoiceOpen();
        updateVoiceView();
        updateSoundView();
    }

    /**
     * Forces both states off in VoiceManager and locally without calling closeVoice or closeSound,
     * so only the stored flags and the icons change.
     */
    public void resetState() {

        VoiceManager.getInstance().setSoundOpen(false);
        VoiceManager.getInstance().setVoiceOpen(false);

        soundOn = false;
        voiceOn = false;
        updateVoiceView();
        updateSoundView();
    }

    private void bindClickListeners() {
        messMessView.setOnClickListener(this);
        soundMessView.setOnClickListener(this);
        voiceIcon.setOnClickListener(this);
    }


    /**
     * Taps on the chat entry stop here; only the sound view and the mic icon reach handleClick.
     */
    @Override
    public void onClick(View v) {
        if (v != messMessView) {
            handleClick(v);
        }
    }

    /**
     * Each branch records a tracking event with a fixed id before toggling; a view that is neither
     * the sound view nor the mic icon does nothing.
     */
    private void handleClick(View v) {
        if (v == soundMessView) {
            EventTracker.track("30000080");
            toggleSound();
        } else if (v == voiceIcon) {
            EventTracker.track("30000081");
            toggleVoice();
        }
    }

    /**
     * Runs the tap path for the mic icon and then for the sound view, so each logs its event and
     * toggles as a user tap would.
     */
    public void simulateClicks() {
        View v = voiceIcon;
        onClick(v);
        v = soundMessView;
        onClick(v);
    }


    /**
     * Opens or closes based on the current flag, which only flips in onVoiceToggled after
     * VoiceManager reports success; on failure voiceOn and the icon stay as they were and a toast
     * is shown.
     */
    public void toggleVoice() {
        if (!voiceOn) {
            // 开麦
            VoiceManager.getInstance().openVoice(new VoiceCallback() {

                @Override
                public void onSuccess() {
                    onVoiceToggled();
                }

                @Override
                public void onFailure(int error) {
                    // 开麦失败
                    ToastHelper.show(AppEnvironment.getAppContext(), "开麦失败");
                }
            });

        } else {
            // 关麦
            VoiceManager.getInstance().closeVoice(new VoiceCallback() {
                @Override
                public void onSuccess() {
                    onVoiceToggled();
                }

                @Override
                public void onFailure(int error) {
                    // 关麦失败
                    ToastHelper.show(AppEnvironment.getAppContext(), "关麦失败");
                }
            });
        }
    }

    public void onVoiceError(int error) {

    }

    /**
     * The motorcade's chat mode: 0 talks by voice (the mic switch shows), any other value by text
     * (the chat entry shows instead).
     */
    public void setGroupChatMode(int groupChat) {
        voiceIcon.setVisibility(groupChat == 0 ? VISIBLE : GONE);
        messMessView.setVisibility(groupChat == 0 ? GONE : VISIBLE);
    }

    /**
     * Called from the success callbacks: inverts voiceOn (for example, false becomes true after
     * openVoice succeeds), then shows the matching mic icon and stores the new value in
     * VoiceManager.
     */
    private void onVoiceToggled() {
        voiceOn = !voiceOn;
        if (voiceOn) {
            voiceIcon.setImageResource(R.drawable.open_voice);
        } else {
            voiceIcon.setImageResource(R.drawable.close_voice);
        }
        VoiceManager.getInstance().setVoiceOpen(voiceOn);
    }


    /**
     * Shows the open or closed sound icon for soundOn and pushes the value to VoiceManager; the
     * label and colour are the same in both branches.
     */
    private void updateSoundView() {
        if (soundOn) {
            soundMessView.setIconAndText(R.drawable.open_sound, R.string.sound, R.color.sound_tv);
        } else {
            soundMessView.setIconAndText(R.drawable.close_sound, R.string.sound, R.color.sound_tv);
        }
        VoiceManager.getInstance().setSoundOpen(soundOn);
    }


    private void updateVoiceView() {
        if (voiceOn) {
            voiceIcon.setImageResource(R.drawable.open_voice);
        } else {
            voiceIcon.setImageResource(R.drawable.close_voice);
        }
        VoiceManager.getInstance().setVoiceOpen(voiceOn);
    }

    /**
     * Unlike the mic path, the flag flips before the request and the new value picks the
     * direction: starting from false, soundOn becomes true and openSound is called. On success the
     * icon is repainted and the value stored. On failure the flag is flipped back, so true returns
     * to false, and that value is stored while the icon is left as it was.
     */
    private void toggleSound() {
        soundOn = !soundOn;
        if (soundOn) {

            VoiceManager.getInstance().openSound(new VoiceCallback() {

                @Override
                public void onSuccess() {
                    soundMessView.setIconAndText(R.drawable.open_sound, R.string.sound, R.color.sound_tv);
                    VoiceManager.getInstance().setSoundOpen(soundOn);
                }

                @Override
                public void onFailure(int error) {
                    // Undoes the flip made before the request so the flag again matches the icon,
                    // which never changed.
                    soundOn = !soundOn;
                    VoiceManager.getInstance().setSoundOpen(soundOn);
                }
            });
        } else {

            VoiceManager.getInstance().closeSound(new VoiceCallback() {

                @Override
                public void onSuccess() {
                    VoiceManager.getInstance().setSoundOpen(soundOn);
                    soundMessView.setIconAndText(R.drawable.close_sound, R.string.sound, R.color.sound_tv);
                }

                @Override
                public void onFailure(int error) {
                    soundOn = !soundOn;
                    VoiceManager.getInstance().setSoundOpen(soundOn);
                }
            });
        }
    }

    /**
     * Changes only after a successful mic callback or through loadState and resetState, so it
     * reports the last confirmed mic state.
     */
    public boolean isVoiceOn() {
        return voiceOn;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setOnClickVoiceView(VoiceActionListener listener) {
        this.listener = listener;
    }


    public interface VoiceActionListener {
        public void onSuccess();

        public void onFailure();
    }
}
