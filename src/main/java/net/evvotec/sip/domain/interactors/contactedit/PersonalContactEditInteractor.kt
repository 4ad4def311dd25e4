/*
 * Handles editing of personal contacts by forwarding each call to the contact repository, one of
 * its delegates, a primary-number use case or the configuration repository. Removal looks the
 * contact up by uri and chooses the personal or conference bridge delegate by the contact's
 * runtime type.
 */
package net.evvotec.sip.domain.interactors.contactedit

import android.net.Uri
import androidx.compose.runtime.internal.StabilityInferred
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact
import net.evvotec.sip.domain.model.contact.newcontact.PersonalContact
import net.evvotec.sip.domain.repository.configuration.IConfigurationRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.usecase.UpdatePPNUseCase

@StabilityInferred(parameters = 0)
class PersonalContactEditInteractor(
    private val contactRepository: IContactRepository,
    private val configurationRepository: IConfigurationRepository,
    private val updatePPNUseCase: UpdatePPNUseCase
) : IPersonalContactEditInteractor {

    override fun updatePrimaryPhone(contactUri: Uri?, primaryPhone: String): Completable {
        return updatePPNUseCase.execute(contactUri, primaryPhone)
    }

    /**
     * Editing is reported as enabled only once the configuration repository says it is loaded.
     */
    override fun isContactEditingEnabled(): Boolean {
        return configurationRepository.isLoaded()
    }

    override fun removeContact(uri: Uri?): Completable {
        // A null uri fails here with IllegalArgumentException. That error, a failed lookup, a
        // failed delete and an unsupported contact type are all swallowed by onErrorComplete, so
        // callers always see completion.
        return Single.fromCallable { requireNotNull(uri) { "The contact uri is missing" } }
            .flatMap(contactRepository::getContactByUri)
            .flatMapCompletable { contact ->
                if (contact is PersonalContact) {
                    contactRepository.getPersonalDelegate().deleteContact(contact.id)
                } else if (contact is ConferenceBridgeContact) {
                    contactRepository.getConfBridgeDelegate().deleteContact(contact.id)
                } else {
                    throw IllegalArgumentException("Contact is not PersonalContact or ConferenceBridge and cannot be deleted")
                }
            }
            .onErrorComplete()
    }

    override fun savePersonalContact(contact: PersonalContact?): Completable {
        // The saved value is discarded; only completion or error is passed on.
        return contactRepository.getPersonalDelegate().saveContact(contact).ignoreElement()
    }

    override fun getPersonalContact(personalContactUri: Uri): Single<PersonalContact> {
        // The cast fails with ClassCastException if the uri resolves to another contact type.
        return  contactRepository.getContactByUri(personalContactUri)
            .map { it as PersonalContact }
    }

    companion object
}
