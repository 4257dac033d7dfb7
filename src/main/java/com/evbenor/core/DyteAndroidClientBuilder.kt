/*
 * Creates a DyteMobileClient backed by an Android platform provider for the given activity,
 * keeping the newest instance in meeting.
 */
package com.evbenor.core

import android.app.Activity
import com.evbenor.core.platform.DyteAndroidPlatformProvider

object DyteAndroidClientBuilder {
    private lateinit var meeting: DyteMobileClient
    fun build(activity: Activity): DyteMobileClient {

        meeting = DyteMobileClient(DyteAndroidPlatformProvider(activity))
        return meeting
    }
}
