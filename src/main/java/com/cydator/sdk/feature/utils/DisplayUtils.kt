/*
 * Reads the pixel height from the display metrics of the context's resources.
 */
package com.cydator.sdk.feature.utils

import android.content.Context

object DisplayUtils {

    fun getScreenHeight(context: Context) = context.resources.displayMetrics.heightPixels
}
