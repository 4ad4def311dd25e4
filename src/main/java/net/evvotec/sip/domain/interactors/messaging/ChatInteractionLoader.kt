/*
 * Pairs a chat interaction with its contact: a Value interaction has its contact looked up by jid,
 * and any other interaction is paired with null.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.ChatInteraction

internal class ChatInteractionLoader(private val interactor: CompanySmsRecentInteractor) :
    Function<ChatInteraction, Observable<Pair<ChatInteraction, Contact?>>> {
    override fun apply(chatInteraction: ChatInteraction): Observable<Pair<ChatInteraction, Contact?>> {
        // Only the Value branch does a lookup, and flatMapObservable turns its Single into an
        // Observable so both branches return the same type.
        return if (chatInteraction is ChatInteraction.Value) {
            interactor.getSingleContactByJidUseCase(chatInteraction.jid)
                .flatMapObservable(InteractionContactPairMapper(chatInteraction))
        } else Observable.just(Pair(chatInteraction, null))
    }
}
