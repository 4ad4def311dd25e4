/*
 * Looks up one contact by jid. Implementers define invoke, and execute just forwards to it.
 */
package net.evvotec.sip.domain.usecase

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.newcontact.Contact

/**
 * The one contact of a jid.
 */
interface GetSingleContactByJidUseCase {
    operator fun invoke(jid: String): Single<Contact>

    fun execute(jid: String): Single<Contact> = invoke(jid)
}
