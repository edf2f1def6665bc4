package com.cydator.sdk.feature.pine

import android.opengl.GLSurfaceView
import android.util.Log

import com.cydator.sdk.feature.view.GmSpaceGameFloatWindowView

import top.canyie.pine.Pine
import top.canyie.pine.callback.MethodHook
import top.canyie.pine.callback.MethodReplacement

object PineManager {

    private var isGlSurfaceViewHooked = false

    private val surfaceViewUnhooks = ArrayList<MethodHook.Unhook>()

    /**
     * GLSurfaceView.onPause() is skipped while the view sits in the floating window, so the game's
     * own pause when its activity goes to the background does not stop drawing there.
     */
    fun hookGlSurfaceView() {
        if (isGlSurfaceViewHooked) return
        isGlSurfaceViewHooked = true
        Pine.hook(GLSurfaceView::class.java.getDeclaredMethod("onPause"), object : MethodHook() {
            override fun beforeCall(callFrame: Pine.CallFrame) {
                if ((callFrame.thisObject as GLSurfaceView).rootView is GmSpaceGameFloatWindowView) {
                    Log.d("iichen", ">>>>>>>>>>>> GLSurfaceView onPause skipped in float window")
                    callFrame.result = null
                }
            }
        })
    }

    /**
     * Each method of hookClassName named in the ';'-separated hookMethods does nothing until
     * unHookSurfaceViewPause.
     */
    fun hookSurfaceViewPause(viewClass: Class<*>, hookClassName: String, hookMethods: String) {
        val hookClass = try {
            Class.forName(hookClassName, false, viewClass.classLoader)
        } catch (e: ClassNotFoundException) {
            Log.d("iichen", ">>>>>>>>>>>> hookSurfaceViewPause ClassNotFoundException 异常 ${e.message}")
            return
        }
        hookMethods.split(";").filter { it.isNotEmpty() }.forEach { name ->
            val methods = hookClass.declaredMethods.filter { it.name == name }
            if (methods.isEmpty()) Log.d("iichen", ">>>>>>>>>>>> hookSurfaceViewPause 未找到 $name")
            methods.forEach { surfaceViewUnhooks.add(Pine.hook(it, MethodReplacement.DO_NOTHING)) }
        }
    }

    fun unHookSurfaceViewPause() {
        surfaceViewUnhooks.forEach { it.unhook() }
        surfaceViewUnhooks.clear()
    }
}
