package net.evvotec.sip.ui.mvp.views

import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

/**
 * What the user's own presence section shows: the status and note, whether they are shown, and
 * the tele-agent sign-in (available, signed in, its status, an operation running).
 */
data class PresenceViewState(
    val status: UiPresenceStatus? = null,
    val moodMessage: String? = null,
    val isPresenceVisible: Boolean = false,
    val isMoodVisible: Boolean = false,
    val isPresenceDetailsVisible: Boolean = false,
    val isTeleAgentSettingsAvailable: Boolean = false,
    val teleAgentStatus: UiPresenceStatus? = null,
    val isEnabled: Boolean = false,
    val isLoading: Boolean = false
)
