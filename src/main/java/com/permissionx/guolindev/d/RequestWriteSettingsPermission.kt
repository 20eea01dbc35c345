/*
 * Third and last step: the same shape as the overlay step, but for WRITE_SETTINGS, checked with
 * Settings.System.canWrite and sent to the write-settings page. Its finish has no next step, so it
 * ends the request through builder.finish and the user's callback. The ExplainScope given to a
 * callback holds this task, so requestAgain from there opens the write-settings page, and coming
 * back from it finishes the whole request.
 */
package com.permissionx.guolindev.d

import android.Manifest
import android.os.Build
import android.provider.Settings

class RequestWriteSettingsPermission(permissionBuilder: PermissionBuilder) : BaseTask(permissionBuilder) {

    override fun request() {
        // When builder.shouldRequestWriteSettingsPermission() is false this step is skipped and the
        // chain moves on through finish().
        if (builder.shouldRequestWriteSettingsPermission()) {
            // Both the device and builder.targetSdkVersion() must be at least M before
            // Settings.System.canWrite can be called. Below M the permission is treated as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && builder.targetSdkVersion() >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(builder.activity)) {
                    finish()
                } else {
                    val permissions = mutableListOf(Manifest.permission.WRITE_SETTINGS)
                    val forwardToSettingsCallback = builder.forwardToSettingsCallback
                    // When neither callback is set, the missing permission is not reported and the
                    // chain still continues.
                    if (forwardToSettingsCallback != null || builder.explainReasonCallback != null) {
                        val explainReasonCallback = builder.explainReasonCallback
                        if (explainReasonCallback != null) {
                            // beforeRequest is true because this step has not yet opened the
                            // settings page.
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
                // Recorded as granted and dropped from special, so the final granted list includes
                // it.
                builder.granted.add(Manifest.permission.WRITE_SETTINGS)
                builder.special.remove(Manifest.permission.WRITE_SETTINGS)
                finish()
            }
        } else {
            finish()
        }
    }

    override fun requestAgain(permissions: List<String>) {
        // Ignores the list; the settings page and InvisibleFragment.onActivityResult decide the
        // outcome.
        builder.requestWriteSettingsPermission(this)
    }

}
