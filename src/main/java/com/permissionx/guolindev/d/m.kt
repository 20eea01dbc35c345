package com.permissionx.guolindev.d

import android.Manifest
import android.os.Build
import android.provider.Settings

class m(permissionBuilder: f) : a_2(permissionBuilder) {

    override fun d() {
        // When a.d() is false this step is skipped and the chain moves on through c().
        if (a.d()) {
            // Both the device and a.i() must be at least M before Settings.System.canWrite can be
            // called. Below M the permission is treated as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && a.i() >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(a.activity)) {
                    c()
                } else {
                    val permissions = mutableListOf(Manifest.permission.WRITE_SETTINGS)
                    val forwardToSettingsCallback = a.o
                    // When neither callback is set, the missing permission is not reported and the
                    // chain still continues.
                    if (forwardToSettingsCallback != null || a.p != null) {
                        val explainReasonCallback = a.p
                        if (explainReasonCallback != null) {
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
                a.i.add(Manifest.permission.WRITE_SETTINGS)
                a.e.remove(Manifest.permission.WRITE_SETTINGS)
                c()
            }
        } else {
            c()
        }
    }

    override fun a(permissions: List<String>) {
        a.c(this)
    }

}
