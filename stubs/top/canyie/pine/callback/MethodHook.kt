// Stand-in for Pine's MethodHook (top.canyie.pine:core); see top/canyie/pine/Pine.kt.
package top.canyie.pine.callback

import top.canyie.pine.Pine

abstract class MethodHook {

    /**
     * Pine's MethodHook also has afterCall, which this stub does not define.
     */
    open fun beforeCall(callFrame: Pine.CallFrame) {
    }

    class Unhook(private val remove: () -> Unit) {
        fun unhook() {
            remove()
        }
    }
}

abstract class MethodReplacement : MethodHook() {

    companion object {
        @JvmField
        val DO_NOTHING: MethodReplacement = object : MethodReplacement() {
            override fun beforeCall(callFrame: Pine.CallFrame) {
                callFrame.result = null
            }
        }
    }
}
