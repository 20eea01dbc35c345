package com.zaltatro.mobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.mobile.R;

/**
 * 上报的现场记录：一张照片和一段录音。各自处在“去拍/去录”或“已有”的状态。
 */
public class SceneRecorder extends LinearLayout {

    public enum Photo {
        Take, Taken
    }

    public enum Audio {
        Take, Recorded
    }

    final ImageView photoView;
    final TextView audioView;
    final View deleteAudioView;
    private Photo photoState = Photo.Take;
    private Audio audioState = Audio.Take;

    public SceneRecorder(Context context) {
        this(context, null);
    }

    public SceneRecorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_scene_recorder, this, true);
        photoView = findViewById(R.id.zdc_id_scene_photo);
        audioView = findViewById(R.id.zdc_id_scene_audio);
        deleteAudioView = findViewById(R.id.zdc_id_scene_audio_delete);
        setPhotoState(Photo.Take).setAudioState(Audio.Take);
    }

    public SceneRecorder setPhotoState(Photo state) {
        photoState = state;
        if (state == Photo.Take) {
            photoView.setImageResource(R.drawable.ic_scene_take_photo);
        }
        return this;
    }

    public SceneRecorder setAudioState(Audio state) {
        audioState = state;
        if (state == Audio.Take) {
            audioView.setText(R.string.scene_record_audio);
        }
        deleteAudioView.setVisibility(state == Audio.Recorded ? VISIBLE : GONE);
        return this;
    }

    public Photo getPhotoState() {
        return photoState;
    }

    public Audio getAudioState() {
        return audioState;
    }
}
