/*
 * Converts the app's typing states one to one into Smack's XEP-0085 ChatState constants.
 */
package net.evvotec.sip.data.model.messaging.mapper

import javax.inject.Inject
import net.evvotec.sip.data.model.messaging.xmpp.ChatState

/** Maps the app's typing states to Smack's chat states (XEP-0085). */
class ChatStatusDataMapper @Inject constructor() {
    /**
     * The when has no else branch, so a new app ChatState will not compile until it is mapped
     * here.
     */
    fun toSmackChatState(chatState: ChatState): org.jivesoftware.smackx.chatstates.ChatState = when (chatState) {
        ChatState.ACTIVE -> org.jivesoftware.smackx.chatstates.ChatState.active
        ChatState.COMPOSING -> org.jivesoftware.smackx.chatstates.ChatState.composing
        ChatState.PAUSED -> org.jivesoftware.smackx.chatstates.ChatState.paused
        ChatState.INACTIVE -> org.jivesoftware.smackx.chatstates.ChatState.inactive
    }
}
