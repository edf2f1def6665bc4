/*
 * Robolectric tests of the PIP flow driven through GmSpacePipManager. Each test puts a game view
 * at index 1 of a PlayerLayout in a fresh activity, sets a config and calls show. It then drives
 * the activity's lifecycle and checks where the view lives and which methods the view and its
 * parent received. setUp clears the manager singleton by reflection and grants overlays, so
 * neither the config nor the permission state carries over from an earlier test. The fake views
 * record their calls in lists, so the order of calls can be asserted.
 */
package com.cydator.sdk.feature.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.opengl.GLSurfaceView
import android.os.Looper
import android.provider.Settings
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView

import com.cydator.sdk.feature.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.view.GmSpaceGameFloatWindowView

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GmSpaceGamePipManagerTest {

    /**
     * The pause, resume and config-invoked zoom methods only record themselves, so assertions see
     * the exact order of calls.
     */
    class GameGlView(context: Context) : GLSurfaceView(context) {
        val calls = ArrayList<String>()
        override fun onPause() { calls += "onPause" }
        override fun onResume() { calls += "onResume" }
        fun zoom(level: Int, on: Boolean) { calls += "zoom $level $on" }
    }

    /** A game view's parent with the methods Unity's player has. */
    class PlayerLayout(context: Context) : FrameLayout(context) {
        /**
         * Records, in order, the methods invoked on the game view's parent.
         */
        val calls = ArrayList<String>()
        fun pause() { calls += "pause" }
        fun resume() { calls += "resume" }
        fun windowFocusChanged(hasFocus: Boolean) { calls += "focus $hasFocus" }
        fun mute(volume: Float) { calls += "mute $volume" }
    }

    /**
     * Keeps the value passed to setInitialScale so that webScale can be checked.
     */
    class GameWebView(context: Context) : WebView(context) {
        var scale = 0
        override fun setInitialScale(scaleInPercent: Int) { scale = scaleInPercent }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val gl by lazy { GameGlView(app) }
    private val parent by lazy { PlayerLayout(app) }
    /**
     * Set by show, so background, close and restart need show to have run first.
     */
    private lateinit var controller: ActivityController<Activity>

    @Before
    fun setUp() {
        GmLifecycleUtils.init(app)
        // instance lives in the companion, so its backing field is static on GmSpacePipManager,
        // hence the null receiver.
        GmSpacePipManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Granted by default; the permission test revokes it.
        ShadowSettings.setCanDrawOverlays(true)
    }

    /** The game's activity holds view at index 1 of parent; the game sets config and calls show. */
    private fun show(view: View, config: String): Activity {
        // setup runs create, start and resume, so show receives a resumed activity.
        controller = Robolectric.buildActivity(Activity::class.java).setup()
        // The TextView at index 0 puts the game view at index 1, so the tests can check that
        // restoring keeps the index.
        controller.get().setContentView(parent.apply { addView(TextView(app)); addView(view) })
        idle()
        GmSpacePipManager.getInstance().setConfig(config)
        GmSpacePipManager.getInstance().show(controller.get())
        idle()
        return controller.get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun background() {
        // Pauses and then stops the activity, the order Android uses when an app goes to the
        // background, then runs the main-looper work.
        controller.pause().stop()
        idle()
    }

    /**
     * Child 1 of the float window is its close TextView, added after the container in the window's
     * init.
     */
    private fun close(window: View) {
        (window as ViewGroup).getChildAt(1).performClick()
        idle()
    }

    @Test
    fun glSurfaceViewMovesToWindowAndResumesAfterDelay() {
        show(gl, """{"pipMode":1,"delayResumeMillis":100}""")
        assertTrue(gl.rootView is GmSpaceGameFloatWindowView && gl.rootView.isAttachedToWindow)
        background()
        assertEquals(listOf("onPause"), gl.calls)
        // Advancing the clock by delayResumeMillis, 100 ms, lets onResume arrive; before that only
        // the pause from backgrounding has reached the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf("onPause", "onResume"), gl.calls)
    }

    @Test
    fun surfaceViewParentGetsFocusAndResumeAfterStop() {
        // hookClassName names PlayerLayout and hookMethods names its pause method.
        val hook = """{"isHookSurfaceView":true,"hookClassName":"${PlayerLayout::class.java.name}","hookMethods":"pause"}"""
        show(SurfaceView(app), """{"pipMode":1,"isNeedFixedSize":true,"hookSurfaceView":$hook}""")
        background()
        // After stop, the parent is expected to get focus true and then resume, and nothing else.
        assertEquals(listOf("focus true", "resume"), parent.calls)
    }

    @Test
    fun webViewGetsScaleAndSettingsAndResumes() {
        val web = GameWebView(app)
        // pipMode given as the string "1" still lets show proceed, and webScale 150 is expected at
        // setInitialScale.
        show(web, """{"pipMode":"1","webScale":150}""")
        assertEquals(150, web.scale)
        assertTrue(web.settings.javaScriptEnabled && !web.settings.displayZoomControls)
        assertEquals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN, web.settings.layoutAlgorithm)
        background()
        assertTrue(shadowOf(web).wasOnResumeCalled())
    }

    @Test
    fun x5WebViewGetsSettingsByReflectionAndResumes() {
        val x5 = com.tencent.smtt.sdk.WebView(app)
        show(x5, """{"pipMode":1}""")
        // The X5 settings are expected to be set even though the SDK recognizes X5 only by class
        // name.
        assertTrue(x5.settings.javaScriptEnabled)
        assertEquals(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.SINGLE_COLUMN, x5.settings.layoutAlgorithm)
        background()
        // Resume is checked on the X5 view's first child, cast to an Android WebView.
        assertTrue(shadowOf(x5.getChildAt(0) as WebView).wasOnResumeCalled())
    }

    @Test
    fun pipModeAbsentToastsAndLeavesView() {
        // An empty config has no pipMode, so show only toasts and the view keeps its parent.
        show(gl, "{}")
        assertEquals("当前游戏暂不支持小窗模式哦！", ShadowToast.getTextOfLatestToast())
        assertSame(parent, gl.parent)
    }

    @Test
    fun withoutPermissionAsksSettingsAndShowsOnlyWhenGranted() {
        ShadowSettings.setCanDrawOverlays(false)
        // Without the permission, show is expected to open the overlay settings screen for this
        // package.
        val activity = show(gl, """{"pipMode":1}""")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.action)
        assertEquals("package:${activity.packageName}", intent.dataString)
        background()
        // The user returns with the permission still off, which gives the toast and leaves the
        // view in place.
        controller.restart().resume()
        assertEquals("开启画中画需要相应悬浮窗权限，请打开后重试~", ShadowToast.getTextOfLatestToast())
        assertSame(parent, gl.parent)

        // On a second request the permission is granted before the return, so that resume moves
        // the view into the window.
        GmSpacePipManager.getInstance().show(activity)
        ShadowSettings.setCanDrawOverlays(true)
        background()
        controller.restart().resume()
        idle()
        assertTrue(gl.rootView is GmSpaceGameFloatWindowView)
    }

    @Test
    fun closeRestoresViewAtItsIndexPausedAndRemovesWindow() {
        val activity = show(gl, """{"pipMode":1}""")
        // A second show while the window is already up; after close the view has recorded onPause
        // twice.
        GmSpacePipManager.getInstance().show(activity)
        val window = gl.rootView
        close(window)
        assertEquals(1, parent.indexOfChild(gl))
        assertEquals(listOf("onPause", "onPause"), gl.calls)
        assertFalse(window.isAttachedToWindow)
        // Reads the Application's private list of lifecycle callbacks to check that close
        // unregistered the manager.
        val callbacks = Application::class.java.getDeclaredField("mActivityLifecycleCallbacks").apply { isAccessible = true }
        assertTrue((callbacks.get(app) as List<*>).none { it is GmSpaceGamePipManager })
    }

    @Test
    fun activityResumeRestoresViewWithoutPause() {
        show(gl, """{"pipMode":1}""")
        background()
        // Resuming the activity brings the view back with onResume, and no extra onPause as after
        // close.
        controller.restart().resume()
        assertEquals(1, parent.indexOfChild(gl))
        assertEquals(listOf("onPause", "onResume"), gl.calls)
    }

    @Test
    fun configMethodsRunOnViewOrParentUntilOneFails() {
        // This JSON prefix is left open so each use appends its own args and closing brace.
        val zoom = """{"invokeMethodName":"zoom","invokeMethodPramsType":"int;boolean","invokeMethodTarget":"self""""
        // The pause entry has no target, so mute runs on the parent. In the resume list, zoom 3
        // runs on the view, then the missing method fails, so zoom 4 never runs.
        show(gl, """{"pipMode":1,"invokeMethodsOnPause":[{"invokeMethodName":"mute","invokeMethodPramsType":"float","invokeMethodArgs":"0.5"}],
            "invokeMethodsOnResume":[$zoom,"invokeMethodArgs":"3;true"},{"invokeMethodName":"missing"},$zoom,"invokeMethodArgs":"4;true"}]}""")
        background()
        // zoom 3 is expected between the background onPause and onResume.
        assertEquals(listOf("onPause", "zoom 3 true", "onResume"), gl.calls)
        close(gl.rootView)
        // By the end the parent has received mute once, with "0.5" parsed as a float.
        assertEquals(listOf("mute 0.5"), parent.calls)
    }

    @Test
    fun destroyRemovesShownWindow() {
        show(gl, """{"pipMode":1}""")
        val window = gl.rootView
        background()
        // Destroying the activity is expected to remove a window that is still shown.
        controller.destroy()
        idle()
        assertFalse(window.isAttachedToWindow)
    }

    @Test
    fun typeNamesMatchExactlyAndParamsConvertOrGiveNull() {
        // The test calls these helpers directly, so they are not private.
        val manager = GmSpaceGamePipManager()
        // Type names match exactly: "bool" maps to the boolean primitive, and "Int", with a
        // capital letter, gives null.
        assertEquals(Boolean::class.javaPrimitiveType, manager.getClassFromTypeName("bool"))
        assertNull(manager.getClassFromTypeName("Int"))
        // Unparseable int text such as "1x" gives null, boolean text other than true, such as
        // "yes", gives false, and "ab" as a char gives 'a'.
        assertNull(manager.convertParam(Int::class.javaPrimitiveType!!, "1x"))
        assertEquals(false, manager.convertParam(Boolean::class.javaPrimitiveType!!, "yes"))
        assertEquals('a', manager.convertParam(Char::class.javaPrimitiveType!!, "ab"))
    }

    @Test
    fun findTargetViewTakesFirstDepthFirstAndX5SubclassCounts() {
        // An anonymous subclass still counts as X5, because isTxWebView walks the superclass
        // chain.
        val x5 = object : com.tencent.smtt.sdk.WebView(app) {}
        // x5 is nested inside the first child, so a depth-first search finds it before the sibling
        // SurfaceView.
        val root = FrameLayout(app).apply { addView(FrameLayout(app).apply { addView(x5) }); addView(SurfaceView(app)) }
        assertSame(x5, GmSpaceViewTreeManager.findTargetView(root))
        // A tree with no SurfaceView, WebView or X5 view gives null.
        assertNull(GmSpaceViewTreeManager.findTargetView(FrameLayout(app).apply { addView(TextView(app)) }))
    }
}
