/*
 * Builds a dialog holding a single press-and-hold label that records raw 16-bit mono PCM at 16 kHz
 * from the microphone into a timestamped .pcm file. A press starts an AudioRecord and a background
 * thread that copies samples to the file until the shared volatile recording flag is cleared.
 * Releasing or cancelling the touch clears the flag and dismisses the dialog. Once the thread has
 * closed the file and released the recorder, it posts to the main thread either onRecordFinish,
 * with whole seconds elapsed and the path, or onRecordFail when nothing was written. setCallback
 * must be called before the dialog is used.
 */
package com.zaltatro.mobile.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.mobile.utils.AppDirectory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 按住说话：按下开始录音（16 kHz 单声道 16 位 PCM，写入缓存下的 audiorecorder 目录），松开结束，
 * 交回时长（秒）和文件路径。没有识别引擎，所以不回报识别文字。
 */
public class RecordDialog {

    public interface RecordCallback {
        void onRecordStart();

        void onRecordStop();

        void onRecordFinish(int duration, String filePath);

        void onRecordFail();

        void onSpeechResult(String resultText);
    }

    private static final int SAMPLE_RATE = 16000;

    private final Context context;
    private RecordCallback callback;
    /**
     * Written by the touch handler on the main thread and polled by the recording thread; volatile
     * makes the release visible to that loop.
     */
    private volatile boolean recording;

    public RecordDialog(Context context) {
        this.context = context;
    }

    public RecordDialog setCallback(RecordCallback callback) {
        this.callback = callback;
        return this;
    }

    @SuppressLint("ClickableViewAccessibility")
    public Dialog create() {
        final Dialog dialog = new Dialog(context);
        final TextView button = new TextView(context);
        button.setText("按住说话");
        button.setGravity(Gravity.CENTER);
        button.setPadding(48, 48, 48, 48);
        button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The file is named after the press time in milliseconds, so each recording
                    // gets its own file.
                    start(new File(AppDirectory.getDirectory(context, "/audiorecorder/"), System.currentTimeMillis() + ".pcm"));
                    button.setText("松开结束");
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // The recording thread reports the file once it has closed it.
                    recording = false;
                    callback.onRecordStop();
                    dialog.dismiss();
                }
                return true;
            }
        });
        dialog.setContentView(button);
        return dialog;
    }

    private void start(final File file) {
        final long startTime = System.currentTimeMillis();
        final int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record;
        try {
            // The buffer is at least 2048 bytes even when the reported minimum is smaller;
            // getMinBufferSize returns a negative error code for unsupported settings, and
            // Math.max lifts that to 2048 as well.
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 2048));
            record.startRecording();
        } catch (RuntimeException e) {
            callback.onRecordFail();
            return;
        }
        recording = true;
        callback.onRecordStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[Math.max(size, 2048)];
                try (OutputStream out = new FileOutputStream(file)) {
                    while (recording) {
                        // read blocks until audio arrives, so the loop sees a cleared flag after
                        // at most one more buffer.
                        int read = record.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Stopping and releasing in finally frees the microphone even when writing the
                    // file failed.
                    record.stop();
                    record.release();
                }
                // Whole seconds, rounded down, with a floor of 1. A 2.7 s press gives 2700 / 1000
                // = 2; a 0.4 s press gives 0, which is raised to 1. The start time is taken before
                // the recorder is created.
                final int duration = (int) Math.max(1, (System.currentTimeMillis() - startTime) / 1000);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty file, for example when no read returned data before release, is
                        // reported as a failure.
                        if (file.length() > 0) {
                            callback.onRecordFinish(duration, file.getAbsolutePath());
                        } else {
                            callback.onRecordFail();
                        }
                    }
                });
            }
        }).start();
    }
}
