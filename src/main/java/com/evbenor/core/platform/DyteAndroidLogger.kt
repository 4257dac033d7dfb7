package com.evbenor.core.platform

import android.util.Log

/**
 * Prefix shared by the SDK's log tags.
 */
private const val TAG_PREFIX = "DyteSDK:"

/**
 * IDyteLoggerUtils over android.util.Log. Nothing is written until the logger is enabled.
 */
internal class DyteAndroidLogger : IDyteLoggerUtils {
    private var enabled = false

    override fun enableLogger(enable: Boolean) {
        enabled = enable
    }

    override fun isLoggerEnabled(): Boolean = enabled

    override fun logI(tag: Any, message: String) {
        if (enabled) Log.i(tagOf(tag), message)
    }

    override fun logD(tag: Any, message: String) {
        if (enabled) Log.d(tagOf(tag), message)
    }

    override fun logW(tag: Any, message: String) {
        if (enabled) Log.w(tagOf(tag), message)
    }

    override fun logE(tag: Any, message: String) {
        if (enabled) Log.e(tagOf(tag), message)
    }

    override fun logE(tag: Any, throwable: Throwable) {
        if (enabled) Log.e(tagOf(tag), throwable.message, throwable)
    }

    override fun logE(tag: Any, message: String, throwable: Throwable) {
        if (enabled) Log.e(tagOf(tag), message, throwable)
    }

    // A String tag is used as given; any other object is named by its class.
    private fun tagOf(tag: Any): String = TAG_PREFIX + ((tag as? String) ?: tag.javaClass.simpleName)
}
