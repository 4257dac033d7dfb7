// Stand-in for the meeting server, as the client reads it: the REST API (users, presets, the
// room node, ICE servers, recording, presigned uploads) and the room node's socket.io meeting
// socket. Users, presets and the router's codecs come from meeting-data.json beside this file;
// every answer is worked out from the request, that data and the room's state. No media flows.
package com.evbenor.standin

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.VoidAckCallback
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

private const val CLIENT_MESSAGE = "event://send-message"
private const val SERVER_MESSAGE = "event://server-simple-message"

class MeetingServer(
    private val data: JsonObject = Json.parseToJsonElement(
        requireNotNull(MeetingServer::class.java.getResource("/meeting-data.json")).readText()
    ).jsonObject,
    restPort: Int = 0
) : AutoCloseable {
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", restPort), 0)
    private val socketPort = ServerSocket(0).use { it.localPort }
    private val io = SocketIOServer(Configuration().apply {
        hostname = "127.0.0.1"
        port = socketPort
    })
    private val rooms = ConcurrentHashMap<String, Room>()
    private val peersBySession = ConcurrentHashMap<UUID, Peer>()
    private val uploads = ConcurrentHashMap<String, ByteArray>()

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}"
    val socketUrl = "http://127.0.0.1:$socketPort"
    val presignUrl: String get() = "$baseUrl/v1/meetings/genPreSignedUploadUrl"

    private class Peer(
        val id: String,
        val client: SocketIOClient,
        val user: JsonObject,
        val room: Room
    ) {
        var joined = false
        var displayName = user.text("name")
        var audioMuted = false
        var producingTransport: String? = null
        val producers = LinkedHashMap<String, Producer>()
    }

    private class Producer(val id: String, val peer: Peer, val kind: String, val rtpParameters: JsonElement, val screenShare: Boolean) {
        val consumers = LinkedHashMap<String, Peer>()
    }

    private class Poll(val id: String, val question: String, val anonymous: Boolean, val hideVotes: Boolean, val createdBy: String, options: List<String>) {
        val votes = options.map { it to mutableListOf<Pair<String, String>>() }

        fun toJson() = buildJsonObject {
            put("id", id)
            put("question", question)
            put("anonymous", anonymous)
            put("hideVotes", hideVotes)
            put("createdBy", createdBy)
            put("options", JsonArray(votes.map { (text, voters) ->
                buildJsonObject {
                    put("text", text)
                    put("votes", JsonArray(voters.map { (id, name) -> buildJsonObject { put("id", id); put("name", name) } }))
                    put("count", voters.size)
                }
            }))
        }
    }

    private class Room(val name: String) {
        val peers = LinkedHashMap<String, Peer>()
        val messages = mutableListOf<JsonElement>()
        val polls = LinkedHashMap<String, Poll>()
        var startedAt: String? = null
        var recordingId: String? = null

        fun joined() = peers.values.filter { it.joined }
    }

    fun start(): MeetingServer {
        http.createContext("/") { exchange ->
            try {
                rest(exchange)
            } catch (e: Exception) {
                exchange.reply(500, """{"error":"${e.message}"}""")
            } finally {
                exchange.close()
            }
        }
        http.start()
        io.addConnectListener { client -> connect(client) }
        io.addDisconnectListener { client -> peersBySession.remove(client.sessionId)?.let { leave(it) } }
        io.addEventListener(CLIENT_MESSAGE, String::class.java) { client, text, ack ->
            val peer = peersBySession[client.sessionId] ?: return@addEventListener
            val message = Json.parseToJsonElement(text).jsonObject
            val (reply, after) = synchronized(peer.room) {
                request(peer, message.text("type"), message["payload"] as? JsonObject ?: JsonObject(emptyMap()))
            }
            if (ack.isAckRequested) ack.sendAckData(reply.toString())
            synchronized(peer.room) { after() }
        }
        io.start()
        return this
    }

    override fun close() {
        io.stop()
        http.stop(0)
    }

    // ---- REST ----

    private fun rest(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val method = exchange.requestMethod
        val body = exchange.requestBody.readBytes()
        if (path.startsWith("/uploads/")) {
            val key = path.removePrefix("/uploads/")
            when (method) {
                "PUT" -> uploads[key] = body.also { exchange.reply(200, "") }
                "GET" -> uploads[key]?.let { exchange.reply(200, it) } ?: exchange.reply(404, "")
            }
            return
        }
        if (path == "/v1/meetings/genPreSignedUploadUrl") {
            val request = Json.parseToJsonElement(String(body)).jsonObject
            val location = "$baseUrl/uploads/${UUID.randomUUID()}/${request.text("filename")}"
            exchange.reply(200, """{"data":{"putLocation":"$location","getLocation":"$location"}}""")
            return
        }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val user = token?.let { users()[it] as? JsonObject }
        if (user == null) {
            exchange.reply(401, """{"error":"unknown token"}""")
            return
        }
        val parts = path.trim('/').split('/')
        when {
            path == "/auth/basicUserDetails" -> exchange.reply(200, buildJsonObject {
                put("user", buildJsonObject {
                    put("id", user.text("id"))
                    put("name", user.text("name"))
                    put("clientSpecificId", user.text("clientSpecificId"))
                    put("loggedIn", true)
                })
            }.toString())

            path == "/v1/userpreset" -> exchange.reply(200, buildJsonObject {
                put("success", true)
                put("data", buildJsonObject { put("preset", preset(user)) })
            }.toString())

            path == "/graphql" -> {
                val roomName = Json.parseToJsonElement(String(body)).jsonObject["variables"]!!.jsonObject.text("roomName")
                exchange.reply(200, buildJsonObject {
                    put("data", buildJsonObject {
                        put("session", buildJsonObject {
                            put("title", title(roomName))
                            put("roomNodeLink", socketUrl)
                            put("roomName", roomName)
                        })
                    })
                }.toString())
            }

            path == "/iceservers" -> exchange.reply(200, buildJsonObject { put("iceServers", data["iceServers"]!!) }.toString())

            // /v1/organizations/{org}/rooms/{room}/recording and .../recordings/{id}
            parts.size >= 6 && parts[1] == "organizations" && parts[3] == "rooms" -> {
                val room = room(parts[4])
                synchronized(room) {
                    if (method == "POST" && parts[5] == "recording") {
                        val id = UUID.randomUUID().toString()
                        room.recordingId = id
                        exchange.reply(200, """{"data":{"recording":{"id":"$id"}}}""")
                    } else if (method == "PUT" && parts.size == 7 && parts[6] == room.recordingId &&
                        Json.parseToJsonElement(String(body)).jsonObject.text("recordingAction") == "stop"
                    ) {
                        room.recordingId = null
                        exchange.reply(200, "{}")
                    } else {
                        exchange.reply(404, """{"error":"no such recording"}""")
                    }
                }
            }

            else -> exchange.reply(404, """{"error":"not found"}""")
        }
    }

    private fun HttpExchange.reply(status: Int, text: String) = reply(status, text.toByteArray())

    private fun HttpExchange.reply(status: Int, bytes: ByteArray) {
        responseHeaders.add("Content-Type", "application/json")
        sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) responseBody.write(bytes)
    }

    private fun users() = data["users"]!!.jsonObject

    private fun title(roomName: String) = (data["rooms"]?.jsonObject?.get(roomName) as? JsonObject)?.text("title") ?: roomName

    private fun preset(user: JsonObject) = data["presets"]!!.jsonObject[user.text("preset")]!!.jsonObject

    private fun room(name: String) = rooms.computeIfAbsent(name) { Room(it) }

    // ---- meeting socket ----

    private fun connect(client: SocketIOClient) {
        val handshake = client.handshakeData
        val user = users()[handshake.getSingleUrlParam("authToken")] as? JsonObject
        val peerId = handshake.getSingleUrlParam("peerId")
        if (user == null || peerId == null) {
            client.disconnect()
            return
        }
        val room = room(handshake.getSingleUrlParam("roomURL") ?: "")
        val peer = Peer(peerId, client, user, room)
        synchronized(room) { room.peers[peerId] = peer }
        peersBySession[client.sessionId] = peer
    }

    private fun leave(peer: Peer) {
        val room = peer.room
        synchronized(room) {
            room.peers.remove(peer.id)
            if (!peer.joined) return
            peer.producers.values.forEach { closeConsumers(it) }
            room.joined().forEach { other ->
                other.producers.values.forEach { producer -> producer.consumers.values.removeIf { it === peer } }
                push(other, "websocket/peer-closed", buildJsonObject { put("id", peer.id) })
                pushSelectedPeers(other)
            }
        }
    }

    private val none: () -> Unit = {}

    /**
     * One request from [peer]: the reply its acknowledgement carries, and what to push once that
     * reply is sent.
     */
    private fun request(peer: Peer, type: String, payload: JsonObject): Pair<JsonObject, () -> Unit> {
        val room = peer.room
        val others = room.joined().filter { it !== peer }
        return when (type) {
            "getRouterRtpCapabilities" -> reply("websocket/router-capability", data["routerCapabilities"]!!.jsonObject) to none

            "createWebRtcTransport" -> {
                val id = UUID.randomUUID().toString()
                val producing = payload.flag("producing")
                if (producing) peer.producingTransport = id
                reply("websocket/create-transport", buildJsonObject {
                    put("id", id)
                    put("producing", producing)
                    put("iceParameters", buildJsonObject {
                        put("usernameFragment", UUID.randomUUID().toString().take(8))
                        put("password", UUID.randomUUID().toString())
                        put("iceLite", true)
                    })
                    // Nothing in this server listens for UDP or answers ICE checks, so this udp
                    // candidate, which names the socket.io TCP port, gets no reply. A WebRTC
                    // server advertises a candidate it answers STUN connectivity checks on.
                    put("iceCandidates", JsonArray(listOf(buildJsonObject {
                        put("foundation", "udpcandidate")
                        put("ip", "127.0.0.1")
                        put("port", socketPort)
                        put("priority", 1)
                        put("protocol", "udp")
                        put("type", "host")
                    })))
                    put("dtlsParameters", buildJsonObject {
                        put("role", "auto")
                        put("fingerprints", JsonArray(listOf(buildJsonObject {
                            put("algorithm", "sha-256")
                            // The fingerprint value is a random UUID, not a hash of any
                            // certificate, so no DTLS handshake can check a peer against it. In
                            // WebRTC this value is the colon-separated hex SHA-256 digest of the
                            // server's DTLS certificate.
                            put("value", UUID.randomUUID().toString())
                        })))
                    })
                }) to none
            }

            "connectWebRtcTransport" -> ack() to none

            "joinRoom" -> {
                peer.joined = true
                payload["displayName"]?.jsonPrimitive?.content?.let { peer.displayName = it }
                peer.audioMuted = payload.flag("audioMuted")
                if (room.startedAt == null) room.startedAt = Instant.now().toString()
                reply("websocket/join-room", buildJsonObject {
                    put("peers", JsonArray(others.map { peerUser(it) }))
                    put("startedAt", room.startedAt)
                    put("isHost", peer.user.flag("isHost"))
                }) to {
                    others.forEach {
                        push(it, "websocket/peer-joined", peerUser(peer))
                        pushSelectedPeers(it)
                    }
                    peer.producingTransport?.let { transport ->
                        push(peer, "websocket/connect-transport", buildJsonObject {
                            put("id", transport)
                            put("producing", true)
                        }) {}
                    }
                }
            }

            "getRoomState" -> reply("websocket/room-state", buildJsonObject {
                put("roomState", buildJsonObject {
                    put("displayTitle", title(room.name))
                    put("roomName", room.name)
                    put("peers", JsonArray(others.map { peerUser(it) }))
                })
            }) to {
                pushSelectedPeers(peer)
                others.forEach { other -> other.producers.values.forEach { consume(peer, it) } }
            }

            "getPage" -> reply("websocket/get-page", buildJsonObject {
                put("peerIds", JsonArray(page(peer, payload["pageNum"]!!.jsonPrimitive.int).map { JsonPrimitive(it.id) }))
            }) to none

            "produce" -> {
                val appData = payload["appData"] as? JsonObject
                val producer = Producer(
                    UUID.randomUUID().toString(), peer, payload.text("kind"), payload["rtpParameters"]!!,
                    appData?.flag("screenShare") == true
                )
                peer.producers[producer.id] = producer
                reply("websocket/producer-connect", buildJsonObject { put("id", producer.id) }) to {
                    others.forEach { consume(it, producer) }
                }
            }

            "closeProducer" -> {
                val producer = peer.producers.remove(payload["producerId"]?.jsonPrimitive?.content)
                ack() to {
                    producer?.let {
                        push(peer, "websocket/producer-closed", buildJsonObject { put("id", it.id) })
                        closeConsumers(it)
                    }
                }
            }

            "muteSelf", "unmuteSelf" -> {
                peer.audioMuted = type == "muteSelf"
                val event = if (peer.audioMuted) "websocket/peer-muted" else "websocket/peer-unmuted"
                ack() to { room.joined().forEach { push(it, event, buildJsonObject { put("peerId", peer.id) }) } }
            }

            "chatMessage" -> {
                room.messages.add(payload)
                ack() to { room.joined().forEach { push(it, "websocket/new-chat-message", payload) } }
            }

            "getChatMessages" -> reply("websocket/get-chat-messages", buildJsonObject {
                put("messages", JsonArray(room.messages.toList()))
            }) to none

            "newPoll" -> {
                val poll = Poll(
                    UUID.randomUUID().toString(), payload.text("question"),
                    payload.flag("anonymous"),
                    payload.flag("hideVotes"),
                    peer.displayName, payload["options"]!!.jsonArray.map { it.jsonPrimitive.content }
                )
                room.polls[poll.id] = poll
                ack() to { pushPoll(room, poll) }
            }

            "votePoll" -> {
                val poll = room.polls[payload["pollId"]?.jsonPrimitive?.content]
                val option = payload["index"]?.jsonPrimitive?.intOrNull?.let { poll?.votes?.getOrNull(it) }
                option?.second?.add(peer.user.text("id") to peer.displayName)
                ack() to { if (option != null) pushPoll(room, poll!!) }
            }

            "getPolls" -> reply("websocket/get-polls", buildJsonObject {
                put("polls", JsonObject(room.polls.mapValues { it.value.toJson() }))
            }) to none

            "muteAllNew" -> ack() to { others.forEach { push(it, "websocket/mute-all", JsonObject(emptyMap())) } }

            "muteAllVideo" -> ack() to { others.forEach { push(it, "websocket/mute-all-video", JsonObject(emptyMap())) } }

            "disableAudioPeerNew", "disableVideoPeer" -> {
                val event = if (type == "disableAudioPeerNew") "websocket/mute-all" else "websocket/mute-all-video"
                ack() to { room.peers[payload.text("id")]?.let { push(it, event, JsonObject(emptyMap())) } }
            }

            "kickAll" -> ack() to { others.forEach { it.client.disconnect() } }

            "kick" -> ack() to { room.peers[payload.text("id")]?.client?.disconnect() }

            else -> reply("websocket/error", buildJsonObject { put("message", "unknown request $type") }) to none
        }
    }

    private fun consume(target: Peer, producer: Producer) {
        val consumerId = UUID.randomUUID().toString()
        producer.consumers[consumerId] = target
        push(target, "websocket/new-consumer", buildJsonObject {
            put("id", consumerId)
            put("peerId", producer.peer.id)
            put("producerId", producer.id)
            put("kind", producer.kind)
            put("rtpParameters", producer.rtpParameters)
            put("appData", buildJsonObject {
                put("peerId", producer.peer.id)
                put("screenShare", producer.screenShare)
            })
        }) {
            synchronized(target.room) {
                if (consumerId in producer.consumers) {
                    push(target, "websocket/consumer-resumed", buildJsonObject { put("id", consumerId) })
                }
            }
        }
    }

    private fun closeConsumers(producer: Producer) {
        producer.consumers.forEach { (consumerId, owner) ->
            push(owner, "websocket/consumer-closed", buildJsonObject { put("id", consumerId) })
        }
        producer.consumers.clear()
    }

    private fun pushPoll(room: Room, poll: Poll) {
        room.joined().forEach { push(it, "websocket/update-poll", buildJsonObject { put("poll", poll.toJson()) }) }
    }

    private fun pushSelectedPeers(peer: Peer) {
        push(peer, "websocket/selected-peers", buildJsonObject {
            put("peerIds", JsonArray(page(peer, 0).map { JsonPrimitive(it.id) }))
        })
    }

    /**
     * The peers [peer] sees on page [number]: on the first page it takes one tile itself.
     */
    private fun page(peer: Peer, number: Int): List<Peer> {
        val perPage = preset(peer.user)["theme"]?.jsonObject?.get("grid")?.jsonObject?.get("multi")
            ?.jsonObject?.get("maxVideoCount")?.jsonPrimitive?.intOrNull ?: 6
        val others = peer.room.joined().filter { it !== peer }
        return if (number < 0) emptyList()
        else if (number == 0) others.take(perPage - 1)
        else others.drop(perPage - 1 + (number - 1) * perPage).take(perPage)
    }

    private fun peerUser(peer: Peer) = buildJsonObject {
        put("id", peer.id)
        put("userId", peer.user.text("id"))
        put("displayName", peer.displayName)
        put("clientSpecificId", peer.user.text("clientSpecificId"))
        put("isHost", peer.user.flag("isHost"))
        put("audioMuted", peer.audioMuted)
        put("flags", buildJsonObject { put("hiddenParticipant", peer.user.flag("hidden")) })
    }

    private fun reply(type: String, payload: JsonObject) = buildJsonObject {
        put("type", type)
        put("payload", payload)
    }

    private fun ack() = reply("websocket/ack", JsonObject(emptyMap()))

    private fun push(peer: Peer, type: String, payload: JsonObject, onAck: (() -> Unit)? = null) {
        val text = reply(type, payload).toString()
        if (onAck == null) peer.client.sendEvent(SERVER_MESSAGE, text)
        else peer.client.sendEvent(SERVER_MESSAGE, object : VoidAckCallback() {
            override fun onSuccess() = onAck()
        }, text)
    }
}

private fun JsonObject.text(key: String) = this[key]?.jsonPrimitive?.content ?: ""

private fun JsonObject.flag(key: String) = this[key]?.jsonPrimitive?.booleanOrNull ?: false

/**
 * Starts the stand-in on its own: the REST API on the port in the system property standin.port
 * (8080 by default), the socket on a free port, until the process is stopped.
 */
fun main() {
    val server = MeetingServer(restPort = System.getProperty("standin.port")?.toInt() ?: 8080).start()
    println("meeting server stand-in: REST ${server.baseUrl}, socket ${server.socketUrl}, presign ${server.presignUrl}")
    Thread.currentThread().join()
}
