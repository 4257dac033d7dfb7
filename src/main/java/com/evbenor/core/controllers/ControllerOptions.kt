/*
 * Groups the meeting info and platform utilities provider into one immutable, value-compared pair.
 */
package com.evbenor.core.controllers

import com.evbenor.core.models.DyteMeetingInfo
import com.evbenor.core.platform.IDytePlatformUtilsProvider

internal data class ControllerOptions(
    val dyteMeetingInfo: DyteMeetingInfo,
    val platformUtilsProvider: IDytePlatformUtilsProvider
)
