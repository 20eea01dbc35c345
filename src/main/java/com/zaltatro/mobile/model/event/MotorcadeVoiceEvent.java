/*
 * Event pairing a type code with a boolean result.
 */
package com.zaltatro.mobile.model.event;

import java.io.Serializable;

public class MotorcadeVoiceEvent implements Serializable {

    public static final int MODIFY_SOUND_REQUEST = 0;//选择音效时的事件
    public static final int MODIFY_SOUND_RESULT = 1;//音效设置后的事件
    public static final int MODIFY_MIC_REQUEST = 2;//通话权限变化时的事件

    public int type;//事件类型 MODIFY_SOUND_REQUEST / MODIFY_SOUND_RESULT / MODIFY_MIC_REQUEST
    public boolean result;//事件结果

    /**
     * Stores type as given, without checking it against the three constants 0, 1 and 2.
     */
    public MotorcadeVoiceEvent(int type, boolean result) {
        this.type = type;
        this.result = result;
    }
}
