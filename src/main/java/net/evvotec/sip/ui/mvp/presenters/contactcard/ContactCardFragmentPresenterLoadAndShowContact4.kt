/*
 * Attaches hunt group status to loaded contact details. For a hunt group, it queries the status
 * once at subscription and again on each publishSubject emission, and flattens each result into
 * the stream. Any other contact gets one empty status. Each status is wrapped into a fresh
 * ContactDetails copy.
 */
package net.evvotec.sip.ui.mvp.presenters.contactcard

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapSingle
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap
import java.util.Optional
import net.evvotec.sip.domain.model.contact.AdvancedGroupStatus
import net.evvotec.sip.domain.model.contact.ContactDetails
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.utils.rx.Rx3Schedulers

internal class ContactCardFragmentPresenterLoadAndShowContact4(val presenter: ContactCardFragmentPresenter) : Function<ContactDetails, Observable<ContactDetails>> {

    override fun apply(details: ContactDetails): Observable<ContactDetails> {
        val observable: Observable<Optional<AdvancedGroupStatus>>
        if (details.isHuntGroup) {
            val contact = details.contact
            val activeDirectoryContact = if (contact is ActiveDirectoryContact) contact else null
            // A contact that is not an active directory contact passes -1 as the id to the status
            // query.
            val huntGroupId = activeDirectoryContact?.huntGroupId ?: -1
            val scheduler = Rx3Schedulers.computationScheduler()
            // startWithItem makes the first lookup run immediately on subscription, without
            // waiting for publishSubject.
            val trigger = presenter.publishSubject.map { Unit }.subscribeOn(scheduler).startWithItem(Unit)
            // The false flag means an inner error is not delayed, but each inner Single already
            // recovers into an empty status.
            observable = ObservableFlatMapSingle(trigger, ContactCardFragmentPresenterLoadHuntGroupStatus1(presenter, huntGroupId), false)
        } else {
            observable = Observable.just(Optional.empty())
        }
        return ObservableMap(observable, ContactCardFragmentPresenterLoadAndShowContact41(details))
    }
}
