/*
 * Sends authenticated HTTP calls to the meeting backend through one shared Ktor client and decodes
 * the JSON replies into the wrapper models. Each suspend method reads the base URL, auth token,
 * room name and, where needed, the org id from controllerContainer.metaController when it is
 * called, so later changes to those values apply to the next request. All six request methods send
 * the token as a Bearer Authorization header. The class keeps no state between calls apart from
 * the client.
 */
package com.evbenor.core.network

import com.evbenor.core.controllers.IControllerContainer
import com.evbenor.core.network.models.GraphQlRequest
import com.evbenor.core.network.models.GraphQlRequestVariables
import com.evbenor.core.network.models.IceServersWrapper
import com.evbenor.core.network.models.MeetingSessionDataWrapper
import com.evbenor.core.network.models.RecordingData
import com.evbenor.core.network.models.StartRecordingResponseWrapper
import com.evbenor.core.network.models.StopRecordingModel
import com.evbenor.core.network.models.UserDataWrapper
import com.evbenor.core.network.models.UserPresetDataWrapper
import com.evbenor.core.network.models.UserPresetRequestModel

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json

import kotlinx.serialization.json.Json

/**
 * Sent as the version field of the user preset request body.
 */
private const val VERSION: String = "0.5.0"

/**
 * Sent as the clientType field of the user preset request body.
 */
private const val CLIENT_TYPE: String = "CLIENT_APP"

/**
 * Dollar signs are escaped so Kotlin leaves $roomName and $password as GraphQL variables.
 */
private const val GRAPHQL_REQUEST_QUERY: String =
    "\nquery Session(\$roomName: String!, \$password: String) {\n\tsession(roomName: \$roomName, password: \$password) {\n\t  title,\n\t  roomNodeLink,\n\t  roomName,\n\t  password\n\t}\n  }\n"

internal class ApiClient(private val controllerContainer: IControllerContainer) :
    IApiClient {

    /**
     * Content negotiation lets setBody serialize the request models and body<T>() decode replies.
     * ignoreUnknownKeys stops decoding from failing when the server returns fields the models do
     * not declare.
     */
    internal val client = HttpClient {
        install(ContentNegotiation) {
            json(Json { ignoreUnknownKeys = true })
        }
    }
    val json = Json { ignoreUnknownKeys = true }

    /**
     * Returns the same instance used by the request methods, so callers share its configuration
     * and lifetime.
     */
    override fun getClient(): HttpClient {
        return client
    }

    override suspend fun getRoomNodeData(): MeetingSessionDataWrapper {
        val roomName = controllerContainer.metaController.roomName
        val variables =
            GraphQlRequestVariables(roomName, "")
        val requestData = GraphQlRequest(
            GRAPHQL_REQUEST_QUERY,
            variables
        )

        // The path is appended with no separator, so a base URL that ends in a slash yields a
        // double slash before graphql.
        return client.post(controllerContainer.metaController.baseUrl + "/graphql") {
            header(
                HttpHeaders.Authorization,
                "Bearer ${controllerContainer.metaController.authToken}"
            )

            contentType(ContentType.Application.Json)
            setBody(requestData)
        }.body<MeetingSessionDataWrapper>()
    }

    override suspend fun getICEServers(): IceServersWrapper {
        val endpoint = "${controllerContainer.metaController.baseUrl}/iceservers"

        return client.get(endpoint) {
            header(
                HttpHeaders.Authorization,
                "Bearer ${controllerContainer.metaController.authToken}"
            )
        }.body<IceServersWrapper>()
    }

    override suspend fun getUserDetails(): UserDataWrapper {
        // The token goes both into the authToken query parameter, inserted as is without URL
        // encoding, and into the Authorization header.
        val endpoint = "${controllerContainer.metaController.baseUrl}/auth/basicUserDetails?authToken=${controllerContainer.metaController.authToken}"
        return client.get(endpoint){
            header(HttpHeaders.Authorization, "Bearer ${controllerContainer.metaController.authToken}")
        }.body<UserDataWrapper>()
    }

    override suspend fun getUserPreset(): UserPresetDataWrapper {
        val roomName = controllerContainer.metaController.roomName
        val endpoint = "${controllerContainer.metaController.baseUrl}/v1/userpreset"
        // Combines the token and room name from metaController with this file's fixed client type
        // and version constants.
        val userRequestModel = UserPresetRequestModel(
            authToken = controllerContainer.metaController.authToken,
            clientType = CLIENT_TYPE,
            roomName = roomName,
            version = VERSION,
        )
        return client.post(endpoint){
            header(HttpHeaders.Authorization, "Bearer ${controllerContainer.metaController.authToken}")
            contentType(ContentType.Application.Json)
            setBody(userRequestModel)
        }.body<UserPresetDataWrapper>()
    }

    override suspend fun startRecording(): StartRecordingResponseWrapper {
        // The recording path is built from orgId and roomName, so both must be set in
        // metaController before this call.
        val endpoint =
            "${controllerContainer.metaController.baseUrl}/v1/organizations/${controllerContainer.metaController.orgId}/rooms/${controllerContainer.metaController.roomName}/recording"
        return client.post(endpoint){
            header(HttpHeaders.Authorization, "Bearer ${controllerContainer.metaController.authToken}")
            // A JSON content type is declared, but no body is set, so the POST is sent empty.
            contentType(ContentType.Application.Json)
        }.body<StartRecordingResponseWrapper>()
    }

    /**
     * Targets the recording by the id taken from recordingData. The response is not read, so under
     * Ktor's default settings a non-success status does not throw here.
     */
    override suspend fun stopRecording(recordingData: RecordingData) {
        val recordingId = recordingData.id
        val endpoint =
            "${controllerContainer.metaController.baseUrl}/v1/organizations/${controllerContainer.metaController.orgId}/rooms/${controllerContainer.metaController.roomName}/recordings/$recordingId"
        // The server is told to stop through the recordingAction value in a PUT body, not through
        // a separate endpoint.
        val stopRecordingRequestData = StopRecordingModel(recordingAction = "stop")
        client.put(endpoint){
            header(HttpHeaders.Authorization, "Bearer ${controllerContainer.metaController.authToken}")
            contentType(ContentType.Application.Json)
            setBody(stopRecordingRequestData)
        }
    }

}
