/*
 * Answers the company SMS recent list and its search from the local chat store. Every query starts
 * from allChats, the current user's chats, and narrows them. The recent list keeps visible company
 * SMS chats, while older search takes all company SMS chats. Each search result is resolved into a
 * ChatWithContact and paired with whether the chat's group has a name, using the groups loaded
 * once per search. getGroup finds a chat's group by listing or by participant, and observeGroup
 * follows that group's updates.
 */
package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.messaging.Chat
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup
import net.evvotec.sip.domain.model.messaging.Message
import net.evvotec.sip.domain.repository.messaging.IChatRepository
import net.evvotec.sip.domain.repository.messaging.IMessagingRepository
import net.evvotec.sip.domain.usecase.GetSingleContactByJidUseCase
import net.evvotec.sip.domain.usecase.ObserveCompanySmsGroupUpdatedUseCase
import net.evvotec.sip.utils.extensions.toObservable
import net.evvotec.sip.utils.messaging.JidUtils
import net.evvotec.sipdata.utils.log.AppFeature
import net.evvotec.sipdata.utils.log.AppSoftwareLevel
import net.evvotec.sipdata.utils.log.Logger
import net.evvotec.sipdata.utils.log.createLogger
import net.evvotec.sipdata.utils.phone.PhoneUtils

/**
 * Company SMS chats from the local store: the recent ones (visible), searched by name or number,
 * each paired with the contact who wrote its last message; and the company SMS group of a chat.
 */
class CompanySmsRecentInteractor(
    @JvmField val chatRepository: IChatRepository,
    @JvmField val messagingRepository: IMessagingRepository,
    @JvmField val getSingleContactByJidUseCase: GetSingleContactByJidUseCase,
    @JvmField val observeCompanySmsGroupUpdatedUseCase: ObserveCompanySmsGroupUpdatedUseCase
) : ICompanySmsRecentInteractor {

    @JvmField
    val log: Lazy<Logger> = createLogger(this, AppSoftwareLevel.Domain, AppFeature.User.Messaging)

    fun getCurrentUserJid(): String = messagingRepository.getOwnJid()

    /** The company SMS chats of the recent list: those not hidden. */
    fun filterRecentChats(chats: Collection<Chat>): List<Chat> = filterRecentChats(chats, this)

    /**
     * The LinkedHashSet keeps the chats' order and drops duplicate jids.
     */
    override fun getRecentChats(): Single<Set<String>> =
        allChats().map { chats -> filterRecentChats(chats).mapTo(LinkedHashSet()) { it.jid } }

    /**
     * Searches only the recent chats; searchOlderChats also covers hidden company SMS chats.
     */
    override fun searchChats(query: String): Single<List<Pair<ChatWithContact, Boolean>>> =
        allChats().flatMap { search(filterRecentChats(it), query) }

    override fun searchOlderChats(query: String): Single<List<Pair<ChatWithContact, Boolean>>> =
        allChats().flatMap { chats -> search(chats.filter { it.isCompanySms() }, query) }

    /**
     * A group matches when it lists a chat with this jid, or when its own jid is among the chat's
     * participants. The first match in the store's order wins. If none matches, the Single fails
     * with NoSuchElementException.
     */
    override fun getGroup(chatJid: String): Single<CompanySmsGroup> =
        (chatRepository.loadChatByJid(chatJid, getCurrentUserJid()) as Single<*>).flatMap { chat ->
            companySmsGroups().map<CompanySmsGroup> { groups ->
                groups.firstOrNull { (it.chats.any { c -> c.jid == chatJid }) || (chat as Chat).participants.contains(it.jid) }
                    ?: throw NoSuchElementException("No company SMS group for $chatJid")
            }
        }

    /**
     * Emits the current group first, then each update of a group with the same jid. If getGroup
     * fails, the stream fails before anything is emitted.
     */
    override fun observeGroup(chatJid: String): Observable<CompanySmsGroup> =
        getGroup(chatJid).flatMapObservable { group ->
            observeCompanySmsGroupUpdatedUseCase().toObservable().filter { it.jid == group.jid }.startWithItem(group)
        }

    /**
     * Elements that are not Chat are dropped.
     */
    private fun allChats(): Single<List<Chat>> = (chatRepository.getChatMode(getCurrentUserJid()) as Single<*>).map<List<Chat>> { (it as Collection<*>).filterIsInstance<Chat>() }

    private fun companySmsGroups(): Single<List<CompanySmsGroup>> =
        (chatRepository.getCompanySmsGroups() as Single<*>).map<List<CompanySmsGroup>> { (it as Collection<*>).filterIsInstance<CompanySmsGroup>() }

    private fun search(chats: List<Chat>, query: String): Single<List<Pair<ChatWithContact, Boolean>>> {
        val found = chats.filter(FilterChatsBySearchStringPredicate(query)).map(FilterChatsBySearchStringTransform)
        // With no matching chat, the groups are not loaded at all.
        if (found.isEmpty()) return Single.just(emptyList())
        return companySmsGroups().flatMap { groups ->
            val nameByJid = groups.associate { it.jid to it.name }
            // Single.concat runs the per-chat lookups one after another, so the list keeps the
            // filtered order. For example, if chats A and B match with A first, the result is A's
            // pair and then B's pair, even if B's contact resolves sooner.
            Single.concat(found.map { chat -> withLastMessageContact(chat).map { it to hasGroupName(chat, nameByJid) } })
                .toList()
        }
    }

    /** The chat with the contact of its last message's sender; without one, the chat alone. */
    private fun withLastMessageContact(chat: Chat): Single<ChatWithContact> {
        // A chat whose last message is not a Message, or has no sender jid, gets no contact.
        val senderJid = (chat.lastMessage as? Message)?.senderJid ?: return Single.just(ChatWithContact(chat, null))
        // A failed contact lookup becomes a chat without a contact, so one bad jid does not fail
        // the whole search.
        return getSingleContactByJidUseCase(senderJid)
            .map { ChatWithContact(chat, it) }
            .onErrorReturn { ChatWithContact(chat, null) }
    }

    /** True unless the chat's first non-phone participant (its group) has no name. */
    private fun hasGroupName(chat: Chat, nameByJid: Map<String, String?>): Boolean {
        // Participants whose local part is a phone number are skipped, and the first other
        // participant is taken as the group jid. For example, a number participant followed by
        // grp1 gives grp1, which then counts as named only if the map holds a non-blank name for
        // it.
        val groupJid = chat.participants.firstOrNull { !PhoneUtils.isPhoneNumber(JidUtils.getLocalPart(it)) }
        // A chat with no such participant counts as named. A jid absent from the map reads as null
        // and so counts as unnamed.
        return groupJid == null || !nameByJid[groupJid].isNullOrBlank()
    }

    /** Matches a chat whose title or number contains the query, ignoring case. */
    class FilterChatsBySearchStringPredicate(private val query: String) : (Chat) -> Boolean {
        /**
         * A null local part is treated as empty; an empty query matches every chat through its
         * title.
         */
        override fun invoke(chat: Chat): Boolean =
            chat.title.contains(query, ignoreCase = true) ||
                JidUtils.getLocalPart(chat.jid).orEmpty().contains(query, ignoreCase = true)
    }

    object FilterChatsBySearchStringTransform : (Chat) -> Chat {
        /**
         * Identity mapping: each chat is returned unchanged.
         */
        override fun invoke(chat: Chat): Chat = chat
    }

    companion object {
        /**
         * Both conditions must hold, so hidden company SMS chats and visible non-company chats are
         * both dropped.
         */
        @JvmStatic
        fun filterRecentChats(chats: Collection<Chat>, interactor: CompanySmsRecentInteractor): List<Chat> =
            chats.filter { it.isCompanySms() && it.isVisible }
    }
}
