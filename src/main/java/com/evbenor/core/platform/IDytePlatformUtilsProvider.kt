package com.evbenor.core.platform

import com.evbenor.core.controllers.IControllerContainer

/**
 * Groups the platform-specific utilities so that shared code reaches all of them through one
 * object.
 */
interface IDytePlatformUtilsProvider {
    fun init(
        controllerContainer: IControllerContainer,
        mediaSoupClientCallback: MediaSoupClientCallback
    )

    fun getPlatformUtils(): IDytePlatformUtils
    fun getLogger(): IDyteLoggerUtils
    fun getMediaUtils(): IDyteMediaUtils
    fun getPeerConnectionUtils(): IDytePeerConnectionUtils
    fun getMediaSoupUtils(): IDyteMediaSoupUtils
    fun getControllerContainer(): IControllerContainer
}
