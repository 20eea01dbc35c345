package com.permissionx.guolindev.d

import android.Manifest
import android.os.Build
import android.provider.Settings

/**
 * Checks the overlay (draw over other apps) permission, which cannot be granted through the normal
 * runtime request flow.
 */
class l(permissionBuilder: f) : a_2(permissionBuilder) {

    override fun d() {
        // When a.c() is false this step is skipped and the chain moves on through c().
        if (a.c()) {
            // Both the device and a.i() must be at least M before canDrawOverlays can be called.
            // Below M the permission is treated as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && a.i() >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(a.activity)) {
                    c()
                } else {
                    val permissions = mutableListOf(Manifest.permission.SYSTEM_ALERT_WINDOW)
                    val forwardToSettingsCallback = a.o
                    // When neither callback is set, the missing permission is not reported and the
                    // chain still continues.
                    if (forwardToSettingsCallback != null || a.p != null) {
                        val explainReasonCallback = a.p
                        if (explainReasonCallback != null) {
                            // The reason callback takes precedence over the forward callback when
                            // both are set.
                            explainReasonCallback.a(a(), permissions, true)
                        } else {
                            // Cannot be null here: the outer check needs one callback to be set,
                            // and p was null.
                            forwardToSettingsCallback!!.a(a(), permissions)
                        }
                    } else {
                        c()
                    }
                }
            } else {
                a.i.add(Manifest.permission.SYSTEM_ALERT_WINDOW)
                a.e.remove(Manifest.permission.SYSTEM_ALERT_WINDOW)
                c()
            }
        } else {
            c()
        }
    }

    override fun a(permissions: List<String>) {
        a.b(this)
    }

}
