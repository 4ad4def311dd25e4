/*
 * Error consumer that asks the repository's mobile delegate to request mobile contacts again, for
 * every failure except a SecurityException.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.functions.Consumer

internal class ContactByUriErrorHandler(
    private val repository: ContactRepository
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        if (e !is SecurityException) repository.mobileDelegate.requestMobileContacts()
    }
}
