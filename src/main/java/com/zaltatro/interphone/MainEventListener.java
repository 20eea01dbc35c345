/*
 * Callback that EventDispatcher invokes with each SDK event type and its Intent payload.
 */
package com.zaltatro.interphone;

import android.content.Intent;

import com.tencent.TMG.ITMGContext;

public interface MainEventListener {

    void onEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE event, Intent data);
}
