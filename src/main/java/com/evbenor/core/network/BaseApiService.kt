package com.evbenor.core.network

import io.ktor.client.HttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * Shared HTTP client and JSON settings for the REST services.
 */
abstract class BaseApiService {
    private val client = HttpClient {
        install(ContentNegotiation) {
            json(json)
        }
    }

    fun getClient(): HttpClient = client

    companion object {
        /**
         * Unknown keys are skipped, so server fields the models lack do not fail decoding.
         */
        val json = Json { ignoreUnknownKeys = true }
    }
}
