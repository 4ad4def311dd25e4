package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Completable

/** Sends again the messages that were written while offline or failed to go out. */
interface IResendMessagesInteractor {

    fun resendNotSentMessages(): Completable
}
