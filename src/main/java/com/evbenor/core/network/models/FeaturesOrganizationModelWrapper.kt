/*
 * Holds a nullable FeaturesOrganizationModel, read from the JSON key "if" or "wrapper", plus an
 * optional config string that defaults to null.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class FeaturesOrganizationModelWrapper(
    @JsonNames("if")
    val wrapper: FeaturesOrganizationModel?,

    @JsonNames("config")
    val config: String? = null,
)
