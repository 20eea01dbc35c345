/*
 * Second step of the chain: when the overlay permission was requested and is not yet allowed, it
 * passes the choice to the reason or settings callback with an ExplainScope holding this task;
 * otherwise it finishes at once. Through that scope's task, requestAgain opens the overlay
 * settings page via InvisibleFragment, which on return records the grant or denial and calls
 * finish, starting the write-settings step.
 */
package com.permissionx.guolindev.d

import android.Manifest
import android.os.Build
import android.provider.Settings

/**
 * Checks the overlay (draw over other apps) permission, which cannot be granted through the normal
 * runtime request flow.
 */
class RequestSystemAlertWindowPermission(permissionBuilder: PermissionBuilder) : BaseTask(permissionBuilder) {

    override fun request() {
        // When builder.shouldRequestSystemAlertWindowPermission() is false this step is skipped and
        // the chain moves on through finish().
        if (builder.shouldRequestSystemAlertWindowPermission()) {
            // Both the device and builder.targetSdkVersion() must be at least M before
            // canDrawOverlays can be called. Below M the permission is treated as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && builder.targetSdkVersion() >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(builder.activity)) {
                    finish()
                } else {
                    // A one-element list, because the callbacks take a list of names.
                    val permissions = mutableListOf(Manifest.permission.SYSTEM_ALERT_WINDOW)
                    val forwardToSettingsCallback = builder.forwardToSettingsCallback
                    // When neither callback is set, the missing permission is not reported and the
                    // chain still continues.
                    if (forwardToSettingsCallback != null || builder.explainReasonCallback != null) {
                        val explainReasonCallback = builder.explainReasonCallback
                        if (explainReasonCallback != null) {
                            // The reason callback takes precedence over the forward callback when
                            // both are set.
                            explainReasonCallback.onExplainReason(explainScope(), permissions, true)
                        } else {
                            // Cannot be null here: the outer check needs one callback to be set,
                            // and explainReasonCallback was null.
                            forwardToSettingsCallback!!.onForwardToSettings(explainScope(), permissions)
                        }
                    } else {
                        finish()
                    }
                }
            } else {
                // Recorded as granted and removed from special, so it counts as handled before the
                // next step runs.
                builder.granted.add(Manifest.permission.SYSTEM_ALERT_WINDOW)
                builder.special.remove(Manifest.permission.SYSTEM_ALERT_WINDOW)
                finish()
            }
        } else {
            finish()
        }
    }

    override fun requestAgain(permissions: List<String>) {
        // The list is not used; the page opened always covers only the overlay permission.
        builder.requestSystemAlertWindowPermission(this)
    }

}
