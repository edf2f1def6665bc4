package com.cydator.sdk.feature.model

import org.json.JSONObject

/**
 * One item of the game's PIP config: a method to invoke on the game view, or the SurfaceView hook.
 */
class GmSpacePipConfigItem(json: JSONObject) {

    val invokeMethodName: String? = json.optString("invokeMethodName", null)

    /** ';'-separated type names, matched by position to invokeMethodArgs. */
    val invokeMethodPramsType: String? = json.optString("invokeMethodPramsType", null)

    val invokeMethodArgs: String? = json.optString("invokeMethodArgs", null)

    /** "self" invokes on the game view, anything else on its parent. */
    val invokeMethodTarget: String? = json.optString("invokeMethodTarget", null)

    val isHookSurfaceView = json.optBoolean("isHookSurfaceView")

    val hookClassName: String = json.optString("hookClassName")

    /** ';'-separated method names of hookClassName. */
    val hookMethods: String = json.optString("hookMethods")
}
