/*
 * Checks whether this app may draw overlay windows and, if asked, sends the user to the system
 * screen that grants it. The answer to a request arrives later: a lifecycle callback registered on
 * the activity waits for that activity's next resume and reports the permission state then.
 */
package com.cydator.sdk.feature.permission

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log

import com.cydator.sdk.feature.listener.GmOnPermissionResult

object PermissionUtils {

    fun checkPermission(activity: Activity) = Settings.canDrawOverlays(activity)

    /**
     * Opens the overlay permission settings of this app; when the user comes back to the activity,
     * result gets whether the permission is now granted, once.
     */
    fun requestPermission(activity: Activity, result: GmOnPermissionResult) {
        // The callback is registered before startActivity and covers this activity only, so the
        // resume after the user returns from settings is the one that reports.
        activity.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // Unregistering before reporting makes each request answer exactly once, and later
                // resumes are ignored.
                activity.unregisterActivityLifecycleCallbacks(this)
                result.permissionResult(Settings.canDrawOverlays(activity))
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
        Log.d("iichen", ">>>>>>>>>>>> requestPermission ${activity.packageName}")
        activity.startActivity(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}"))
        )
    }
}
