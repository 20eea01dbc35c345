/*
 * Pluggable context hook held by LinkageManager; LinkageHandler.showMessage forwards an activity
 * and a message through attachWithName.
 */
package com.zaltatro.mobile.linkage;

import android.content.Context;

public interface ContextLinkage extends LinkageMarker {

    /**
     * 初始化Context相关对象
     */
    void attach(Context context);

    /**
     * 带名称的Context联动
     *
     * @param name    TAG
     */
    void attachWithName(Context context, String name);
}
