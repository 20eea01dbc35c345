/*
 * Each step keeps a link to the one after it; PermissionBuilder.request wires three steps this way
 * and starts the first.
 */
package com.permissionx.guolindev.d

/**
 * One step of a permission request. [request] runs the step; [finish] ends it and starts the next
 * one, or reports the result after the last step; [requestAgain] with a list asks for those
 * permissions again.
 */
abstract class BaseTask(@JvmField val builder: PermissionBuilder) {

    /**
     * Null on the last step, where finish hands over to builder.finish and the user's callback.
     */
    internal var next: BaseTask? = null

    abstract fun request()

    abstract fun requestAgain(permissions: List<String>)

    fun explainScope(): ExplainScope = ExplainScope(builder, this)

    fun finish() {
        val following = next
        if (following != null) following.request() else builder.finish()
    }
}
