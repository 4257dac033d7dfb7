/*
 * Declares a serializable class with no properties, which encodes as an empty JSON object.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
class UserPresetPluginConfig {
}
