/*
 * Holds the header theme element settings of a user preset for kotlinx.serialization; any field
 * missing from the input stays null.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * JsonNames only adds alternative names for decoding, so participant_count is read but encoding
 * still writes participantCount.
 */
@Serializable
data class UserPresetHeaderThemeElements(
    @JsonNames("logo") var logo: String? = null,
    @JsonNames("timer") var timer: Boolean? = null,
    @JsonNames("title") var title: Boolean? = null,
    @JsonNames("participant_count") var participantCount: Boolean? = null,
    @JsonNames("change_layout") var changeLayout: Boolean? = null,
)
