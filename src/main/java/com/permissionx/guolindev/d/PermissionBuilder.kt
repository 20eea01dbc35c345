/*
 * Holds the shared state of one request and wires its steps: request builds a fresh chain of three
 * tasks and starts it, each task reads and updates normal, special, granted and denied, and finish
 * reports the outcome. Tasks reach the system only through requestNormal and the two settings
 * methods, which all go through the activity's InvisibleFragment.
 */
package com.permissionx.guolindev.d

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.InvisibleFragment
import com.permissionx.guolindev.RequestCallback

/**
 * One permission request: the permissions asked for, what has been granted or denied so far, and
 * the steps (runtime permissions, then the overlay and write-settings permissions) run in order.
 */
class PermissionBuilder(
    @JvmField val activity: FragmentActivity,
    normalPermissions: Set<String>,
    specialPermissions: Set<String>
) {
    /** Called with the special permissions that must be granted in the system settings. */
    @JvmField var forwardToSettingsCallback: ForwardToSettingsCallback? = null

    /** Called to explain why permissions are needed before asking again. */
    @JvmField var explainReasonCallback: ExplainReasonCallback? = null

    /**
     * A copy of the constructor's set, so later changes here never touch the caller's set.
     */
    @JvmField val normal: MutableSet<String> = LinkedHashSet(normalPermissions)

    /** Special permissions still to be handled. */
    @JvmField val special: MutableSet<String> = LinkedHashSet(specialPermissions)

    /** Permissions granted so far. */
    @JvmField val granted: MutableSet<String> = LinkedHashSet()

    /** Permissions denied so far. */
    @JvmField val denied: MutableSet<String> = LinkedHashSet()

    /**
     * Set by request and read only by finish.
     */
    private var callback: RequestCallback? = null

    fun request(callback: RequestCallback) {
        this.callback = callback
        // A new chain for each call, while granted and denied keep whatever earlier calls
        // recorded.
        val first = RequestNormalPermission(this)
        val overlay = RequestSystemAlertWindowPermission(this)
        val writeSettings = RequestWriteSettingsPermission(this)
        first.next = overlay
        overlay.next = writeSettings
        // Only the first step starts here; each later one starts from the finish of the step
        // before it.
        first.request()
    }

    /** Whether the overlay permission was asked for. */
    fun shouldRequestSystemAlertWindowPermission(): Boolean = special.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)

    /** Whether the write-settings permission was asked for. */
    fun shouldRequestWriteSettingsPermission(): Boolean = special.contains(Manifest.permission.WRITE_SETTINGS)

    /** The app's target SDK version. */
    fun targetSdkVersion(): Int = activity.applicationInfo.targetSdkVersion

    /** Opens the overlay settings page for [task]; the task goes on when the user comes back. */
    fun requestSystemAlertWindowPermission(task: BaseTask) {
        fragment().requestSpecial(this, Manifest.permission.SYSTEM_ALERT_WINDOW, task)
    }

    /** Opens the write-settings page for [task]; the task goes on when the user comes back. */
    fun requestWriteSettingsPermission(task: BaseTask) {
        fragment().requestSpecial(this, Manifest.permission.WRITE_SETTINGS, task)
    }

    internal fun requestNormal(permissions: List<String>, task: BaseTask) {
        fragment().requestNormal(this, permissions, task)
    }

    internal fun finish() {
        // allGranted is true exactly when nothing was recorded as denied; the lists are copies, so
        // later changes to the sets do not reach the callback.
        callback?.onResult(denied.isEmpty(), ArrayList(granted), ArrayList(denied))
    }

    /**
     * Finds the fragment already attached to the activity or adds one, so every request from this
     * builder shares it.
     */
    private fun fragment(): InvisibleFragment = InvisibleFragment.attach(activity)
}

/** Explains why [deniedList] is needed; [beforeRequest] is true before the first request. */
fun interface ExplainReasonCallback {
    /**
     * The two settings steps pass beforeRequest as true.
     */
    fun onExplainReason(scope: ExplainScope, deniedList: List<String>, beforeRequest: Boolean)
}

/** Tells the user to grant [deniedList] in the system settings. */
fun interface ForwardToSettingsCallback {
    fun onForwardToSettings(scope: ExplainScope, deniedList: List<String>)
}

/** The step a reason or settings callback was called from. */
class ExplainScope(@JvmField val builder: PermissionBuilder, @JvmField val task: BaseTask)
