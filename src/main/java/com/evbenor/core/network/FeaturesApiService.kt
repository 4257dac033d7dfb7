/*
 * Fetches a fixed JSON document and decodes it as FeaturesData.
 */
package com.evbenor.core.network

import com.evbenor.core.network.models.FeaturesData
import io.ktor.client.call.body
import io.ktor.client.request.get

@Deprecated(message = "Result not used")
internal class FeaturesApiService : BaseApiService() {
    suspend fun getFeatures(): FeaturesData {
        // Nothing is caught here, so network and decoding errors reach the caller.
        return getClient().get("https://cdn.vendor.example/features.json").body()
    }
}
