package com.permissionx.guolindev.d

/**
 * One step of a permission request. [d] runs the step; [c] ends it and starts the next one, or
 * reports the result after the last step; [a] with a list asks for those permissions again.
 */
abstract class a_2(@JvmField val a: f) {

    internal var next: a_2? = null

    abstract fun d()

    abstract fun a(permissions: List<String>)

    fun a(): ExplainScope = ExplainScope(a, this)

    fun c() {
        val following = next
        if (following != null) following.d() else a.finish()
    }
}
