/*
 * First step of the chain: it asks only for the runtime permissions not yet held.
 */
package com.permissionx.guolindev.d

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** The runtime permissions step: asks for the ones not granted yet. */
internal class RequestNormalPermission(permissionBuilder: PermissionBuilder) : BaseTask(permissionBuilder) {

    override fun request() {
        val missing = builder.normal.filter {
            ContextCompat.checkSelfPermission(builder.activity, it) != PackageManager.PERMISSION_GRANTED
        }
        // Permissions already held go straight into granted; with none missing the step finishes
        // without showing any dialog.
        builder.granted.addAll(builder.normal.filter { it !in missing })
        if (missing.isEmpty()) {
            finish()
        } else {
            builder.requestNormal(missing, this)
        }
    }

    override fun requestAgain(permissions: List<String>) {
        // Asks again for exactly the given list, and the fragment's result callback then finishes
        // this step.
        builder.requestNormal(permissions, this)
    }
}
