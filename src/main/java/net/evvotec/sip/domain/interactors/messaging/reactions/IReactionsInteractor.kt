package net.evvotec.sip.domain.interactors.messaging.reactions

import rx.Completable

/** The user's reactions to messages of the open chat. */
interface IReactionsInteractor {

    /** Starts following the chat's reactions, when the chat screen opens. */
    fun initialize()

    /** Stops following them, when the chat screen goes. */
    fun release()

    /** Sets [reactionCode] on the message, or takes it off when the user has already set it. */
    fun toggleReaction(chatJid: String?, messageId: String?, reactionCode: String?, isGroup: Boolean): Completable
}
