package com.evbenor.core.network

import com.evbenor.core.network.models.PresignedUrlRequest
import com.evbenor.core.network.models.PresignedUrlResponse
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlin.coroutines.cancellation.CancellationException

class PresignedUrlApiService: BaseApiService() {
    companion object {
        /**
         * Where presigned upload URLs are asked for; a test or an app may point it elsewhere.
         */
        var presignedUrlEndpoint = "https://api.staging.vendor.example/v1/meetings/genPreSignedUploadUrl"
    }

    suspend fun getPresignedUrl(filename: String?, meetingRoomName: String): PresignedUrlResponse? {
        // Any exception but a cancellation, including network and decoding errors, is printed and
        // becomes null, so callers must handle a null result. A cancellation reaches the caller.
        return try {
            getClient().post(presignedUrlEndpoint){
                // The JSON content type lets the client's serializer encode PresignedUrlRequest; a
                // null filename is sent as given.
                contentType(ContentType.Application.Json)
                setBody(
                    PresignedUrlRequest(
                        roomName = meetingRoomName,
                        filename = filename
                    )
                )
            }.body<PresignedUrlResponse?>()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
