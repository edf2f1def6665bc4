package com.cydator.sdk.feature.utils

import android.app.Activity

import com.cydator.sdk.feature.model.GmSpacePipConfigItem

import org.json.JSONArray
import org.json.JSONObject

/**
 * The SDK's entry: keeps the game's PIP config and shows the game view in the floating window.
 */
class GmSpacePipManager private constructor() {

    private val gamePipManager = GmSpaceGamePipManager()

    private var config = JSONObject()

    val isNeedFixedSize get() = config.optBoolean("isNeedFixedSize")

    fun setConfig(json: String) {
        config = JSONObject(json)
    }

    fun show(activity: Activity) = gamePipManager.show(activity)

    /** The value as given, a number or a string; null when absent. */
    fun getPipMode(): Any? = config.opt("pipMode")

    fun getWebScale() = config.optInt("webScale")

    fun getDelayResumeMillis() = config.optLong("delayResumeMillis")

    fun getHookSurfaceViewItem() = config.optJSONObject("hookSurfaceView")?.let { GmSpacePipConfigItem(it) }

    fun getInvokeMethodsOnPause() = config.optJSONArray("invokeMethodsOnPause")?.toItems()

    fun getInvokeMethodsOnResume() = config.optJSONArray("invokeMethodsOnResume")?.toItems()

    private fun JSONArray.toItems() = (0 until length()).mapTo(ArrayList()) { GmSpacePipConfigItem(getJSONObject(it)) }

    companion object {
        private var instance: GmSpacePipManager? = null

        fun getInstance() = instance ?: GmSpacePipManager().also { instance = it }
    }
}
