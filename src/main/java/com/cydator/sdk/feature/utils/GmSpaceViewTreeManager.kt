package com.cydator.sdk.feature.utils

import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

object GmSpaceViewTreeManager {

    /**
     * Depth first from root, each view checked before its children: the first SurfaceView
     * (GLSurfaceView included), WebView or Tencent X5 WebView, or null when there is none.
     */
    fun findTargetView(root: View): View? {
        if (root is SurfaceView || root is WebView || isTxWebView(root)) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                findTargetView(root.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    /** Matched by class name, since the SDK does not link X5. */
    fun isTxWebView(view: View) =
        generateSequence<Class<*>>(view.javaClass) { it.superclass }.any { it.name == "com.tencent.smtt.sdk.WebView" }
}
