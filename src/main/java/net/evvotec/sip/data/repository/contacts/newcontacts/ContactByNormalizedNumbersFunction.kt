/*
 * Looks up contacts for a collection of numbers: invoke queries the data source by those numbers
 * and converts the matches with ContactsByNormalizedNumbersMapper. The KFunction members delegate
 * to the bound getContactByNormalizedNumbers reference.
 */
package net.evvotec.sip.data.repository.contacts.newcontacts

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact
import kotlin.reflect.KFunction

internal class ContactByNormalizedNumbersFunction(private val delegate: ContactPersonalRepoDelegate) :
    (Collection<String>) -> Single<List<PersonalContact>>,
    KFunction<Single<List<PersonalContact>>> by delegate::getContactByNormalizedNumbers {
    override fun invoke(numbers: Collection<String>): Single<List<PersonalContact>> {
        return delegate.dataSource.getContactsByNumbers(numbers, ContactsByNormalizedNumbersMapper(delegate))
    }
}
