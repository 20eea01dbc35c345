/*
 * Push SDK entry points: one-time setup with the application, then login with the user's phone and
 * id.
 */
package com.zaltatro.pushsdk;

import android.app.Activity;
import android.app.Application;

public interface PushInitializer {
    void init(Application application, int type, String appKey);
    void login(Activity activity, String phone, String userId);
}
