/*
 * Adapts one affiliation update to RxJava's three-argument combiner, so three contact lookups can
 * be merged into a single result.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.functions.Function3
import java.util.Optional
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.MessageAffiliationUpdate
import net.evvotec.sip.domain.model.messaging.MessageAffiliationUpdateWithContact

/** Pairs an affiliation change with its author's and its participant's contacts; the chat's is not kept. */
class MessageAffiliationCombiner(
    private val update: MessageAffiliationUpdate
) : Function3<Optional<Contact>, Optional<Contact>, Optional<Contact>, MessageAffiliationUpdateWithContact> {
    /**
     * An empty Optional becomes null: with the author found and the participant missing, the
     * result holds the update, the author and null.
     */
    override fun apply(
        chatContact: Optional<Contact>,
        authorContact: Optional<Contact>,
        participantContact: Optional<Contact>
    ): MessageAffiliationUpdateWithContact =
        MessageAffiliationUpdateWithContact(update, authorContact.orElse(null), participantContact.orElse(null))
}
