/*
 * Serializable model carrying a nullable list of organization strings.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
public data class FeaturesOrganizationModel(
    val organization: List<String>?
)
