/*
 * Declares logging at info, debug, warning and error levels, where errors take a message, a
 * throwable or both, along with an on/off switch.
 */
package com.evbenor.core.platform

interface IDyteLoggerUtils {
    fun enableLogger(enable: Boolean)
    fun isLoggerEnabled(): Boolean
    fun logI(tag: Any, message: String)
    fun logD(tag: Any, message: String)
    fun logW(tag: Any, message: String)
    fun logE(tag: Any, message: String)
    fun logE(tag: Any, throwable: Throwable)
    fun logE(tag: Any, message: String, throwable: Throwable)
}
