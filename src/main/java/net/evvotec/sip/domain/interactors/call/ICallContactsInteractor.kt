/*
 * Contract for finding a contact by phone number and optional extension.
 */
package net.evvotec.sip.domain.interactors.call

import io.reactivex.rxjava3.core.Single

interface ICallContactsInteractor {

    fun searchByNumber(number: String, extension: String?): Single<*>
}
