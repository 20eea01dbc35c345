/*
 * Runs the platform permission flows for a PermissionBuilder from a fragment with no view,
 * attached once per activity. Before each request it stores the builder and current BaseTask; the
 * matching result callback records answers in the builder's granted and denied sets, then calls
 * task.finish() so the chain moves to its next step. Because attach reuses the one fragment, each
 * new request overwrites the stored builder and task.
 */
package com.permissionx.guolindev

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.d.BaseTask
import com.permissionx.guolindev.d.PermissionBuilder

/**
 * A fragment without a view that asks for permissions and opens the settings pages on behalf of a
 * request, and hands each result back to the step that asked.
 */
class InvisibleFragment : Fragment() {

    /**
     * Set by requestNormal or requestSpecial; a fragment that never got them ignores every result.
     */
    private var builder: PermissionBuilder? = null
    private var task: BaseTask? = null
    /**
     * The special permission whose settings page is open, checked again in onActivityResult.
     */
    private var special: String? = null

    internal fun requestNormal(builder: PermissionBuilder, permissions: List<String>, task: BaseTask) {
        this.builder = builder
        this.task = task
        @Suppress("DEPRECATION")
        requestPermissions(permissions.toTypedArray(), REQUEST_NORMAL)
    }

    internal fun requestSpecial(builder: PermissionBuilder, permission: String, task: BaseTask) {
        this.builder = builder
        this.task = task
        this.special = permission
        val action = if (permission == Manifest.permission.SYSTEM_ALERT_WINDOW) {
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION
        } else {
            Settings.ACTION_MANAGE_WRITE_SETTINGS
        }
        // The package: URI opens this app's own entry on the settings page.
        val intent = Intent(action, Uri.parse("package:" + requireActivity().packageName))
        @Suppress("DEPRECATION")
        startActivityForResult(intent, REQUEST_SPECIAL)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val b = builder ?: return
        if (requestCode != REQUEST_NORMAL) return
        // grantResults can be shorter than permissions, such as empty when the request is
        // interrupted; getOrNull makes a missing entry a denial.
        permissions.forEachIndexed { index, permission ->
            if (grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED) {
                b.granted.add(permission)
                // A grant drops an earlier denial of the same permission, so a successful
                // requestAgain leaves it only in granted.
                b.denied.remove(permission)
            } else {
                b.denied.add(permission)
            }
        }
        task?.finish()
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val b = builder ?: return
        val permission = special ?: return
        if (requestCode != REQUEST_SPECIAL) return
        // resultCode is not used; the answer comes from the current Settings state, and below M
        // the permission counts as granted.
        val granted = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) true
        else if (permission == Manifest.permission.SYSTEM_ALERT_WINDOW) Settings.canDrawOverlays(requireContext())
        else Settings.System.canWrite(requireContext())
        if (granted) b.granted.add(permission) else b.denied.add(permission)
        // Removing it from special marks it as handled for this request.
        b.special.remove(permission)
        task?.finish()
    }

    companion object {
        private const val TAG = "PermissionXInvisibleFragment"
        private const val REQUEST_NORMAL = 1
        private const val REQUEST_SPECIAL = 2

        internal fun attach(activity: FragmentActivity): InvisibleFragment {
            val fm = activity.supportFragmentManager
            val existing = fm.findFragmentByTag(TAG)
            if (existing is InvisibleFragment) return existing
            val fragment = InvisibleFragment()
            // commitNow adds the fragment synchronously, so a request can start on it straight
            // away; allowing state loss lets this run after the activity saved its state.
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
            return fragment
        }
    }
}
