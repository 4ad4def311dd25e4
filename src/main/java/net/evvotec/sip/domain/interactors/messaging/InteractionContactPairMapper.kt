/*
 * Wraps a fixed chat interaction and a looked-up contact as a pair in a one-item Observable, which
 * ChatInteractionLoader uses to turn its contact Single into an Observable.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.ChatInteraction

internal class InteractionContactPairMapper(private val interaction: ChatInteraction) :
    Function<Contact, Observable<Pair<ChatInteraction, Contact>>> {
    override fun apply(contact: Contact): Observable<Pair<ChatInteraction, Contact>> {
        return Observable.just(Pair(interaction, contact))
    }
}
