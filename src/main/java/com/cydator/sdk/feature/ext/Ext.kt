/*
 * Shows short toasts using the application stored by GmLifecycleUtils, so GmLifecycleUtils.init
 * must run first.
 */
package com.cydator.sdk.feature.ext

import android.widget.Toast

import com.cydator.sdk.feature.lifecycle.GmLifecycleUtils

object Ext {

    fun toast(msg: String) {
        Toast.makeText(GmLifecycleUtils.application, msg, Toast.LENGTH_SHORT).show()
    }

    fun String.gmToast() = toast(this)
}
