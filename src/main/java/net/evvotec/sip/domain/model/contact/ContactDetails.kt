package net.evvotec.sip.domain.model.contact

import java.util.Optional
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.Presence
import net.evvotec.sip.domain.model.messaging.UserMessagingState

/** What the contact card shows for one contact. */
data class ContactDetails(
    val state: UserMessagingState,
    val contact: Contact,
    val presence: Optional<Presence>,
    val isMyProfile: Boolean,
    val isHuntGroup: Boolean,
    val status: Optional<AdvancedGroupStatus>,
)
