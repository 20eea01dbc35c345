/*
 * Entry point for permission requests: init wraps the activity, and permissions splits the names
 * into runtime and settings-granted sets for a new PermissionBuilder.
 */
package com.permissionx.guolindev

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.d.PermissionBuilder

/**
 * Runtime permission requests: `PermissionX.init(activity).permissions(list).request { allGranted, granted, denied -> }`.
 */
object PermissionX {

    @JvmStatic
    fun init(activity: FragmentActivity?): PermissionMediator = PermissionMediator(activity!!)
}

class PermissionMediator(private val activity: FragmentActivity) {

    /** SYSTEM_ALERT_WINDOW and WRITE_SETTINGS are granted in the system settings; the rest at run time. */
    fun permissions(permissions: List<String>): PermissionBuilder {
        val special = permissions.filter {
            it == Manifest.permission.SYSTEM_ALERT_WINDOW || it == Manifest.permission.WRITE_SETTINGS
        }
        // Duplicates collapse and order is kept: [CAMERA, SYSTEM_ALERT_WINDOW, CAMERA] gives
        // normal {CAMERA} and special {SYSTEM_ALERT_WINDOW}.
        return PermissionBuilder(activity, LinkedHashSet(permissions - special.toSet()), LinkedHashSet(special))
    }
}

fun interface RequestCallback {
    fun onResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>)
}
