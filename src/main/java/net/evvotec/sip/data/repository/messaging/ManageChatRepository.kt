/*
 * Keeps its state in this one instance: volatile single values, plus synchronized collections,
 * three of which sit in the nested ManagedChats. Reads and writes are wrapped in fromCallable or
 * fromAction, so they take effect only on subscription; setActiveChat and setDefaultChat are the
 * exceptions. Copies of a collection are taken while holding that collection's lock, as iterating
 * a synchronized wrapper requires. Several calls are aliases of others, such as the provisional
 * SMS contact add and remove pairs.
 */
package net.evvotec.sip.data.repository.messaging

import java.util.Collections
import net.evvotec.sip.di.application.user.UserScope
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.ChannelProvisionalData
import net.evvotec.sip.domain.model.smschannel.ProvisionalSmsChannelContact
import net.evvotec.sip.domain.repository.messaging.IManageChatRepository
import rx.Completable
import rx.Single

/**
 * What the chat management screens keep while the user works on a chat: the active and default
 * chat, archived chats and their names, and the data of a channel or SMS channel not created yet.
 * Everything is held in memory for the user session.
 */
@UserScope
class ManageChatRepository : IManageChatRepository {

    /** The chats and recipients being managed; the actions of this package change it. */
    class ManagedChats {
        /**
         * Insertion order is kept, so getArchivedChats lists chats in the order they were added.
         * Adding a chat twice keeps one entry.
         */
        val archivedChats: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())
        /**
         * Names by chat address; refreshChats drops those of chats no longer managed.
         */
        val chatNames: MutableMap<String, String> = Collections.synchronizedMap(HashMap())
        val provisionalSmsContacts: MutableList<ProvisionalSmsChannelContact> = Collections.synchronizedList(ArrayList())

        fun addChat(chatJid: String) {
            archivedChats.add(chatJid)
        }

        fun removeChat(chatJid: String) {
            archivedChats.remove(chatJid)
        }

        /** [notify] false keeps the name local to this device. */
        fun updateChat(chatJid: String, name: String, notify: Boolean) {
            chatNames[chatJid] = name
        }

        fun addProvisionalContact(contact: ProvisionalSmsChannelContact) {
            // Equality decides duplicates, so an equal contact is listed once.
            if (contact !in provisionalSmsContacts) provisionalSmsContacts.add(contact)
        }

        fun removeProvisionalContact(contact: ProvisionalSmsChannelContact) {
            provisionalSmsContacts.remove(contact)
        }
    }

    /**
     * JvmField exposes it as a plain field, so Java code reads it without a getter.
     */
    @JvmField
    val chatRepository = ManagedChats()

    /**
     * Volatile, so a value set on one thread is seen on others without locking. Each of these
     * values is replaced whole, never changed in place.
     */
    @Volatile
    private var activeChat: String? = null
    @Volatile
    private var defaultChat: String? = null
    @Volatile
    private var provisionalData: ChannelProvisionalData? = null
    @Volatile
    private var lastDeletedParticipantJid: String? = null
    /**
     * Provisional contacts keyed by jid, kept apart from the SMS channel contacts in ManagedChats.
     */
    private val provisionalContacts: MutableList<Contact> = Collections.synchronizedList(ArrayList())

    /** The numbers picked for the SMS channel being created. */
    override fun getSmsChannels(): Single<List<String>> =
        Single.fromCallable { synchronized(chatRepository.provisionalSmsContacts) { chatRepository.provisionalSmsContacts.map { it.phoneNumber } } }

    /**
     * No remote work happens; it only prunes names. For example, with chats a and b archived, c
     * active, and names for a, c and d, only the names for a and c remain.
     */
    override fun syncChats(): Completable = refreshChats()

    /**
     * Only chats and names are cleared. Provisional data, all provisional contacts and the last
     * deleted participant stay.
     */
    override fun clearChats(): Completable = Completable.fromAction {
        chatRepository.archivedChats.clear()
        chatRepository.chatNames.clear()
        activeChat = null
        defaultChat = null
    }

    override fun getActiveChat(): Single<String?> = Single.fromCallable { activeChat }

    /** Names are kept only for the chats still managed here. */
    override fun refreshChats(): Completable = Completable.fromAction { chatRepository.chatNames.keys.retainAll(chatRepository.archivedChats + listOfNotNull(activeChat, defaultChat)) }

    override fun getDefaultChat(): Single<String?> = Single.fromCallable { defaultChat }

    /**
     * The same action class is used with 0 here and with 1 in removeSmsChannelContact. It receives
     * this repository and runs on subscription.
     */
    override fun addSmsChannelContact(contact: ProvisionalSmsChannelContact): Completable =
        Completable.fromAction(ProvisionalContactAction(this, contact, 0))

    override fun renameChat(chatJid: String, name: String, notify: Boolean): Completable =
        Completable.fromAction(ChatUpdateAction(this, chatJid, name, notify))

    /**
     * ManageChatStringAction is used with 0 here and with 1 in unarchiveChat.
     */
    override fun archiveChat(chatJid: String): Completable = Completable.fromAction(ManageChatStringAction(this, chatJid, 0))

    /**
     * Set at once, not on subscription, unlike most writes here.
     */
    override fun setActiveChat(chatJid: String?) {
        activeChat = chatJid
    }

    /**
     * The list is a snapshot taken under the set's lock, so later changes don't alter it.
     */
    override fun getArchivedChats(): Single<List<String>> =
        Single.fromCallable { synchronized(chatRepository.archivedChats) { chatRepository.archivedChats.toList() } }

    override fun setDefaultChat(chatJid: String?) {
        defaultChat = chatJid
    }

    /** The contact's chat becomes the active one. */
    override fun startChat(contact: Contact): Completable = Completable.fromAction {
        // A contact without a jid ends in an error and leaves activeChat as it was.
        activeChat = contact.jid ?: throw IllegalArgumentException("The contact has no chat address")
    }

    override fun unarchiveChat(chatJid: String): Completable = Completable.fromAction(ManageChatStringAction(this, chatJid, 1))

    override fun removeSmsChannelContact(contact: ProvisionalSmsChannelContact): Completable =
        Completable.fromAction(ProvisionalContactAction(this, contact, 1))

    override fun getProvisionalSmsChannelContacts(): Single<Collection<ProvisionalSmsChannelContact>> =
        Single.fromCallable { synchronized(chatRepository.provisionalSmsContacts) { chatRepository.provisionalSmsContacts.toList() } }

    override fun addProvisionalSmsChannelContact(contact: ProvisionalSmsChannelContact): Completable = addSmsChannelContact(contact)

    override fun removeProvisionalSmsChannelContact(contact: ProvisionalSmsChannelContact): Completable = removeSmsChannelContact(contact)

    override fun clearProvisionalSmsChannelContacts(): Completable = Completable.fromAction { chatRepository.provisionalSmsContacts.clear() }

    /**
     * Before any put, or after a clear, this returns an instance with empty name and description
     * and false as its last value, never an error.
     */
    override fun getProvisionalData(): Single<ChannelProvisionalData> =
        Single.fromCallable { provisionalData ?: ChannelProvisionalData("", "", false) }

    /**
     * The last value stored is the negation of isPublic, so true gives false.
     */
    override fun putProvisionalData(channelName: String, channelDescription: String, isPublic: Boolean): Completable =
        Completable.fromAction { provisionalData = ChannelProvisionalData(channelName, channelDescription, !isPublic) }

    override fun clearProvisionalData(): Completable = Completable.fromAction { provisionalData = null }

    override fun getProvisionalContacts(): Single<Collection<Contact>> =
        Single.fromCallable { synchronized(provisionalContacts) { provisionalContacts.toList() } }

    override fun addProvisionalContact(contact: Contact): Completable = Completable.fromAction {
        // Check and add run under one lock, so concurrent adds of the same jid keep one entry. A
        // second contact with a null jid also matches and is not added.
        synchronized(provisionalContacts) { if (provisionalContacts.none { it.jid == contact.jid }) provisionalContacts.add(contact) }
    }

    /** Drops the provisional contact with this chat address. */
    override fun removeManagedChat(contactJid: String): Completable = Completable.fromAction {
        // Every contact with that jid is removed, or none if there is no match.
        synchronized(provisionalContacts) { provisionalContacts.removeAll { it.jid == contactJid } }
    }

    override fun clearProvisionalContacts(): Completable = Completable.fromAction { provisionalContacts.clear() }

    /** Fails with NoSuchElementException when no participant was deleted since the last restore. */
    override fun getLastDeletedParticipantJid(): Single<String> =
        Single.fromCallable { lastDeletedParticipantJid ?: throw NoSuchElementException("No deleted participant") }

    /**
     * Null clears the value, after which getLastDeletedParticipantJid fails.
     */
    override fun setLastDeletedParticipantJid(participantJid: String?): Completable =
        Completable.fromAction { lastDeletedParticipantJid = participantJid }
}
