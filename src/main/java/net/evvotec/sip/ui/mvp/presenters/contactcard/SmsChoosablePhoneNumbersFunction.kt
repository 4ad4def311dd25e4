/*
 * Builds the list of phone numbers a contact can receive SMS on, pairing each number with a type
 * label made with the presenter's context, for use by the SMS number chooser. Each contact kind
 * uses its own predicate from the presenter's smsSuitablePhonesFilter and its own label function,
 * and conference bridges give no numbers.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Function
import net.evvotec.sip.domain.extensions.smsFilterType
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.MobileContact
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact
import net.evvotec.sip.ui.component.adapters.contactcard.activeDirectoryPhoneTypeLabel
import net.evvotec.sip.ui.component.adapters.contactcard.mobilePhoneTypeLabel
import net.evvotec.sip.ui.component.adapters.contactcard.personalPhoneTypeLabel
import net.evvotec.sip.ui.mvp.model.phone.ChoosablePhoneNumber

internal class SmsChoosablePhoneNumbersFunction(
    private val presenter: ContactCardFragmentPresenter
) : Function<Contact, List<ChoosablePhoneNumber>> {
    override fun apply(contact: Contact): List<ChoosablePhoneNumber> = when (contact) {
        is ActiveDirectoryContact -> {
            // Both details and its phones may be null; either makes this branch null, and the
            // trailing elvis then turns it into an empty list.
            contact.details?.phones
                ?.run {
                    // The predicate receives the contact's SMS filter type and whether userInfo is
                    // present, so the same phone types can be filtered differently from one
                    // contact to the next.
                    filter(presenter.smsSuitablePhonesFilter.activeDirectoryPhonesPredicate(contact.smsFilterType(), contact.userInfo != null))
                        .map { ChoosablePhoneNumber(it.number, activeDirectoryPhoneTypeLabel(it.type, presenter.context)) }
                }
        }
        is MobileContact -> {
            contact.phones
                .filter(presenter.smsSuitablePhonesFilter.mobilePhonesPredicate())
                .map { ChoosablePhoneNumber(it.number, mobilePhoneTypeLabel(it.type, presenter.context)) }
        }
        is PersonalContact -> {
            contact.phones
                .filter(presenter.smsSuitablePhonesFilter.personalPhonesPredicate())
                .map { ChoosablePhoneNumber(it.number, personalPhoneTypeLabel(it.type, presenter.context)) }
        }
        is ConferenceBridgeContact -> {
            // Returning null here lets the shared elvis give an empty list, so a conference bridge
            // never offers SMS numbers.
            null
        }
    } ?: emptyList()
}
