package net.evvotec.sip.ui.mvp.model.chat

import net.evvotec.sip.domain.model.messaging.ChatInteraction

/** A chat interaction with the participant it is about, as the chat screen shows it; contact is null for Unavailable. */
data class UiChatInteractionHolder(
    @JvmField val interaction: ChatInteraction,
    @JvmField val contact: UiChatContact?
)
