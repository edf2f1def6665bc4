package com.cydator.sdk.feature.lifecycle

import android.app.Application

object GmLifecycleUtils {

    lateinit var application: Application
        private set

    /**
     * Called once by the game, before the SDK is used.
     */
    fun init(application: Application) {
        this.application = application
    }
}
