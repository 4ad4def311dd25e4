package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.observable.ObservableDoOnEach
import net.evvotec.sip.domain.model.call.CallAvailability
import net.evvotec.sip.domain.model.contact.newcontact.Contact
import net.evvotec.sip.domain.model.messaging.ChannelProvisionalData
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.domain.model.messaging.MessageSubjectUpdate
import net.evvotec.sip.domain.model.messaging.MuteStatus

/** Creating channels and managing their participants, and the chats' settings. */
interface IManageChatInteractor {

    /** Adds the participant removed last back to the channel. */
    fun restoreDeletedParticipant(chatJid: String): Single<ChatWithContact>

    fun getChat(chatJid: String): Single<ChatWithContact>

    /** The participants of the chat, again on each change. */
    fun getParticipationObservable(chatJid: String): Observable<List<Contact>>

    /** Creates the channel on the server and stores it; emits its jid. */
    fun createChannel(name: String, description: String, isPublic: Boolean, contacts: Collection<Contact>): Single<String>

    /** The contacts that match each search string. */
    fun listenSearchField(doOnEachObservable: Observable<String>, channelMode: Boolean): Observable<List<Contact>>

    fun observeSmsGroupRemoved(participantJid: String): Observable<CompanySmsGroup>

    /** Whether the user is still in the channel, asked again on each connect. */
    fun checkParticipationOnConnection(channelJid: String): Observable<Boolean>

    /** The stored channel, then the server's. */
    fun getChannel(chatJid: String): Flowable<ChatWithContact>

    fun getContactsByJidList(contactsJids: ArrayList<String>): Single<Map<String, Contact>>

    fun setMuteChat(jid: String, mute: Boolean): Completable

    fun getContactByJid(jid: String): Single<Contact>

    fun getCurrentUserJid(): String

    fun getCountryCode(): String

    fun clearProvisionalContacts(): Completable

    fun isSmsEnabled(): Observable<Boolean>

    fun getProvisionalData(): Single<ChannelProvisionalData>

    fun clearProvisionalData(): Completable

    fun getProvisionalContacts(): Single<Collection<Contact>>

    fun getChannelInfo(jid: String): Single<List<Contact>>

    fun putProvisionalData(channelName: String, channelDescription: String, isPublic: Boolean): Completable

    fun updateChannelInfo(jid: String, parentChatJid: String?, searchText: String?): Completable

    fun setActiveChat(chatJid: String)

    fun deleteChat(jid: String): Completable

    fun setDefaultChat(chatJid: String)

    fun getCallAvailability(): CallAvailability

    fun getContacts(contactJids: Collection<String>): Single<List<Contact>>

    /** Adds the provisional contacts to the channel. */
    fun addProvisionalContactsToChat(chatJid: String): Single<ChatWithContact>

    fun getOrCreateChat(channelJid: String): Single<Chat>

    fun getSubjectChangeObservable(chatJid: String): Observable<MessageSubjectUpdate>

    /** RxJava 1, as the mute status store gives it. */
    fun getChatMuteStatusObservable(jid: String): rx.Observable<MuteStatus>

    fun observeCompanySmsGroup(chatJid: String): Observable<CompanySmsGroup>

    fun observeSmsGroupRemovedForChat(chatJid: String): Observable<CompanySmsGroup>

    fun removeParticipants(channelJid: String, selectedTags: Array<String>): Single<ChatWithContact>

    /** Emits the user's jid when the user is removed from the chat. */
    fun waitForUserRemovedEvent(chatJid: String): Observable<String>

    fun addContactToProvisioning(contactJid: String): Completable

    /** Adds or removes the contact; emits it with true when it was added. */
    fun changeContactProvisioningState(contactJid: String): Single<Pair<Contact, Boolean>>
}
