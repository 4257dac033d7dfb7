/*
 * Wraps one optional preset for JSON decoding; a missing "preset" key leaves it null.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class UserPresetData(@JsonNames("preset") val preset: UserPresetModel? = null)
