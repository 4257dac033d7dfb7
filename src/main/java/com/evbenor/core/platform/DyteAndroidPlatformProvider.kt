package com.evbenor.core.platform

import android.app.Activity
import com.evbenor.core.controllers.IControllerContainer

class DyteAndroidPlatformProvider(activity: Activity) : IDytePlatformUtilsProvider {
    private var _platformUtils: DyteAndroidPlatform? = null
    private var _loggerUtils: DyteAndroidLogger? = null
    private var _mediaUtils: DyteAndroidMedia? = null
    private var _peerConnectionUtils: DyteAndroidPeerConnection? = null
    private var _mediaSoupUtils: DyteAndroidMediaSoup? = null
    private lateinit var _controllerContainer: IControllerContainer

    /**
     * Only the peer-connection and platform utils exist after construction. The platform gets its
     * application context here so that permission polling can read it.
     */
    init {
        _peerConnectionUtils = DyteAndroidPeerConnection(this@DyteAndroidPlatformProvider)
        _platformUtils = DyteAndroidPlatform(activity, this@DyteAndroidPlatformProvider)
        requireNotNull(_platformUtils).setAndroidApplicationContext(activity.application)

    }

    /**
     * Must run before the logger, media, media-soup or controller getters. Until it does, those
     * getters throw.
     */
    override fun init(
        controllerContainer: IControllerContainer,
        mediaSoupClientCallback: MediaSoupClientCallback
    ) {
        _controllerContainer = controllerContainer
        _loggerUtils = DyteAndroidLogger()
        _mediaUtils = DyteAndroidMedia(this)
        _mediaSoupUtils = DyteAndroidMediaSoup(
            controllerContainer = controllerContainer,
            mediaSoupClientCallback = mediaSoupClientCallback
        )
    }

    override fun getPlatformUtils(): IDytePlatformUtils {
        return requireNotNull(_platformUtils)
    }

    override fun getLogger(): IDyteLoggerUtils {
        return requireNotNull(_loggerUtils)
    }

    override fun getMediaUtils(): IDyteMediaUtils {
        return requireNotNull(_mediaUtils)
    }

    override fun getPeerConnectionUtils(): IDytePeerConnectionUtils {
        return requireNotNull(_peerConnectionUtils)
    }

    override fun getMediaSoupUtils(): IDyteMediaSoupUtils {
        return requireNotNull(_mediaSoupUtils)
    }

    override fun getControllerContainer(): IControllerContainer {
        return _controllerContainer
    }
}
