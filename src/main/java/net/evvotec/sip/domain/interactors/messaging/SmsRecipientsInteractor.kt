/*
 * Gives the messaging screens Rx operations for picking SMS and MMS recipients and for opening
 * chats with them. A list of provisional SMS channel contacts, held in manageChatRepository, is
 * shared by the add, toggle, check, remove, clear and lookup calls. Each write to that list first
 * reads the whole list to enforce two rules: no duplicate phone number and at most 9 entries.
 * Group MMS channels and company SMS chats are first created through messagingRepository and then
 * stored locally through chatRepository with a ChatMode, and both emit the new chat JID. Contact
 * search goes through contactRepository with a composite filter.
 */
package net.evvotec.sip.domain.interactors.messaging

import android.net.Uri
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.contact.newcontact.filters.CompositeContactsFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactHasSmsSuitablePhoneFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactMatchSearchPatternFilter
import net.evvotec.sip.domain.model.contact.newcontact.filters.ContactsFilterFactory
import net.evvotec.sip.domain.model.contact.newcontact.filters.FieldsSearchStringMatcher
import net.evvotec.sip.domain.model.contact.newcontact.filters.NoCurrentUserFilter
import net.evvotec.sip.domain.model.messaging.ChatMode
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.domain.model.smschannel.ProvisionalSmsChannelContact
import net.evvotec.sip.domain.repository.configuration.IConfigurationRepository
import net.evvotec.sip.domain.repository.configuration.ICountryCodeRepository
import net.evvotec.sip.domain.repository.contacts.newcontacts.IContactRepository
import net.evvotec.sip.domain.repository.developer.settings.IAppConfigRepository
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IManageChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.CreateSmsJidUseCase
import net.evvotec.sip.utils.extensions.deferCompletable
import net.evvotec.sip.utils.extensions.toSingleDeferred
import net.evvotec.sipdata.utils.TextUtil
import net.evvotec.sipdata.utils.phone.PhoneUtils

class SmsRecipientsInteractor(
    private val contactRepository: IContactRepository,
    private val filterFactory: ContactsFilterFactory,
    private val createSmsJidUseCase: CreateSmsJidUseCase,
    private val chatRepository: IChatRepository,
    private val messagingRepository: IMessagingRepository,
    private val manageChatRepository: IManageChatRepository,
    private val appConfigRepository: IAppConfigRepository,
    private val configurationRepository: IConfigurationRepository,
    private val countryCodeRepository: ICountryCodeRepository
) : ISmsRecipientsInteractor {

    /**
     * Emits only the current user's Contact, not a list. createGroupMmsChannel and
     * findGroupMmsChatIdWithProvisionalContactsOnly use it to get the user's display name and JID.
     */
    override fun getAllContacts(): Single<Contact> =
        contactRepository.requestCurrentUser()

    /**
     * The limit is read from configurationRepository.getConfigVersion(). Any non-zero value,
     * negatives included, is returned unchanged.
     */
    override fun getGroupMmsParticipantLimit(): Int {
        val configVersion = configurationRepository.getConfigVersion()
        // A zero value means nothing is configured, so the default of 6 is used
        return if (configVersion == 0) {
            6
        } else {
            configVersion
        }
    }

    override fun getCompanySmsGroups2(): Single<List<CompanySmsGroup>> = chatRepository.getCompanySmsGroups()

    override fun createGroupMmsChannel(
        name: String,
        contacts: Collection<ProvisionalSmsChannelContact>
    ): Single<String> {
        // Builds a name when none is given, creates the channel remotely, saves it locally as a
        // GROUP_MMS chat and emits its JID. If any step fails, the whole Single fails.
        return getAllContacts()
            .map { user ->
                val channelName =
                    name.ifBlank {
                        // The current user's name is sorted together with the contact names, so it
                        // does not always come first.
                        val names = mutableListOf(user.displayName)
                        val ids = mutableListOf<String>()
                        contacts.forEach {
                            if (it.name.isNullOrBlank()) {
                                // A nameless contact whose number cannot be formatted is left out
                                // of the name but is still a participant.
                                PhoneUtils.formatPhoneNumber(it.phoneNumber)?.let { id -> ids.add(id) }
                            } else {
                                names.add(it.name)
                            }
                        }
                        names.sort()
                        ids.sort()
                        // Named entries come before number entries. For example, user "Sam",
                        // contact "Ann" and one nameless contact give "Ann", "Sam" and then the
                        // formatted number, joined by TextUtil.DELIMITER plus a space.
                        mutableListOf<String>().apply {
                            addAll(names)
                            addAll(ids)
                        }.joinToString(TextUtil.DELIMITER + " ")
                    }
                // Participants are the raw phone numbers of all contacts, whether or not they
                // appear in the name.
                channelName to contacts.map { it.phoneNumber }
            }
            .flatMap { (name, numbers) ->
                messagingRepository.createGroupMmsChannel(name, numbers)
            }
            .flatMap { mmsData ->
                chatRepository.createOrUpdateGroupChat(
                    true,
                    mmsData.jid,
                    mmsData.name,
                    mmsData.subject,
                    mmsData.participants,
                    ChatMode.GROUP_MMS
                )
                    .toSingleDefault(mmsData.jid)
            }
    }

    override fun clearProvisionalSmsChannelContacts2(): Completable {
        return manageChatRepository.clearProvisionalSmsChannelContacts()
            .deferCompletable()
    }

    override fun isSmsSupported(): Boolean = configurationRepository.isTrialMode()

    override fun createSmsJid(phoneNumber: String): Single<String> =
        createSmsJidUseCase(phoneNumber)

    override fun getCountryCode(): String {
        return countryCodeRepository.getCountryCode()
    }

    /**
     * The duplicate check runs before the size check, so a repeated number fails with
     * PhoneNumberAlreadyExistsException even when the list is full. scheduleSync() is called on
     * every path, including the error paths.
     */
    override fun addProvisionalSmsChannelContact(contact: ProvisionalSmsChannelContact): Completable {
        return manageChatRepository.getProvisionalSmsChannelContacts()
            .toSingleDeferred()
            .flatMapCompletable { chats ->
                val isProvisional = chats.any { it.phoneNumber == contact.phoneNumber }
                appConfigRepository.scheduleSync()

                when {
                    isProvisional -> Completable.error(PhoneNumberAlreadyExistsException())
                    // With 9 contacts already stored, a tenth is rejected. Adding is allowed only
                    // while the list holds 0 to 8 entries.
                    chats.size >= 9 -> Completable.error(
                        TooManyGroupMmsChannelParticipantsException(9)
                    )

                    else -> manageChatRepository.addProvisionalSmsChannelContact(contact).deferCompletable()
                }
            }
    }

    /**
     * Matches by contact Uri only, not by phone number.
     */
    override fun isProvisionalSmsChannelContact(contactUri: Uri): Single<Boolean> {
        return manageChatRepository.getProvisionalSmsChannelContacts()
            .toSingleDeferred()
            .flatMap { contacts ->
                if (contacts.any { it.uri == contactUri }) {
                    Single.just(true)
                } else {
                    Single.just(false)
                }
            }
    }

    /**
     * Three filters are combined: the current user is excluded, the contact must have a phone
     * accepted by filterFactory.phoneValidator, and its fields must match searchString.
     */
    override fun searchSuitableSmsRecipients(searchString: String): Flowable<List<Contact>> {
        return contactRepository.getCurrentUserDelegate().getCurrentUserIdentity()
            .flatMapPublisher { userId ->
                contactRepository.observeContacts(
                    CompositeContactsFilter(
                        listOf(
                            NoCurrentUserFilter(userId),
                            ContactHasSmsSuitablePhoneFilter(filterFactory.phoneValidator),
                            ContactMatchSearchPatternFilter(
                                FieldsSearchStringMatcher(
                                    searchString, true
                                )
                            )
                        )
                    )
                )
            }
    }

    /**
     * The company name is passed for both of the first two parameters. Participants are the JIDs
     * of the company SMS groups whose phone equals the given phone, and this can be an empty list.
     */
    override fun createCompanySmsChat2(company: String, phone: String): Single<String> {
        // Stored as a company SMS chat of the group sending from the phone, as the company SMS chats and the chat screen find it.
        return messagingRepository.createCompanySmsChat(company, company, phone).flatMap { chatJid ->
            getCompanySmsGroups2().flatMap { groups ->
                chatRepository.createOrUpdateGroupChat(true, chatJid, company, phone, groups.filter { it.phone == phone }.map { it.jid }, ChatMode.COMPANY_NUMBER)
                    .toSingleDefault(chatJid)
            }
        }
    }

    override fun getProvisionalSmsChannelContacts2(): Single<Collection<ProvisionalSmsChannelContact>> {
        return manageChatRepository.getProvisionalSmsChannelContacts().toSingleDeferred()
    }

    /**
     * Looks for an existing chat whose members are exactly the provisional contacts plus the
     * current user. It throws if the user's JID is null.
     */
    override fun findGroupMmsChatIdWithProvisionalContactsOnly(): Single<String> {
        return getAllContacts()
            .map { it.jid!! }
            .flatMap { user ->
                manageChatRepository.getProvisionalSmsChannelContacts()
                    .toSingleDeferred()
                    .flatMap { contacts ->
                        Observable.fromIterable(contacts)
                            .flatMapSingle { contact ->
                                createSmsJidUseCase(contact.phoneNumber)
                            }
                            .toList()
                    }
                    .map {
                        // The user's JID is appended last, after all the contact JIDs.
                        it.add(user)
                        it
                    }
            }
            .flatMap { contacts -> chatRepository.loadChatsByJids(contacts) }
    }

    /**
     * Toggles a contact and emits it paired with its new state: true means it was added, false
     * means it was removed.
     */
    override fun changeSmsChannelContactProvisioningState(contact: ProvisionalSmsChannelContact): Single<Pair<ProvisionalSmsChannelContact, Boolean>> {
        return manageChatRepository.getProvisionalSmsChannelContacts()
            .toSingleDeferred()
            .flatMap { contacts ->
                val isProvisionalContact = contacts.contains(contact)
                val isProvisional =
                    !isProvisionalContact && contacts.any { it.phoneNumber == contact.phoneNumber }
                // The checks apply only to additions. A new contact with a number already stored,
                // or a tenth contact, fails before anything is changed.
                val limitExceeded = !isProvisionalContact && contacts.size >= 9
                appConfigRepository.scheduleSync()
                when {
                    isProvisional -> Single.error<Boolean>(
                        PhoneNumberAlreadyExistsException()
                    )

                    limitExceeded -> Single.error<Boolean>(
                        TooManyGroupMmsChannelParticipantsException(9)
                    )

                    else -> Single.just(isProvisionalContact)
                }
            }
            .flatMap { isProvisional ->
                when {
                    // Here isProvisional holds the earlier isProvisionalContact value, meaning the
                    // contact was already present.
                    isProvisional -> manageChatRepository.removeProvisionalSmsChannelContact(
                        contact
                    )

                    else -> manageChatRepository.addProvisionalSmsChannelContact(
                        contact
                    )
                }.deferCompletable()
                    .toSingleDefault(contact to !isProvisional)
            }
    }

    /**
     * Removes only the first entry with a matching Uri. If nothing matches, it completes without
     * error.
     */
    override fun removeProvisionalSmsChannelContact(contactUri: Uri): Completable {
        return manageChatRepository.getProvisionalSmsChannelContacts()
            .toSingleDeferred()
            .flatMapCompletable { chats ->
                chats.firstOrNull { it.uri == contactUri }?.let {
                    manageChatRepository.removeProvisionalSmsChannelContact(it).deferCompletable()
                } ?: Completable.complete()
            }
    }

    /**
     * These extend Throwable directly rather than Exception, so a catch for Exception will not
     * catch them.
     */
    class PhoneNumberAlreadyExistsException : Throwable()

    /**
     * Carries the limit that was broken, which is always 9 in this class.
     */
    class TooManyGroupMmsChannelParticipantsException(
        val maxParticipants: Int
    ) : Throwable()
}
