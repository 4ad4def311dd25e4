package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.domain.model.messaging.ReplyMessage

interface IFastReplyInteractor {

    /**
     * Sends the reply typed into a message notification.
     */
    fun sendReply(replyMessage: ReplyMessage): Completable
}
