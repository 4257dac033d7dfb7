/*
 * Serializable GraphQL request body, visible only within this module, pairing a query string with
 * its variables; neither field has a default, so both are required.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
internal data class GraphQlRequest(
    @JsonNames("query")
    val query: String,

    @JsonNames("variables")
    val variables: GraphQlRequestVariables,
)
