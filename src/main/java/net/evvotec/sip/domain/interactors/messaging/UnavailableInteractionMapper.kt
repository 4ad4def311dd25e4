/*
 * Ignores its boolean input and always returns the Unavailable interaction paired with a null
 * contact, the same pair type ChatInteractionLoader emits.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.ChatInteraction

internal object UnavailableInteractionMapper : Function<Boolean, Pair<ChatInteraction, Contact?>> {
    override fun apply(ignored: Boolean): Pair<ChatInteraction, Contact?> {
        return Pair(ChatInteraction.Unavailable, null)
    }
}
