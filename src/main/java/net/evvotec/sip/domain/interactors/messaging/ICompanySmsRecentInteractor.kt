package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.domain.model.messaging.ChatWithContact
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup

/** The company SMS chats: the recent list, search over it, and the group a chat belongs to. */
interface ICompanySmsRecentInteractor {
    /** The jids of the company SMS chats on the recent list. */
    fun getRecentChats(): Single<Set<String>>

    /** Recent company SMS chats matching [query], each with the contact of its last message and whether its group has a name. */
    fun searchChats(query: String): Single<List<Pair<ChatWithContact, Boolean>>>

    /** As [searchChats], over the hidden (older) chats as well. */
    fun searchOlderChats(query: String): Single<List<Pair<ChatWithContact, Boolean>>>

    /** The company SMS group the chat belongs to. */
    fun getGroup(chatJid: String): Single<CompanySmsGroup>

    /** The chat's group as it changes. */
    fun observeGroup(chatJid: String): Observable<CompanySmsGroup>
}
