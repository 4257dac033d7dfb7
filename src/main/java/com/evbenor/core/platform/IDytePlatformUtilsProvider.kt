/*
 * Bundles the platform helpers behind one object: init takes the controller container and
 * mediasoup callback, and the properties expose each helper and that container.
 */
package com.evbenor.core.platform

import com.evbenor.core.controllers.IControllerContainer

internal interface IDytePlatformUtilsProvider {
    fun init(
        controllerContainer: IControllerContainer,
        mediaSoupClientCallback: MediaSoupClientCallback
    )

    val platformUtils: IDytePlatformUtils
    val logger: IDyteLoggerUtils
    val mediaUtils: IDyteMediaUtils
    val peerConnectionUtils: IDytePeerConnectionUtils
    val mediaSoupUtils: IDyteMediaSoupUtils
    val controllerContainer: IControllerContainer
}
