/*
 * Handles each ContactDetails emission. When its status is present, the status is handed to the
 * callback, which updates the view. An empty status does nothing.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.functions.Consumer
import net.evvotec.sip.domain.model.contact.AdvancedGroupStatus
import net.evvotec.sip.domain.model.contact.ContactDetails

internal class ContactCardFragmentPresenterLoadAndShowContact5(val presenter: ContactCardFragmentPresenter) : Consumer<ContactDetails> {

    override fun accept(details: ContactDetails) {
        val onStatusReceived = ContactCardFragmentPresenterLoadAndShowContact51(presenter)
        // Adapts the Kotlin callback to the consumer taken by Optional.ifPresent
        val consumer = java.util.function.Consumer<AdvancedGroupStatus> { onStatusReceived(it) }
        details.status.ifPresent(consumer)
    }
}
