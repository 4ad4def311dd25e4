/*
 * Queues each dial-pad view call and forwards it to every attached view, so views attached later
 * get the queue replayed. Each method builds a command, lets mViewCommands.beforeApply place it by
 * strategy, and calls the views only when some are attached. Result commands keep at most one
 * entry per class, while presence updates accumulate.
 */
package net.evvotec.sip.ui.mvp.views.contactsearch

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus
import java.util.regex.Pattern

// mViewCommands holds the queued view commands, mViews the attached views.
class `IDialPadSearchView$$State` : MvpViewState<IDialPadSearchView>(), IDialPadSearchView {
    override fun showSearchResults(
        contactsSearchResults: List<Any>,
        searchQuery: String?,
        pattern: Pattern
    ) {
        // The Pattern travels with the results, so a replaying view gets the same pattern paired
        // with the same results. A newer call replaces the queued entry.
        val command =
            ShowSearchResultsCommand(contactsSearchResults, searchQuery, pattern)
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.showSearchResults(contactsSearchResults, searchQuery, pattern)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun resetSearchResults() {
        // Reset and show are separate classes: after show(A), reset, show(B), the queue holds
        // reset then show(B), and A is no longer replayed.
        val command = ResetSearchResultsCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.resetSearchResults()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun updateContactPresence(contact: UiContact, status: UiPresenceStatus?) {
        // Every call is appended, so presence updates made while detached are all replayed, in
        // call order, on the next attach.
        val command = UpdateContactPresenceCommand(contact, status)
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.updateContactPresence(contact, status)
            }
            mViewCommands.afterApply(command)
        }
    }

    inner class ShowSearchResultsCommand(
        contactsSearchResults: List<Any>,
        searchQuery: String?,
        pattern: Pattern
    ) : ViewCommand<IDialPadSearchView>(
        "showSearchResults", AddToEndSingleStrategy::class.java
    ) {
        val contactsSearchResults: List<Any>
        val searchQuery: String?
        val pattern: Pattern
        override fun apply(view: IDialPadSearchView) {
            view.showSearchResults(contactsSearchResults, searchQuery, pattern)
        }

        /**
         * The constructor arguments are copied here into the fields that apply passes back to the
         * view.
         */
        init {
            this.contactsSearchResults = contactsSearchResults
            this.searchQuery = searchQuery
            this.pattern = pattern
        }
    }

    inner class ResetSearchResultsCommand : ViewCommand<IDialPadSearchView>(
        "resetSearchResults", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: IDialPadSearchView) {
            view.resetSearchResults()
        }
    }

    /**
     * Uses AddToEndStrategy, unlike the two result commands, so no presence update replaces
     * another.
     */
    inner class UpdateContactPresenceCommand(contact: UiContact, status: UiPresenceStatus?) :
        ViewCommand<IDialPadSearchView>("updateContactPresence", AddToEndStrategy::class.java) {
        val contact: UiContact
        val status: UiPresenceStatus?
        override fun apply(view: IDialPadSearchView) {
            view.updateContactPresence(contact, status)
        }

        init {
            this.contact = contact
            this.status = status
        }
    }
}
