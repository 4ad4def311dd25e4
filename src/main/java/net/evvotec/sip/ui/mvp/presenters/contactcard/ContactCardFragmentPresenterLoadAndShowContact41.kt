/*
 * Rebuilds ContactDetails by copying every field of the captured details except status. The status
 * is replaced by the incoming optional, so an empty optional yields details with no status.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Function
import java.util.Optional
import net.evvotec.sip.domain.model.contact.AdvancedGroupStatus
import net.evvotec.sip.domain.model.contact.ContactDetails

internal class ContactCardFragmentPresenterLoadAndShowContact41(val details: ContactDetails) : Function<Optional<AdvancedGroupStatus>, ContactDetails> {

    override fun apply(status: Optional<AdvancedGroupStatus>): ContactDetails {
        return ContactDetails(details.state, details.contact, details.presence, details.isMyProfile, details.isHuntGroup, status)
    }
}
