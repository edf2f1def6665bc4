// Stand-in for Pine (top.canyie.pine:core), the ART method-hook runtime: Maven Central does not
// serve it and it needs ART. It keeps the hooks it is given and drops them on unhook; on a JVM it
// cannot change what a method does.
package top.canyie.pine

import java.lang.reflect.Member

import top.canyie.pine.callback.MethodHook

object Pine {

    private val hooks = ArrayList<Pair<Member, MethodHook>>()

    fun hook(method: Member, callback: MethodHook): MethodHook.Unhook {
        val hook = method to callback
        hooks.add(hook)
        return MethodHook.Unhook { hooks.remove(hook) }
    }

    class CallFrame(val thisObject: Any?) {
        var result: Any? = null
    }
}
