package net.evvotec.sip.ui.mvp.presenters

import net.evvotec.sip.domain.model.messaging.ChatWithContact
import rx.functions.Func1

/**
 * Gives back the chat it was made with whatever it receives: the company SMS group fetched for
 * it (caseId 5, as a map step) or the fetch's error (caseId 6, as onErrorReturn), so the group
 * fetch only delays the chat and never drops it.
 */
class NetworkValidityFilter(val contact: ChatWithContact, val caseId: Int) : Func1<Any?, ChatWithContact> {
    override fun call(t: Any?): ChatWithContact = contact
}
