package net.evvotec.sip.data.datasource.xmpp.wrappers

import io.reactivex.rxjava3.functions.Action
import net.evvotec.sip.domain.interactors.messaging.ChatInteractor
import net.evvotec.sip.domain.model.messaging.Message
import rx.CompletableEmitter
import rx.functions.Action1

/**
 * Runs a send action for a CompletableFromEmitter: the completable completes once the action has
 * run, and fails with what the action throws.
 */
class EmitterSubscriber(
    val interactor: ChatInteractor,
    val action: Action,
    val chatJid: String?,
    val isGroupChat: Boolean,
    val threadId: String?,
    val message: Message?
) : Action1<CompletableEmitter> {
    override fun call(emitter: CompletableEmitter) {
        try {
            action.run()
            emitter.onCompleted()
        } catch (e: Throwable) {
            interactor.logger.error(e)
            emitter.onError(e)
        }
    }
}
