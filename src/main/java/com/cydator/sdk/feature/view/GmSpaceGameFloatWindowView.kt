package com.cydator.sdk.feature.view

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import com.cydator.sdk.feature.lifecycle.GmLifecycleUtils

/**
 * The floating overlay window that holds the game view, with a close control that calls onClose.
 */
class GmSpaceGameFloatWindowView(onClose: () -> Unit) : FrameLayout(GmLifecycleUtils.application) {

    val gameViewContainerFl = FrameLayout(context)

    var isShow = false
        private set

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    private val params = WindowManager.LayoutParams(
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.TOP or Gravity.START }

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    init {
        addView(gameViewContainerFl, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(TextView(context).apply {
            text = "关闭"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
            setOnClickListener { onClose() }
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    /** The window is half the game view's size. */
    fun initGameViewConfig(w: Int, h: Int) {
        params.width = w / 2
        params.height = h / 2
    }

    fun addContainerView(view: View) {
        gameViewContainerFl.addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun removeContainerView(view: View) {
        gameViewContainerFl.removeView(view)
    }

    /** Moves the window to x, y; the first call adds it to the WindowManager. */
    fun updateParams(x: Int, y: Int) {
        params.x = x
        params.y = y
        if (isShow) {
            windowManager.updateViewLayout(this, params)
        } else {
            windowManager.addView(this, params)
            isShow = true
            Log.d("iichen", ">>>>>>>>>>>> float window show ${params.width}x${params.height}")
        }
    }

    /** Runs action once, after the window's next layout pass. */
    fun onLayoutFinished(action: () -> Unit) {
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            onDetachFromParent()
            action()
        }.also { viewTreeObserver.addOnGlobalLayoutListener(it) }
    }

    /** Drops an onLayoutFinished action that has not run yet. */
    fun onDetachFromParent() {
        layoutListener?.let { viewTreeObserver.removeOnGlobalLayoutListener(it) }
        layoutListener = null
    }

    fun dismiss() {
        if (isShow) {
            windowManager.removeView(this)
            isShow = false
        }
    }

    fun onResumed() {
    }

    fun onStopped() {
    }

    /** A window still shown is removed, so it does not leak when the activity goes. */
    fun onDestroy() {
        dismiss()
    }
}
