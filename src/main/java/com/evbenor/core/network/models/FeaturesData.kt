/*
 * Decoded features payload holding a nullable wrapper and a nullable list of wrappers.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
public data class FeaturesData(
    @JsonNames("logrocket")
    val logrocket: FeaturesOrganizationModelWrapper?,

    @JsonNames("lr2")
    val newCallstatsOrganization: List<FeaturesOrganizationModelWrapper>?
)
