/*
 * Process-wide holder for a lazily built map of recording and recognition settings. The nested
 * holder class creates the single instance on the first getInstance call, and readResolve replaces
 * any deserialized copy with it. loadConfigs fills the map once, and getOutFile reads the
 * recording path from it.
 */
package com.zaltatro.mobile.tts;

import android.content.Context;

import com.zaltatro.mobile.utils.AppDirectory;
import com.zaltatro.mobile.utils.FileProviderHelper;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RecognizerConfig implements Serializable {

    private Map<String, Object> recognizeConfigs;

    private static final class SingletonHolder {
        private static final RecognizerConfig INSTANCE = new RecognizerConfig();
    }

    private RecognizerConfig() {
    }

    public static RecognizerConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 禁止反序列化额外构造一个用来创建
     */
    private Object readResolve() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized String getOutFile(Context context) {
        loadConfigs(context);
        if (recognizeConfigs != null) {
            return (String) recognizeConfigs.get("outfile");
        }
        return null;
    }

    /**
     * Synchronized so that two threads cannot both see an empty map and fill it at the same time.
     * The map is returned itself, not a copy, so one caller's changes reach every later user. A
     * caller that empties it makes the next call write the defaults again.
     */
    public synchronized Map<String, Object> loadConfigs(Context context) {
        if (recognizeConfigs == null) {
            recognizeConfigs = new HashMap<>();
        }
        if (recognizeConfigs.isEmpty()) {
            // 设置是否需要音量的回调
            recognizeConfigs.put("accept-audio-volume", false);
            recognizeConfigs.put("vad.endpoint-timeout", 0);
            // 录音保存路径
            String outPutFile = (new File(AppDirectory.getDirectory(context, "/audiorecorder/"), "sceneaudio.pcm")).getAbsolutePath();
            FileProviderHelper.prepareFile(outPutFile);
            recognizeConfigs.put("outfile", outPutFile);

            // 是否获取音频数据
            recognizeConfigs.put("accept-audio-data",true);
        }
        return recognizeConfigs;
    }

}
