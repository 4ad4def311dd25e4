/*
 * Builds, checks and stores conference bridge contacts through the repository's conference bridge
 * delegate, and reads or observes them. Saving is one Completable chain. A gateway dispatch action
 * runs first. A search by number and code then either deletes clashing bridges or rejects a clash
 * with a different bridge. Only after that is the contact assembled and saved. Each repository
 * step is wrapped in Completable.defer, so it is called at subscription and in order, not when the
 * chain is assembled.
 */
package net.evvotec.sip.domain.interactors.contactedit

import android.net.Uri
import androidx.compose.runtime.internal.StabilityInferred
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import java.util.UUID
import java.util.regex.Pattern
import net.evvotec.sip.data.datasource.xmpp.gateways.GatewayDispatchAction
import net.evvotec.sip.domain.model.contact.ContactNotFoundException
import net.evvotec.sip.domain.model.contact.IPhoneParser
import net.evvotec.sip.domain.model.contact.newcontact.ConferenceBridgeContact
import net.evvotec.sip.domain.model.contact.newcontact.ContactAlreadyExists
import net.evvotec.sip.domain.model.contact.newcontact.ContactUri
import net.evvotec.sip.domain.model.contact.newcontact.filters.PhoneSearchParams
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.utils.extensions.toNonNullString

@StabilityInferred(parameters = 0)
class ConferenceBridgeEditInteractor(
    private val contactRepository: IContactRepository,
    private val phoneParser: IPhoneParser
) : IConferenceBridgeEditInteractor {

    /**
     * Any contact type other than ConferenceBridgeContact makes the cast inside map throw, so the
     * Single ends with a ClassCastException error.
     */
    override fun getConferenceBridge(
        conferenceBridgeUri: Uri
    ): Single<ConferenceBridgeContact> {
        return contactRepository.getContactByUri(conferenceBridgeUri)
            .map { it as ConferenceBridgeContact }
    }

    override fun saveConferenceBridge(
        conferenceBridgeUri: Uri?,
        name: String,
        number: String,
        code: String,
        description: String?,
        removeConflict: Boolean
    ): Completable {
        // Runs GatewayDispatchAction with the number first; if it throws, the chain ends in error
        // before any search or save.
        return Completable.fromAction(GatewayDispatchAction(number, 6))
            .compose { completable: Completable ->
                if (removeConflict) {
                    // Remove the conference bridge with the same number, then add the new one
                    completable
                        .andThen(Completable.defer {
                            // Each bridge found by number or extension together with the code is
                            // deleted. A ContactNotFoundException from the search counts as
                            // nothing to delete, while any other error still fails the save.
                            contactRepository.getConfBridgeDelegate()
                                .searchContacts(
                                    PhoneSearchParams.ByNumberOrExtension(number, phoneParser, null, false),
                                    code
                                )
                                .flatMapCompletable {
                                    contactRepository.getConfBridgeDelegate().deleteContact(it.id)
                                }
                                .onErrorResumeNext {
                                    if (it is ContactNotFoundException) {
                                        Completable.complete()
                                    } else {
                                        Completable.error(it)
                                    }
                                }
                        })
                } else {
                    // Check that saved contact doesn't exist or update
                    completable
                        .andThen(Completable.defer {
                            contactRepository.getConfBridgeDelegate()
                                .searchContacts(
                                    PhoneSearchParams.ByNumberOrExtension(number, phoneParser, null, false),
                                    code
                                )
                                .flatMapCompletable { contact ->
                                    val conferenceBridge = contact as ConferenceBridgeContact
                                    // A match is accepted only when it is the bridge being edited.
                                    // For a new bridge the uri is null, so any match ends with
                                    // ContactAlreadyExists. For example, editing uri A passes when
                                    // the match is at A and fails when it is at B.
                                    if (conferenceBridge.uri == conferenceBridgeUri) {
                                        Completable.complete()
                                    } else {
                                        Completable.error(ContactAlreadyExists())
                                    }
                                }
                                .onErrorResumeNext {
                                    if (it is ContactNotFoundException) {
                                        Completable.complete()
                                    } else {
                                        Completable.error(it)
                                    }
                                }
                        })
                }
            }
            .andThen(
                Completable.defer {
                    // A null uri means a new bridge: a random UUID becomes the id and ContactUri
                    // builds the uri from it. Otherwise the given uri is kept and its id is read
                    // back from it.
                    val (id, contactUri: Uri) = if (conferenceBridgeUri == null) {
                        UUID.randomUUID().toString()
                            .let { generatedId ->
                                val fullUri: Uri = ContactUri.createUri(generatedId)
                                Pair(generatedId, fullUri)
                            }
                    } else {
                        ContactUri.idFromUri(conferenceBridgeUri)
                            .let { id ->
                                Pair(id, conferenceBridgeUri)
                            }
                    }
                    // First and last names stay empty and the bridge is never private. The code is
                    // stored as the login, and the server number is the parsed form of the raw
                    // number.
                    val conferenceBridge = ConferenceBridgeContact(
                        displayName = name,
                        firstName = "",
                        lastName = "",
                        uri = contactUri,
                        isPrivate = false,
                        id = id,
                        primaryNumber = number,
                        numbersToSave = number.toNonNullString(),
                        serverNumber = phoneParser.parseNumber(number),
                        login = code,
                        description = description
                    )

                    // Only the completion or error of the save reaches the caller; ignoreElement
                    // drops the saved value.
                    Single.just(conferenceBridge)
                        .flatMapCompletable { contact ->
                            contactRepository.getConfBridgeDelegate().saveContact(contact).ignoreElement()
                    }
                }
            )
    }

    override fun observeConferenceBridges(): Flowable<List<ConferenceBridgeContact>> =
        contactRepository
            .getConfBridgeDelegate()
            .observeContacts()

    companion object {
        // Matches an optional leading plus followed by any run of digits, so an empty string also
        // matches in full.
        val phonePattern = Pattern.compile("[\\+]?[0-9]*")
    }
}
