/*
 * Error callback for the mobile phone book search that notifies the mobile delegate of a failed
 * search, except on SecurityException.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Consumer

@Suppress("FunctionName", "ClassName")
internal class ContactRepositoryGetContactByPhone21(private val repository: ContactRepository) :
    Consumer<Throwable> {
    override fun accept(it: Throwable) {
        repository.run {
            // A SecurityException does not trigger the failure notification.
            if (it !is SecurityException) mobileDelegate.onContactSearchFailed()
        }
    }
}
