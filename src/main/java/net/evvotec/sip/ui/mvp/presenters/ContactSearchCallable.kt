/*
 * Resolves a search query to a contact when called, wrapping the result in Optional so that a null
 * lookup becomes Optional.empty. caseId only selects which presenter type to cast to (0, 1, or
 * anything else), and each case uses that presenter's contactsDataMapper. A presenter of another
 * type throws ClassCastException.
 */
package net.evvotec.sip.ui.mvp.presenters

import java.util.Optional
import java.util.concurrent.Callable

class ContactSearchCallable(val presenter: BasePresenter<*>, val query: String, val caseId: Int) : Callable<Any?> {
    override fun call(): Any? {
        return when (caseId) {
            0 -> {
                presenter as NewSmsChannelParticipantsPresenter
                Optional.ofNullable(presenter.contactsDataMapper.contactFromQuery(query))
            }
            1 -> {
                presenter as SearchCompanySmsContactsPresenter
                Optional.ofNullable(presenter.contactsDataMapper.contactFromQuery(query))
            }
            else -> {
                presenter as SearchSmsRecipientsPresenter
                Optional.ofNullable(presenter.contactsDataMapper.contactFromQuery(query))
            }
        }
    }
}
