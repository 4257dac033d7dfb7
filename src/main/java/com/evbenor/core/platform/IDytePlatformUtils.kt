package com.evbenor.core.platform

import com.evbenor.core.controllers.IControllerContainer

/**
 * The context is typed as Any so that this interface stays free of Android types.
 */
interface IDytePlatformUtils {
    val uuid: String
    val currentTime: Long
    fun runOnMainThread(block: () -> Unit)
    fun runOnIoThread(block: () -> Unit)
    fun askPermissions(onPermissionGranted: () -> Unit, onAskingDenied: (List<String>) -> Unit)
    fun setAndroidApplicationContext(ctx: Any)
    fun getAndroidApplicationContext(): Any
    fun printThread(desc: String? = null)
    /**
     * fileUri is nullable, so implementations must handle a missing file.
     */
    fun uploadFile(presignedUrl: String, fileUri: String?, controllerContainer: IControllerContainer)
}
