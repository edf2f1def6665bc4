/*
 * Runs under Robolectric to show how a game hands its GLSurfaceView to the SDK. The game calls
 * GmLifecycleUtils.init with the application, sets the PIP config and calls show with its
 * activity. The example then backgrounds the activity and prints the class of the view's root.
 * Finally it clicks the window's close text and prints whether the view went back to its old
 * parent and at which index.
 */
package com.cydator.sdk.example

import android.app.Activity
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.cydator.sdk.feature.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.utils.GmSpacePipManager

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** The game's part: an activity whose layout holds a GLSurfaceView that draws with a renderer. */
class GameActivity : Activity() {

    lateinit var glView: GLSurfaceView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        glView = GLSurfaceView(this).apply {
            setRenderer(object : GLSurfaceView.Renderer {
                override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {}
                override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {}
                override fun onDrawFrame(gl: GL10) = gl.glClear(GL10.GL_COLOR_BUFFER_BIT)
            })
        }
        setContentView(FrameLayout(this).apply { addView(glView) })
    }
}

/** Run with `mvn -q test -Dtest=PipExample`: moves a game's GLSurfaceView into the floating window and back. */
@RunWith(RobolectricTestRunner::class)
class PipExample {

    @Test
    fun run() {
        // init comes first because the float window and toasts take their context from
        // GmLifecycleUtils.application.
        GmLifecycleUtils.init(RuntimeEnvironment.getApplication())
        GmSpacePipManager.getInstance().setConfig("""{"pipMode":1,"delayResumeMillis":100}""")
        val controller = Robolectric.buildActivity(GameActivity::class.java).setup()
        val activity = controller.get()
        val parent = activity.glView.parent as ViewGroup
        // With overlays granted, show does not take the route through the settings screen.
        ShadowSettings.setCanDrawOverlays(true)

        GmSpacePipManager.getInstance().show(activity)
        // Runs the tasks queued on the main looper before the activity is paused and stopped.
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause().stop()
        println("game view now in: ${activity.glView.rootView.javaClass.simpleName}")

        // The close control is the only TextView directly under the float window's root, next to
        // the container FrameLayout, so single() finds it.
        val root = activity.glView.rootView as ViewGroup
        (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<TextView>().single().performClick()
        println("game view back in its parent: ${activity.glView.parent === parent} at index ${parent.indexOfChild(activity.glView)}")
    }
}
