/*
 * Abstracts platform services: ids, clock time, main- and IO-thread dispatch, permission requests,
 * the Android application context and file upload.
 */
package com.evbenor.core.platform

import com.evbenor.core.controllers.IControllerContainer

internal interface IDytePlatformUtils {
    fun getUuid(): String
    fun getCurrentTime(): Long
    fun runOnMainThread(block: () -> Unit)
    fun runOnIoThread(block: () -> Unit)
    /**
     * Denied permissions reach onAskingDenied as a list of strings.
     */
    fun askPermissions(onPermissionGranted: () -> Unit, onAskingDenied: (List<String>) -> Unit)
    fun setAndroidApplicationContext(ctx: Any)
    val androidApplicationContext: Any
    fun printThread(desc: String? = null)
    fun uploadFile(presignedUrl: String, fileUri: String?, controllerContainer: IControllerContainer)
}
