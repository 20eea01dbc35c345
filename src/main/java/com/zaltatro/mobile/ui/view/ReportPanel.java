/*
 * Vertical panel that inflates the report form and turns its taps into OnReportListener calls. The
 * listener does the work, such as taking a photo or recording, and feeds the results back through
 * setTakePhotoResult, showAudio and setRewardCoins. Report types are added as radio buttons, each
 * tagged with its ReportType, so getReportType reads the choice back from the checked button. The
 * audio button plays when SceneRecorder is in the Recorded state and records otherwise.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.enums.ReportType;

import java.util.List;

/**
 * 上报面板：上报类型（单选）、文字、现场照片与录音、悬赏金币和提交。按钮的动作交给
 * {@link OnReportListener}。
 */
public class ReportPanel extends LinearLayout implements View.OnClickListener {

    public interface OnReportListener {
        void onTakePhoto();

        void onRecordAudio();

        void onPlayAudio();

        void onDeleteAudio();

        void onReward();

        void onSubmit();
    }

    /**
     * Exposed to hosts; its photoView, audioView and deleteAudioView are wired to this panel's
     * click handler.
     */
    public final SceneRecorder sceneRecorder;
    private final RadioGroup typeGroup;
    private final EditText inputView;
    private final View rewardView;
    private final TextView rewardText;
    private final View submitView;
    private OnReportListener listener;
    /**
     * Last value passed to setRewardCoins and returned by getOldCoins; starts at 0.
     */
    private int coins;

    public ReportPanel(Context context) {
        this(context, null);
    }

    public ReportPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_report_panel, this, true);
        sceneRecorder = findViewById(R.id.zdc_id_scene_recorder);
        typeGroup = findViewById(R.id.zdc_id_report_types);
        inputView = findViewById(R.id.zdc_id_report_input);
        rewardView = findViewById(R.id.zdc_id_report_reward);
        rewardText = findViewById(R.id.zdc_id_report_reward_text);
        submitView = findViewById(R.id.zdc_id_report_submit);
        sceneRecorder.photoView.setOnClickListener(this);
        sceneRecorder.audioView.setOnClickListener(this);
        sceneRecorder.deleteAudioView.setOnClickListener(this);
        rewardView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    public void setOnReportListener(OnReportListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every tap is ignored.
        if (listener == null) {
            return;
        }
        if (v == sceneRecorder.photoView) {
            listener.onTakePhoto();
        } else if (v == sceneRecorder.audioView) {
            // A recorded audio plays; otherwise the tap records one.
            if (sceneRecorder.getAudioState() == SceneRecorder.Audio.Recorded) {
                listener.onPlayAudio();
            } else {
                listener.onRecordAudio();
            }
        } else if (v == sceneRecorder.deleteAudioView) {
            listener.onDeleteAudio();
        } else if (v == rewardView) {
            listener.onReward();
        } else if (v == submitView) {
            listener.onSubmit();
        }
    }

    public void setReportTypes(List<ReportType> types) {
        // Earlier buttons are removed first, so a second call replaces the choices instead of
        // adding to them.
        typeGroup.removeAllViews();
        for (ReportType type : types) {
            RadioButton button = new RadioButton(getContext());
            // Each button needs a unique id, because RadioGroup tracks the checked button by id
            // and getReportType looks it up by that id.
            button.setId(View.generateViewId());
            button.setText(type.getMsg());
            button.setTag(type);
            typeGroup.addView(button);
        }
    }

    /**
     * The checked type, or null when none is checked.
     */
    public ReportType getReportType() {
        // getCheckedRadioButtonId gives -1 when nothing is checked; findViewById finds no view for
        // -1, so the method returns null.
        View checked = typeGroup.findViewById(typeGroup.getCheckedRadioButtonId());
        return checked == null ? null : (ReportType) checked.getTag();
    }

    public void hideRewardView() {
        rewardView.setVisibility(GONE);
    }

    public void setTakePhotoResult(String path) {
        sceneRecorder.setPhotoState(SceneRecorder.Photo.Taken);
        // Decodes the whole file into a bitmap; a path that cannot be decoded gives null, which
        // leaves the image empty.
        sceneRecorder.photoView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    public void showAudio(String url, String duration) {
        // Switching to Recorded makes the next audio tap play instead of record; the duration text
        // is shown exactly as given.
        sceneRecorder.setAudioState(SceneRecorder.Audio.Recorded);
        sceneRecorder.audioView.setText(duration);
    }

    public String getInputString() {
        return inputView.getText().toString();
    }

    public int getOldCoins() {
        return coins;
    }

    public void setRewardCoins(int coins) {
        this.coins = coins;
        // The label is rebuilt from the count on every call through the report_reward_coins
        // format.
        rewardText.setText(getContext().getString(R.string.report_reward_coins, coins));
    }
}
