/*
 * Moves a game's rendering view out of its activity into a floating overlay window, and later puts
 * it back. show() checks the pip mode and the overlay permission, then finds the target view under
 * the decor view and records its size, parent and child index. handleGameView pauses or hooks
 * rendering according to the view's type, reparents the view into floatWindow and sends the task
 * to the background once the window has laid out. The activity lifecycle callbacks registered in
 * show() drive the rest: a stop runs the stored resume action, and a resume dismisses the window
 * and puts the view back at its old index. Pausing and resuming go through reflection, both by
 * fixed method names and by config lists, and most reflective failures are only logged.
 */
package com.cydator.sdk.feature.utils

import android.app.Activity
import android.app.Application
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView

import com.cydator.sdk.common.base.log.GameHelperInnerLog
import com.cydator.sdk.feature.ext.Ext
import com.cydator.sdk.feature.ext.Ext.gmToast
import com.cydator.sdk.feature.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.listener.GmOnPermissionResult
import com.cydator.sdk.feature.model.GmSpacePipConfigItem
import com.cydator.sdk.feature.permission.PermissionUtils
import com.cydator.sdk.feature.pine.PineManager
import com.cydator.sdk.feature.view.GmSpaceGameFloatWindowView

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Serves as the app-wide lifecycle listener while a view is in the window, and as the permission
 * callback that retries show() once overlay permission is granted. The fields describe the last
 * view taken, and restore depends on them.
 */
internal class GmSpaceGamePipManager : Application.ActivityLifecycleCallbacks, GmOnPermissionResult {

    /**
     * The window's close callback restores with isResumed false, so the game view is also paused
     * after it goes back. The view is created lazily, on first use.
     */
    private val floatWindow by lazy { GmSpaceGameFloatWindowView { ifShow2DismissAndRestore(false) } }

    /**
     * Set only in show(), and kept after restore, so it still refers to the last captured view.
     */
    var gameView: View? = null
        private set

    /**
     * Restore adds the view back into this parent; when it is null, nothing is put back.
     */
    private var gameViewParent: ViewGroup? = null


    /**
     * Measured size when the view was found, or 0 if it had never been measured, passed to
     * initGameViewConfig.
     */
    private var originW = 0
    private var originH = 0


    /**
     * Position in the parent used on restore. indexOfChild gives -1 for a non-child, and addView
     * with -1 appends at the end.
     */
    private var index = -1

    /**
     * Set once the window finishes layout, run by the next activity stop, then cleared.
     */
    private var callOnResume: (() -> Unit)? = null

    /**
     * Kept so that permissionResult, which arrives later, can call show() again with the same
     * activity.
     */
    private var mActivity: Activity? = null

    /**
     * On grant, the whole show() flow restarts; on refusal, a toast asks the user to enable the
     * overlay permission and try again.
     */
    override fun permissionResult(isOpen: Boolean) {
        if (isOpen)
            mActivity?.let { show(it) }
        else
            "开启画中画需要相应悬浮窗权限，请打开后重试~".gmToast()
    }


    private fun isShow() = floatWindow.isShow

    /**
     * Acts only while the window is showing, so repeated resumes do nothing. It dismisses the
     * window, moves the view back to its old parent and index, and undoes the pause hooks for a
     * plain SurfaceView. When called from the close button, with isResumed false, it also pauses
     * the game and runs the configured pause methods.
     */
    private fun ifShow2DismissAndRestore(isResumed: Boolean) {
        if (isShow()) {
            floatWindow.dismiss()
            gameView?.also {
                floatWindow.removeContainerView(it)
                floatWindow.onDetachFromParent()
                // With no saved parent the view stays detached, but the callbacks below are still
                // unregistered.
                gameViewParent?.also { p ->
                    p.addView(it, index)
                    // GLSurfaceView is a SurfaceView subclass, so it is excluded here; only plain
                    // SurfaceViews had the config hook applied.
                    if (gameView is SurfaceView && gameView !is GLSurfaceView) {
                        // Hook SurfaceView
                        val item = GmSpacePipManager.getInstance().getHookSurfaceViewItem()
                        if (item?.isHookSurfaceView == true) {
                            PineManager.unHookSurfaceViewPause()
                            // hookMethods is a semicolon list of no-arg names: "stop;reset" calls
                            // stop() and then reset() on the parent. Names the parent class
                            // doesn't declare are only logged by invokeMethod.
                            item.hookMethods.split(";").map {
                                invokeMethod(gameViewParent!!, it)
                            }
                        }

                        // The parent gets focus false and pause; invokeGameViewOnResume sends it
                        // focus true and resume.
                        invokeWindowFocusChanged(gameViewParent!!, false)
                        invokeMethod(gameViewParent!!, "pause")
                    }
                    if (!isResumed) {
                        invokeGameViewOnPause(gameView!!)
                        invokeMethodByConfigOnPause()
                    }
                }
            }
            // Pairs with the register call in show(); after this, activity events no longer reach
            // floatWindow.
            GmLifecycleUtils.application.unregisterActivityLifecycleCallbacks(this)
        }
    }


    /**
     * Runs the pending action at most once; clearing it stops later activity stops from resuming
     * again.
     */
    private fun onResume() {
        callOnResume?.invoke()
        callOnResume = null
    }


    /**
     * Preconditions, checked in order: the pip mode, then the permission. The activity is stored
     * before the permission check so a later grant can retry. If no target view is found, nothing
     * changes and no callbacks are registered.
     */
    fun show(activity: Activity) {
        // Compared by string form, so an Int 1 and a String "1" both pass.
        if (GmSpacePipManager.getInstance().getPipMode().toString() != "1") {
            Ext.toast("当前游戏暂不支持小窗模式哦！")
            return
        }
        mActivity = activity
        if (!PermissionUtils.checkPermission(activity)) {
            PermissionUtils.requestPermission(activity, this)
            return
        }
        val application = GmLifecycleUtils.application

        val root = activity.window.decorView
        val time = System.currentTimeMillis()
        GmSpaceViewTreeManager.findTargetView(root)?.also {
            // Registered only when a target view is found, and never twice. It is unregistered when
            // a shown window is restored.
            application.unregisterActivityLifecycleCallbacks(this)
            application.registerActivityLifecycleCallbacks(this)
            // Taken before the view leaves its parent, while it still has its in-activity size.
            originW = it.measuredWidth
            originH = it.measuredHeight
            floatWindow.initGameViewConfig(originW, originH)
            gameView = it
            Log.d(
                "iichen",
                ">>>>>>>>>>>>>>>>>>>>>>>>>findTargetView ${getViewType(it)} $activity ${System.currentTimeMillis() - time}"
            )
            handleGameView(it, activity)
        }
    }


    /**
     * Used only in logs. GLSurfaceView is tested before SurfaceView because it is a subclass, and
     * the Tx check comes before WebView.
     */
    private fun getViewType(view: View) =
        when {
            view is GLSurfaceView -> "GLSurfaceView ${view.javaClass.name}"
            view is SurfaceView -> "SurfaceView ${view.javaClass.name}"
            GmSpaceViewTreeManager.isTxWebView(view) -> "tencent WebView ${view.javaClass.name}"
            view is WebView -> "WebView ${view.javaClass.name}"
            else -> "未知：${view.javaClass.name}"
        }


    /**
     * Parent and index are saved before removal because restore needs them. A null or
     * non-ViewGroup parent makes the cast throw, and the catch below leaves the view in place,
     * although gameView and the callbacks are already set.
     */
    private fun handleGameView(view: View, activity: Activity) {
        try {
            gameViewParent = view.parent as ViewGroup
            index = gameViewParent?.indexOfChild(view) ?: -1
            Log.d("iichen", ">>>>>>>>>>>>>>> gameViewParent ${gameViewParent?.javaClass?.name}")
            if (view is SurfaceView) {
                // The GL render thread is hooked and paused here; it is resumed later, after a
                // delay, by invokeGameViewOnResume.
                if (view is GLSurfaceView) {
                    // Hook GLSurfaceView
                    PineManager.hookGlSurfaceView()
                    view.onPause()
                } else {
                    //Hook SurfaceView
                    val item = GmSpacePipManager.getInstance().getHookSurfaceViewItem()
                    // The hook is installed only when config enables it; it names the class and
                    // methods, and restore removes it again.
                    if (item?.isHookSurfaceView == true) {
                        PineManager.hookSurfaceViewPause(view.javaClass, item.hookClassName, item.hookMethods)
                    }
                }
                // add fixedSize
                if (GmSpacePipManager.getInstance().isNeedFixedSize) {
                    // Fixes the surface buffer at the current width and height, so it keeps its
                    // in-activity size while the view is drawn smaller in the window.
                    view.holder.setFixedSize(view.width, view.height)
                }
            } else if (view is WebView || GmSpaceViewTreeManager.isTxWebView(view)) {
                handlerWebView(view)
            }
            // A view can have only one parent, so it must be removed before addContainerView adds
            // it.
            gameViewParent?.removeView(view)
            // Hidden until layout completes; the callback below shows it.
            floatWindow.gameViewContainerFl.visibility = View.GONE
            floatWindow.addContainerView(view)
            // Places the window at x 0 and half the screen height, e.g. y 1200 on a 2400px-tall
            // screen.
            floatWindow.updateParams(0, DisplayUtils.getScreenHeight(activity) / 2)
            // callOnResume is set before moveTaskToBack, because backgrounding stops the activity
            // and onActivityStopped then runs it, resuming the game inside the window.
            floatWindow.onLayoutFinished {
                callOnResume = {
                    invokeGameViewOnResume(view)
                }
                activity.moveTaskToBack(true)
                floatWindow.gameViewContainerFl.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            Log.d("iichen", ">>>>>>>>>>>>>>> handleGameView异常 ${e.message}")
        }
    }


    /**
     * Applies the same zoom and layout settings to a platform WebView directly and to a Tx WebView
     * by reflection. setInitialScale takes a percent, e.g. 50 for half size, and 0 for the
     * default.
     */
    private fun handlerWebView(view: View) {
        val webScale = GmSpacePipManager.getInstance().getWebScale()
        if (view is WebView) {
            try {
                view.setInitialScale(webScale)
                view.getSettings().setJavaScriptEnabled(true)
                view.getSettings().setSupportZoom(true)
                view.getSettings().setUseWideViewPort(true)
                view.getSettings().setBuiltInZoomControls(true)
                view.getSettings().setDisplayZoomControls(false)
                view.getSettings().setLoadWithOverviewMode(true)
                view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
                GameHelperInnerLog.d("iichen", ">>>>>>>>>>>>>>>handlerWebView url " + "  " + view.url)
            } catch (e: Exception) {
                Log.d("iichen", ">>>>>>>>>>>>>>handlerWebView 异常 " + e.message)
            }
        } else if (GmSpaceViewTreeManager.isTxWebView(view)) {
            try {
                // Nested so that a missing setInitialScale doesn't skip the settings below.
                try {
                    val setInitialScale: Method = view.javaClass.getDeclaredMethod(
                        "setInitialScale",
                        Int::class.javaPrimitiveType
                    )
                    setInitialScale.setAccessible(true)
                    setInitialScale.invoke(view, webScale)
                } catch (e: Exception) {
                    Log.d("iichen", ">>>>>>>>isTxWebView  setInitialScale " + e.message)
                }
                // getDeclaredMethod doesn't search superclasses, so this is null when the runtime
                // class doesn't declare getSettings itself, and then every setter is skipped.
                val settings = invokeMethod(view, "getSettings")
                settings?.let {
                    // Each setter is looked up on the settings' runtime class; the first one
                    // missing throws, and the outer catch skips the rest.
                    it.javaClass.getDeclaredMethod(
                        "setJavaScriptEnabled",
                        Boolean::class.javaPrimitiveType
                    ).invoke(it, true)
                    it.javaClass.getDeclaredMethod(
                        "setSupportZoom",
                        Boolean::class.javaPrimitiveType
                    ).invoke(it, true)
                    it.javaClass.getDeclaredMethod(
                        "setUseWideViewPort",
                        Boolean::class.javaPrimitiveType
                    ).invoke(it, true)
                    it.javaClass.getDeclaredMethod(
                        "setBuiltInZoomControls",
                        Boolean::class.javaPrimitiveType
                    ).invoke(it, true)
                    it.javaClass.getDeclaredMethod(
                        "setDisplayZoomControls", Boolean::class.javaPrimitiveType
                    ).invoke(it, false)
                    it.javaClass.getDeclaredMethod(
                        "setLoadWithOverviewMode",
                        Boolean::class.javaPrimitiveType
                    ).invoke(it, true)
                    // The LayoutAlgorithm enum is found among the nested classes by simple name,
                    // and SINGLE_COLUMN is passed reflectively because that type isn't known at
                    // compile time.
                    it.javaClass.declaredClasses.forEach { dc ->
                        if (dc.simpleName == "LayoutAlgorithm") {
                            val enumConstants = dc.enumConstants as Array<Enum<*>>
                            for (ec in enumConstants) {
                                if (ec.name == "SINGLE_COLUMN") {
                                    it.javaClass.getDeclaredMethod("setLayoutAlgorithm", ec.javaClass)
                                        .invoke(it, ec)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.d(
                    "iichen", ">>>>>>>>>>>>>>handlerTxWebView 异常 " + e.message
                )
            }
        }
    }


    /**
     * GLSurfaceView and WebView use their public onPause. Every other view, plain SurfaceView
     * included, gets a reflective onPause that must be declared on its exact runtime class.
     */
    private fun invokeGameViewOnPause(view: View) {
        when (view) {
            is GLSurfaceView -> {
                view.onPause()
                Log.d("iichen", ">>>>>>>>>>>> $view invokeGameViewOnPause GLSurfaceView")
            }

            is WebView -> {
                view.onPause()
                Log.d("iichen", ">>>>>>>>>>>> $view invokeGameViewOnPause WebView")
            }

            else -> {
                invokeMethod(view, "onPause")
                Log.d("iichen", ">>>>>>>>>>>> $view invokeGameViewOnPause Other")
            }
        }
    }

    /**
     * Configured resume methods run first, then the type-specific resume. Callers are the resume
     * action stored in handleGameView, and possibly others.
     */
    internal fun invokeGameViewOnResume(view: View) {
        Log.d("iichen", ">>>>>>>>>>>> $view invokeGameViewOnResume invokeMethod")

        val delay = GmSpacePipManager.getInstance().getDelayResumeMillis()

        invokeMethodByConfigOnResume()

        when (view) {
            is GLSurfaceView -> {
                // Posted to the main looper so the GL thread resumes after the configured delay,
                // e.g. 500 resumes half a second after the stop.
                Handler(Looper.getMainLooper()).postDelayed({ view.onResume() }, delay!!)
            }

            is WebView -> {
                view.onResume()
            }

            is SurfaceView -> {
                // Mirrors restore: the parent gets focus true and resume, then the view's own
                // resume runs.
                gameViewParent?.also {
                    invokeWindowFocusChanged(it, true)
                    invokeMethod(it, "resume")
                }
                invokeMethod(view, "resume")
            }

            else -> {
                // For a Tx WebView, superclasses are walked up to the class named below, which is
                // loaded through the view's loader without being initialized. Class.forName throws
                // if that loader can't find it.
                if (GmSpaceViewTreeManager.isTxWebView(view)) {
                    var webViewClass: Class<*>? = view.javaClass
                    val tencentClass = Class.forName(
                        "com.tencent.smtt.sdk.WebView",
                        false,
                        view.javaClass.classLoader
                    )
                    // The walk ends at that class or at null; with null, onResume is not called.
                    while (webViewClass != null && webViewClass != tencentClass) {
                        webViewClass = webViewClass.superclass
                    }

                    // 找到tencent的WebView类，则调用它的onResume()
                    if (webViewClass != null) {
                        // Looked up on that class itself, so its own declared onResume is found
                        // even when the runtime subclass doesn't declare one.
                        val onResumeMethod =
                            webViewClass.getDeclaredMethod("onResume")
                        onResumeMethod.isAccessible = true
                        onResumeMethod.invoke(view)
                    }
                } else {
                    invokeMethod(view, "onResume")
                }
            }
        }
    }

    /**
     * Each item gives a method name, semicolon lists of type names and argument values, and a
     * target. Types "int;string" with args "3;abc" give [int, String] and [3, "abc"]. The target
     * is the view for "self", otherwise the parent, or the view when there is no parent. One try
     * wraps the loop, so a failing item also skips the items after it.
     */
    private fun handleInvokeMethodByConfig(configList: ArrayList<GmSpacePipConfigItem>) {
        try {
            gameView?.also { view ->
                val invokeConfigMethod: (String, GmSpacePipConfigItem) -> Unit = { method, pipConfigItem ->
                    val typeParamsClazzArray = (pipConfigItem.invokeMethodPramsType
                        ?: "").split(";").filter { it.isNotEmpty() }.let { typeParams ->
                        if (typeParams.isEmpty())
                            // An empty or null type list selects the no-arg lookup below.
                            arrayOf()
                        else
                            typeParams.map { getClassFromTypeName(it) ?: Void::class.java }
                                .toTypedArray()
                    }
                    val argsArray = (pipConfigItem.invokeMethodArgs
                        ?: "").split(";").filter { it.isNotEmpty() }.let {
                        if (it.isEmpty()) {
                            arrayOf()
                        } else {
                            // Arguments are matched to types by position; more args than types
                            // throws, and the catch ends the loop.
                            it.mapIndexed { index, value ->
                                convertParam(
                                    typeParamsClazzArray[index],
                                    value
                                )
                            }.toTypedArray()
                        }
                    }
                    val isSelf = pipConfigItem.invokeMethodTarget == "self"
                    if (typeParamsClazzArray.isEmpty()) {
                        // Unknown type names became Void, which no real parameter matches, so such
                        // items fail at lookup.
                        pipConfigItem.let {
                            (if (isSelf) view.javaClass.getDeclaredMethod(method)
                            else (gameViewParent
                                ?: view).javaClass.getDeclaredMethod(method)).apply {
                                isAccessible = true
                            }.invoke(if (isSelf) view else gameViewParent ?: view)
                        }
                    } else {
                        pipConfigItem.let {
                            (if (isSelf) view.javaClass.getDeclaredMethod(
                                method, *typeParamsClazzArray
                            ) else (gameViewParent
                                ?: view).javaClass.getDeclaredMethod(method, *typeParamsClazzArray)).apply {
                                isAccessible = true
                            }.invoke(
                                if (isSelf) view else gameViewParent ?: view, *argsArray
                            )
                        }
                    }

                }

                configList.forEach {
                    GameHelperInnerLog.d("iichen", ">>>>>>>>>>>>config " + it.invokeMethodName)
                    // A null name becomes "", which matches no declared method, so the lookup
                    // throws.
                    invokeConfigMethod(it.invokeMethodName ?: "", it)
                }
            }
        } catch (e: Exception) {
            Log.d(
                "iichen",
                ">>>>>>>>>>>>执行 handleInvokeMethodByConfig Exception 异常 ${e.message}"
            )
        }
    }

    /**
     * Runs only after a view has been captured; a null config list means nothing to call.
     */
    private fun invokeMethodByConfigOnPause() {
        try {
            gameView?.also {
                GmSpacePipManager.getInstance().getInvokeMethodsOnPause()?.let {
                    handleInvokeMethodByConfig(it)
                }
            }
        } catch (e: Exception) {
            Log.d(
                "iichen",
                ">>>>>>>>>>>>执行 getInvokeMethodsOnPause Exception 异常 ${e.message}"
            )
        }
    }


    /**
     * Same guard as the pause variant, and called before the type-specific resume.
     */
    private fun invokeMethodByConfigOnResume() {
        try {
            gameView?.also {
                GmSpacePipManager.getInstance().getInvokeMethodsOnResume()?.let {
                    handleInvokeMethodByConfig(it)
                }
            }
        } catch (e: Exception) {
            Log.d(
                "iichen",
                ">>>>>>>>>>>>执行 invokeMethodByConfigOnResume Exception 异常 ${e.message}"
            )
        }
    }


    /**
     * Only these lowercase names are recognised, so "Int" or "String" return null. "bool" and
     * "boolean" are aliases.
     */
    internal fun getClassFromTypeName(typeName: String): Class<*>? {
        Log.d("iichen", ">>>>>>>>>>>> getClassFromTypeName $typeName")
        return when (typeName) {
            "int" -> Int::class.javaPrimitiveType
            "long" -> Long::class.javaPrimitiveType
            "float" -> Float::class.javaPrimitiveType
            "double" -> Double::class.javaPrimitiveType
            "bool", "boolean" -> Boolean::class.javaPrimitiveType
            "char" -> Char::class.javaPrimitiveType
            "byte" -> Byte::class.javaPrimitiveType
            "short" -> Short::class.javaPrimitiveType
            "string" -> String::class.java
            else -> null
        }
    }

    /**
     * Parse failures give null, e.g. "abc" as int, and invoke then rejects null for a primitive
     * parameter. toBoolean is true only for "true", in any case. A char takes the first character,
     * and "" gives null.
     */
    internal fun convertParam(type: Class<*>, value: String): Any? {
        return when (type) {
            Int::class.javaObjectType, Int::class.javaPrimitiveType -> value.toIntOrNull()
            Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType -> value.toBoolean()
            Float::class.javaObjectType, Float::class.javaPrimitiveType -> value.toFloatOrNull()
            Double::class.javaObjectType, Double::class.javaPrimitiveType -> value.toDoubleOrNull()
            Long::class.javaObjectType, Long::class.javaPrimitiveType -> value.toLongOrNull()
            Short::class.javaObjectType, Short::class.javaPrimitiveType -> value.toShortOrNull()
            Byte::class.javaObjectType, Byte::class.javaPrimitiveType -> value.toByteOrNull()
            Char::class.javaPrimitiveType -> value.firstOrNull()
            else -> value // String or unknown type
        }
    }


    /**
     * Looks up the method on the exact runtime class only. It returns the method's result, or null
     * for void and for the three logged reflective failures.
     */
    private fun invokeWindowFocusChanged(view: View, methodValue: Boolean): Any? {
        Log.d("iichen", ">>>>>>>>>>>> $view windowFocusChanged invokeMethod")
        var methodResult: Any? = null
        try {
            val method: Method = view.javaClass.getDeclaredMethod(
                "windowFocusChanged", Boolean::class.javaPrimitiveType
            )

            method.isAccessible = true

            methodResult = if (method.returnType == Void.TYPE) {
                method.invoke(view, methodValue)
                null
            } else {
                method.invoke(view, methodValue)
            }
        } catch (noSuchMethodException: NoSuchMethodException) {
            Log.d("iichen", ">>>>>>>>>>>>执行windowFocusChanged NoSuchMethodException 异常 ${noSuchMethodException.message}")
        } catch (illegalAccessException: IllegalAccessException) {
            Log.d(
                "iichen",
                ">>>>>>>>>>>>执行windowFocusChanged IllegalAccessException 异常 ${illegalAccessException.message}"
            )
        } catch (invocationTargetException: InvocationTargetException) {
            Log.d(
                "iichen",
                ">>>>>>>>>>>>执行windowFocusChanged InvocationTargetException 异常 ${invocationTargetException.message}"
            )
        }

        return methodResult
    }

    /**
     * Shared by pause, resume, hook names and getSettings. It finds only no-arg methods declared
     * on the runtime class itself, and returns null when the method is void or a logged failure
     * occurs.
     */
    private fun invokeMethod(view: View, method: String): Any? {
        Log.d("iichen", ">>>>>>>>>>>> $view 执行invokeMethod  $method invokeMethod")
        var methodResult: Any? = null
        try {
            val invokeMethod: Method = view.javaClass.getDeclaredMethod(method)

            invokeMethod.isAccessible = true
            if (invokeMethod.returnType === Void.TYPE) {
                invokeMethod.invoke(view)
                methodResult = null
            } else {
                methodResult = invokeMethod.invoke(view)
            }
        } catch (noSuchMethodException: NoSuchMethodException) {
            Log.d("iichen", ">>>>>>>>>>>>执行$method NoSuchMethodException 异常 ${noSuchMethodException.message}")
        } catch (illegalAccessException: IllegalAccessException) {
            Log.d(
                "iichen",
                ">>>>>>>>>>>>执行$method IllegalAccessException 异常 ${illegalAccessException.message}"
            )
        } catch (invocationTargetException: InvocationTargetException) {
            Log.d(
                "iichen",
                ">>>>>>>>>>>>执行$method InvocationTargetException 异常 ${invocationTargetException.message}"
            )
        }

        return methodResult
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    /**
     * Registered app-wide, so any activity in the app resuming brings the view back; isResumed
     * true skips pausing, since the game is returning to the foreground.
     */
    override fun onActivityResumed(activity: Activity) {
        ifShow2DismissAndRestore(true)
        floatWindow.onResumed()
    }


    override fun onActivityPaused(activity: Activity) {

    }

    /**
     * The stop caused by moveTaskToBack runs the pending resume, so the game keeps rendering in
     * the window; later stops find it already cleared.
     */
    override fun onActivityStopped(activity: Activity) {
        onResume()
        floatWindow.onStopped()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * Forwarded for any activity destroyed while the callbacks are registered.
     */
    override fun onActivityDestroyed(activity: Activity) {
        floatWindow.onDestroy()
    }
}
