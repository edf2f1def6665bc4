/*
 * Callback that receives whether the overlay permission is granted.
 */
package com.cydator.sdk.feature.listener

interface GmOnPermissionResult {

    fun permissionResult(isOpen: Boolean)
}
