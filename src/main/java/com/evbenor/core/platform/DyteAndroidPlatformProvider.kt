/*
 * Builds and holds the Android platform helpers behind IDytePlatformUtilsProvider in two stages.
 * The constructor creates the peer connection and platform helpers and gives the platform helper
 * the Application context. init then creates the logger, media and MediaSoup helpers and stores
 * the controller container. Each getter throws if its helper does not exist yet, so logger,
 * mediaUtils, mediaSoupUtils and controllerContainer work only after init.
 */
package com.evbenor.core.platform

import android.app.Activity
import com.evbenor.core.controllers.IControllerContainer

internal class DyteAndroidPlatformProvider(activity: Activity) : IDytePlatformUtilsProvider {
    private var _platformUtils: DyteAndroidPlatform? = null
    private var _loggerUtils: DyteAndroidLogger? = null
    private var _mediaUtils: DyteAndroidMedia? = null
    private var _peerConnectionUtils: DyteAndroidPeerConnection? = null
    private var _mediaSoupUtils: DyteAndroidMediaSoup? = null
    private lateinit var _controllerContainer: IControllerContainer

    init {
        _peerConnectionUtils = DyteAndroidPeerConnection(this)
        // This passes this before init has run; DyteAndroidPlatform reads back only platformUtils,
        // which is set here.
        _platformUtils = DyteAndroidPlatform(activity, this)
        requireNotNull(_platformUtils).setAndroidApplicationContext(activity.application)

    }

    override fun init(
        controllerContainer: IControllerContainer,
        mediaSoupClientCallback: MediaSoupClientCallback
    ) {
        // Calling init again replaces every helper it creates with new instances.
        _controllerContainer = controllerContainer
        _loggerUtils = DyteAndroidLogger()
        _mediaUtils = DyteAndroidMedia(this)
        _mediaSoupUtils = DyteAndroidMediaSoup(
            controllerContainer = controllerContainer,
            mediaSoupClientCallback = mediaSoupClientCallback
        )
    }

    override val platformUtils: IDytePlatformUtils
        get() {
            return requireNotNull(_platformUtils)
        }

    override val logger: IDyteLoggerUtils
        get() {
            return requireNotNull(_loggerUtils)
        }

    override val mediaUtils: IDyteMediaUtils
        get() {
            return requireNotNull(_mediaUtils)
        }

    override val peerConnectionUtils: IDytePeerConnectionUtils
        get() {
            return requireNotNull(_peerConnectionUtils)
        }

    override val mediaSoupUtils: IDyteMediaSoupUtils
        get() {
            return requireNotNull(_mediaSoupUtils)
        }

    override val controllerContainer: IControllerContainer
        get() {
            // Before init this throws UninitializedPropertyAccessException, where the other
            // getters throw IllegalArgumentException.
            return _controllerContainer
        }
}
