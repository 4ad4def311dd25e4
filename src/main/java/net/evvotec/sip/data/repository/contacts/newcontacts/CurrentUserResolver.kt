/*
 * Flat-map step that runs three repository actions for the current user in strict order and then
 * emits that same user. The first two run against the current-user delegate through the io/main
 * scheduling helper, receiving the jid and then the user key; the third gets the whole contact
 * from the repository itself. A failure in any step stops later steps and errors the Single.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction
import io.reactivex.rxjava3.internal.operators.completable.CompletableToSingle

import net.evvotec.sip.domain.extensions.ContactExtensions
import net.evvotec.sip.domain.model.contact.newcontact.ActiveDirectoryContact
import net.evvotec.sip.utils.extensions.RxExtensions

internal class CurrentUserResolver(
    private val repository: ContactRepository
) : Function<ActiveDirectoryContact, SingleSource<ActiveDirectoryContact>> {

    override fun apply(currentUser: ActiveDirectoryContact): SingleSource<ActiveDirectoryContact> {
        val jidStep = RxExtensions.subscribeOnIoObserveOnMainCompletable(
            CompletableFromAction(RepositoryAction(0, repository.currentUserDelegate, currentUser.jid))
        )
        // The key is computed when apply runs, before any of the chained actions execute.
        val userKey = ContactExtensions.getUserKey(currentUser)
        val userKeyStep = jidStep.andThen(
            RxExtensions.subscribeOnIoObserveOnMainCompletable(
                CompletableFromAction(RepositoryAction(1, repository.currentUserDelegate, userKey))
            )
        )
        // This third action is not wrapped by the scheduling helper, so it runs on whichever
        // thread the key step completes on.
        val completable = userKeyStep.andThen(CompletableFromAction(RepositoryAction(2, repository, currentUser)))
        // Emits the current user once all steps have completed
        return CompletableToSingle<ActiveDirectoryContact>(completable, ContactSupplier(currentUser), null)
    }
}
