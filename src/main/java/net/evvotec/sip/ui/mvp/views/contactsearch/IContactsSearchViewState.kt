/*
 * Stands between a presenter and its contact search views, so each view call is both delivered now
 * and kept for later. Each method wraps its arguments in a command, hands it to
 * mViewCommands.beforeApply so the command's strategy can edit the queue, then calls every
 * attached view directly. A view that attaches afterwards receives the queued commands instead.
 * AddToEndSingle commands keep at most one queued entry of their own class, AddToEnd commands keep
 * every call, and the Skip command is never queued.
 */
package net.evvotec.sip.ui.mvp.views.contactsearch

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

// mViewCommands holds the queued view commands, mViews the attached views.
class `IContactsSearchView$$State` : MvpViewState<IContactsSearchView>(), IContactsSearchView {
    /**
     * Queued before the views are called, so a view attached later gets it replayed; afterApply runs only
     * when at least one view received it.
     */
    override fun showStartSearchInvitation() {
        val command = ShowStartSearchInvitationCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.showStartSearchInvitation()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun hideStartSearchInvitation() {
        // Show and hide invitation are separate command classes, so each replaces only its own
        // earlier entry: after show, hide, show the queue holds hide then show, and a newly
        // attached view receives them in that order.
        val command = HideStartSearchInvitationCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.hideStartSearchInvitation()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showSearchResults(searchResults: List<Any>, searchQuery: String?) {
        // The command keeps these arguments and replays them on attach. A later call drops this
        // entry and appends the new one, so only the newest results are replayed.
        val command = ShowSearchResultsCommand(searchResults, searchQuery)
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.showSearchResults(searchResults, searchQuery)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun resetSearchResults(clearPrevious: Boolean) {
        // The flag travels with the command, so a late view is reset with the same clearPrevious
        // value the presenter passed.
        val command = ResetSearchResultsCommand(clearPrevious)
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.resetSearchResults(clearPrevious)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun clearSearchBar() {
        // The command stays queued after delivery, so every later attach clears the bar again
        // until another clearSearchBar call takes its place.
        val command = ClearSearchBarCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.clearSearchBar()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun updateContactPresence(contact: UiContact, status: UiPresenceStatus?) {
        // Every presence update is appended, even repeated ones for the same contact. Three
        // updates made while no view is attached are replayed as three calls, in call order.
        val command = UpdateContactPresenceCommand(contact, status)
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.updateContactPresence(contact, status)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showKeyboard() {
        // Under SkipStrategy beforeApply does not queue the command. If no view is attached the
        // keyboard request is lost and is not shown on a later attach.
        val command = ShowKeyboardCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.showKeyboard()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.hideLoading()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun setUnreadCounter(counterKey: String, unreadCount: Int) {
        // Each call adds an entry, even for a counterKey already queued. Setting key "x" to 2 and
        // then to 5 replays both, with 5 applied last.
        val command = SetUnreadCounterCommand(counterKey, unreadCount)
        mViewCommands.beforeApply(command)
        if (mViews != null && mViews.isNotEmpty()) {
            for (view in mViews) {
                view.setUnreadCounter(counterKey, unreadCount)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The first constructor argument is the command's tag. The strategy class decides how the
     * command joins the queue.
     */
    inner class ShowStartSearchInvitationCommand :
        ViewCommand<IContactsSearchView>("showStartSearchInvitation", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactsSearchView) {
            view.showStartSearchInvitation()
        }
    }

    inner class HideStartSearchInvitationCommand :
        ViewCommand<IContactsSearchView>("hideStartSearchInvitation", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactsSearchView) {
            view.hideStartSearchInvitation()
        }
    }

    /**
     * The constructor parameters are copied in init into the fields that apply reads at replay
     * time.
     */
    inner class ShowSearchResultsCommand(
        searchResults: List<Any>,
        searchQuery: String?
    ) : ViewCommand<IContactsSearchView>(
        "showSearchResults", AddToEndSingleStrategy::class.java
    ) {
        val searchResults: List<Any>
        val searchQuery: String?
        override fun apply(view: IContactsSearchView) {
            view.showSearchResults(searchResults, searchQuery)
        }

        init {
            this.searchResults = searchResults
            this.searchQuery = searchQuery
        }
    }

    /**
     * Holds the single Boolean argument so replay passes the original value back to
     * resetSearchResults.
     */
    inner class ResetSearchResultsCommand(clearPrevious: Boolean) : ViewCommand<IContactsSearchView>(
        "resetSearchResults", AddToEndSingleStrategy::class.java
    ) {
        val clearPrevious: Boolean
        override fun apply(view: IContactsSearchView) {
            view.resetSearchResults(clearPrevious)
        }

        init {
            this.clearPrevious = clearPrevious
        }
    }

    inner class ClearSearchBarCommand : ViewCommand<IContactsSearchView>(
        "clearSearchBar", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: IContactsSearchView) {
            view.clearSearchBar()
        }
    }

    /**
     * Holds the contact and its nullable status. A null status is queued and replayed like any
     * other value.
     */
    inner class UpdateContactPresenceCommand(contact: UiContact, status: UiPresenceStatus?) :
        ViewCommand<IContactsSearchView>("updateContactPresence", AddToEndStrategy::class.java) {
        val contact: UiContact
        val status: UiPresenceStatus?
        override fun apply(view: IContactsSearchView) {
            view.updateContactPresence(contact, status)
        }

        init {
            this.contact = contact
            this.status = status
        }
    }

    /**
     * Because this command is never queued, apply runs only through the direct call path, never
     * through replay.
     */
    inner class ShowKeyboardCommand :
        ViewCommand<IContactsSearchView>("showKeyboard", SkipStrategy::class.java) {
        override fun apply(view: IContactsSearchView) {
            view.showKeyboard()
        }
    }

    /**
     * Stays queued after delivery, so each view attaching later also has its loading indicator
     * hidden.
     */
    inner class HideLoadingCommand : ViewCommand<IContactsSearchView>(
        "hideLoading", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: IContactsSearchView) {
            view.hideLoading()
        }
    }

    /**
     * AddToEnd keeps every counter update, so one set while no view is attached is replayed.
     */
    inner class SetUnreadCounterCommand(counterKey: String, unreadCount: Int) :
        ViewCommand<IContactsSearchView>("setUnreadCounter", AddToEndStrategy::class.java) {
        val counterKey: String
        val unreadCount: Int
        override fun apply(view: IContactsSearchView) {
            view.setUnreadCounter(counterKey, unreadCount)
        }

        init {
            this.counterKey = counterKey
            this.unreadCount = unreadCount
        }
    }
}
