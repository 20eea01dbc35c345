package com.permissionx.guolindev.d

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** The runtime permissions step: asks for the ones not granted yet. */
internal class RequestNormalPermission(permissionBuilder: f) : a_2(permissionBuilder) {

    override fun d() {
        val missing = a.normal.filter {
            ContextCompat.checkSelfPermission(a.activity, it) != PackageManager.PERMISSION_GRANTED
        }
        a.i.addAll(a.normal.filter { it !in missing })
        if (missing.isEmpty()) {
            c()
        } else {
            a.requestNormal(missing, this)
        }
    }

    override fun a(permissions: List<String>) {
        a.requestNormal(permissions, this)
    }
}
