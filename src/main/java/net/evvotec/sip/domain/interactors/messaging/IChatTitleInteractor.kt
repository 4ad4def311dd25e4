package net.evvotec.sip.domain.interactors.messaging

import io.reactivex.rxjava3.core.Observable
import net.evvotec.sip.domain.model.messaging.CompanySmsGroup

/** What the chat title bar shows besides the chat: presence of the other party and SMS groups. */
interface IChatTitleInteractor {

    /** Presence updates and presence durations of [jid], mixed; subscribers check each item's type. */
    fun observePresenceAndDuration(jid: String): Observable<Any>

    /** The company SMS group of an SMS chat (RxJava 1, on the main thread); an error when none. */
    fun getCompanySmsGroupByChatJid(chatJid: String): rx.Observable<CompanySmsGroup>

    /** The group, then each later update of company SMS groups. */
    fun getCompanySmsGroupWithUpdates(chatJid: String): rx.Observable<CompanySmsGroup>
}
