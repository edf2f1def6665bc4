/*
 * Forwards debug messages to Android's Log.d under the given tag.
 */
package com.cydator.sdk.common.base.log

import android.util.Log

object GameHelperInnerLog {

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
