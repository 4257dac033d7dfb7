/*
 * Fetches the user's preset once and answers permission and layout questions from it. init must
 * run before any query, because both lateinit fields are set only there. It fails with
 * IllegalArgumentException when the response data, the preset or its permissions are null. Each
 * boolean query returns false when any step of its nested path is missing.
 */
package com.evbenor.core.controllers

import com.evbenor.core.network.models.UserPresetData
import com.evbenor.core.network.models.UserPresetPermissionsModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

internal class PresetController(
    controllerContainer: IControllerContainer
) : BaseController(controllerContainer), IPresetController{

    private lateinit var userPresetData: UserPresetData
    private lateinit var permissions: UserPresetPermissionsModel

    override fun init() {
        // runBlocking holds the calling thread until the API call returns, so init finishes only
        // after the preset is stored.
        userPresetData = runBlocking(Dispatchers.IO) {
            val preset = controllerContainer.apiClient.getUserPreset()
            requireNotNull(preset.data)
        }

        permissions = requireNotNull(requireNotNull(userPresetData.preset).permissions)
        // The preset's view type is the room type the meta reports.
        permissions.viewType?.let { controllerContainer.metaController.setRoomType(it) }
    }

    override fun canSendPublicTextMessages(): Boolean {
        return permissions.chat?.chatPublicProps?.canSend ?: false
    }

    override fun canPublishVideo(): Boolean {
        return permissions.produce?.video?.allow ?: false
    }

    override fun canPublishAudio(): Boolean {
        return permissions.produce?.audio ?: false
    }

    override fun canCreatePoll(): Boolean {
        return permissions.polls?.canCreate ?: false
    }

    override fun canViewPoll(): Boolean {
        return permissions.polls?.canView ?: false
    }

    override fun canVoteOnPoll(): Boolean {
        return permissions.polls?.canVote ?: false
    }

    override fun closePlugins(): Boolean {
        return permissions.plugins?.canClose ?: false
    }

    override fun canStartPlugins(): Boolean {
        return permissions.plugins?.canStart ?: false
    }

    override fun getMaxVideoCount(): Int {
        // Falls back to 6 when any part of the theme, grid or multi chain is null.
        return userPresetData.preset?.theme?.grid?.multi?.maxVideoCount ?: 6
    }

    override fun canRecord(): Boolean {
        return userPresetData.preset?.permissions?.canRecord ?: false
    }
}
