/*
 * Holds one user preset's permission flags as decoded from JSON, with nested groups for plugins,
 * polls, produce and chat held in their own models. Every property is nullable and defaults to
 * null, so a key missing from the payload decodes to null rather than to false or an empty string.
 */
package com.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Each JsonNames value is only an extra name accepted while decoding, so both "view_type" and
 * "viewType" fill viewType. Encoding writes the Kotlin property names, such as "viewType", not the
 * snake_case ones. Callers must treat null separately from false, because null only means the key
 * was absent.
 */
@Serializable
data class UserPresetPermissionsModel(
    @JsonNames("view_type")
    val viewType: String? = null,
    @JsonNames("accept_waiting_requests")
    val acceptWaitingRequests: Boolean? = null,
    @JsonNames("request_produce")
    val requestProduce: Boolean? = null,
    @JsonNames("can_allow_participant_audio")
    val canAllowParticipantAudio: Boolean? = null,
    @JsonNames("can_allow_participant_screensharing")
    val canAllowParticipantScreensharing: Boolean? = null,
    @JsonNames("can_allow_participant_video")
    val canAllowParticipantVideo: Boolean? = null,
    @JsonNames("request_kick_participant")
    val requestKickParticipant: Boolean? = null,
    @JsonNames("kick_participant")
    val kickParticipant: Boolean? = null,
    @JsonNames("pin_participant")
    val pinParticipant: Boolean? = null,
    @JsonNames("can_record")
    val canRecord: Boolean? = null,
    @JsonNames("waiting_room_type")
    val waitingRoomType: String? = null,
    @JsonNames("plugins")
    val plugins: UserPresetPluginPermissions? = null,
    @JsonNames("polls")
    val polls: UserPresetPollsPermissions? = null,
    @JsonNames("produce")
    val produce: UserPresetProducePermissions? = null,
    @JsonNames("chat")
    val chat: UserPresetChatPermissionProps? = null,
    @JsonNames("reactions")
    val reactions: Boolean? = null,
    @JsonNames("hidden_participant")
    val hiddenParticipant: Boolean? = null,
    @JsonNames("show_participant_list")
    val showParticipantList: Boolean? = null,
    @JsonNames("can_change_participant_role")
    val canChangeParticipantRole: Boolean? = null,
    @JsonNames("can_change_theme")
    val canChangeTheme: Boolean? = null,
    @JsonNames("can_present")
    val canPresent: Boolean? = null,
    @JsonNames("accept_present_requests")
    val acceptPresentRequests: Boolean? = null,
    @JsonNames("can_edit_display_name")
    val canEditDisplayName: Boolean? = null,
    @JsonNames("is_recorder")
    val isRecorder: Boolean? = null,
)
