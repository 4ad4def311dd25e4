/*
 * Queues view calls for the contacts list screen so the presenter can drive it while no view is
 * attached. Every method takes the same path: build a command, pass it to
 * mViewCommands.beforeApply, run it on each attached view, then call afterApply. The strategy
 * chosen per command decides what a newly attached view receives. Visibility, loading and the
 * contact list keep their latest value, per-contact updates keep every call in order, and screen
 * launches run once. Because commands replay in queue order, the order of presenter calls also
 * decides the order in which a restored view sees them.
 */
package net.evvotec.sip.ui.mvp.views

import android.net.Uri
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.list.ListContactsFilter
import net.evvotec.sip.ui.mvp.model.list.ListContactsGroup
import net.evvotec.sip.ui.mvp.model.presence.UiPresenceStatus

// Records each call as a command and forwards it to the currently attached views.
class `IContactsFragmentView$$State` : MvpViewState<IContactsFragmentView>(), IContactsFragmentView {
    override fun setErrorViewVisible(visible: Boolean) {
        val command = SetErrorViewVisibleCommand(visible)
        // AddToEndSingleStrategy removes the earlier command of this kind and appends the new one.
        // After visible=true then visible=false while detached, only false is replayed.
        mViewCommands.beforeApply(command)
        // With no view attached, the method returns before afterApply, and the stored command
        // waits for the next attach.
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.setErrorViewVisible(visible) }
        mViewCommands.afterApply(command)
    }

    override fun setErrorViewText(text: String?) {
        val command = SetErrorViewTextCommand(text)
        mViewCommands.beforeApply(command)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.setErrorViewText(text) }
        mViewCommands.afterApply(command)
    }

    override fun setListViewVisible(visible: Boolean) {
        val command = SetListViewVisibleCommand(visible)
        mViewCommands.beforeApply(command)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.setListViewVisible(visible) }
        mViewCommands.afterApply(command)
    }

    override fun setListLoading(loading: Boolean) {
        val command = SetListLoadingCommand(loading)
        mViewCommands.beforeApply(command)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.setListLoading(loading) }
        mViewCommands.afterApply(command)
    }

    override fun setContacts(contacts: Map<ListContactsGroup, List<UiContact>>?, filter: ListContactsFilter?) {
        val command = SetContactsCommand(contacts, filter)
        // Only the latest contacts map and filter survive in the queue. A new call replaces the
        // stored one even when the filter differs, and moves it to the end of the queue.
        mViewCommands.beforeApply(command)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.setContacts(contacts, filter) }
        mViewCommands.afterApply(command)
    }

    override fun updateContact(contact: UiContact?) {
        val command = UpdateContactCommand(contact)
        // AddToEndStrategy appends every call and removes none. Updates for contact A, then B,
        // then A again leave three queued commands, replayed in that order, so the queue grows
        // with each call.
        mViewCommands.beforeApply(command)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.updateContact(contact) }
        mViewCommands.afterApply(command)
    }

    override fun updateContactPresence(contact: UiContact?, status: UiPresenceStatus?) {
        val command = UpdateContactPresenceCommand(contact, status)
        mViewCommands.beforeApply(command)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.updateContactPresence(contact, status) }
        mViewCommands.afterApply(command)
    }

    override fun updateContactMessagesCount(contact: UiContact?, count: Int) {
        // The count is captured in the command at call time, so a replay delivers the value from
        // that moment, not a recomputed one.
        val command = UpdateContactMessagesCountCommand(contact, count)
        mViewCommands.beforeApply(command)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.updateContactMessagesCount(contact, count) }
        mViewCommands.afterApply(command)
    }

    override fun startContactActivity(uri: Uri?) {
        val command = StartContactActivityCommand(uri)
        // OneExecutionStateStrategy queues the command here and afterApply removes it. With a view
        // attached it runs once and is gone; with none attached it stays queued and runs once on
        // the next attach.
        mViewCommands.beforeApply(command)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.startContactActivity(uri) }
        mViewCommands.afterApply(command)
    }

    override fun startCallActivity(number: String?, label: String?) {
        val command = StartCallActivityCommand(number, label)
        // Two calls made while detached both stay queued, so the next attached view starts the
        // call screen twice, in call order.
        mViewCommands.beforeApply(command)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.startCallActivity(number, label) }
        mViewCommands.afterApply(command)
    }

    override fun startChatActivity(number: String?) {
        val command = StartChatActivityCommand(number)
        mViewCommands.beforeApply(command)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.startChatActivity(number) }
        mViewCommands.afterApply(command)
    }

    override fun startPhoneChooser(contact: UiContact?) {
        val command = StartPhoneChooserCommand(contact)
        mViewCommands.beforeApply(command)
        if (mViews.isNullOrEmpty()) return
        mViews.forEach { it.startPhoneChooser(contact) }
        mViewCommands.afterApply(command)
    }

    /**
     * Holds the flag captured at call time, and apply replays it onto whichever view is attached.
     */
    class SetErrorViewVisibleCommand(val visible: Boolean) :
        ViewCommand<IContactsFragmentView>("setErrorViewVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactsFragmentView) {
            (view as IContactsFragmentView).setErrorViewVisible(visible)
        }
    }

    class SetErrorViewTextCommand(val text: String?) :
        ViewCommand<IContactsFragmentView>("setErrorViewText", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactsFragmentView) {
            (view as IContactsFragmentView).setErrorViewText(text)
        }
    }

    class SetListViewVisibleCommand(val visible: Boolean) :
        ViewCommand<IContactsFragmentView>("setListViewVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactsFragmentView) {
            (view as IContactsFragmentView).setListViewVisible(visible)
        }
    }

    class SetListLoadingCommand(val loading: Boolean) :
        ViewCommand<IContactsFragmentView>("setListLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactsFragmentView) {
            (view as IContactsFragmentView).setListLoading(loading)
        }
    }

    /**
     * Keeps the map reference as passed, so if the presenter changes that map later, a replay
     * shows the changed contents.
     */
    class SetContactsCommand(
        val contacts: Map<ListContactsGroup, List<UiContact>>?,
        val filter: ListContactsFilter?
    ) :
        ViewCommand<IContactsFragmentView>("setContacts", AddToEndSingleStrategy::class.java) {
        override fun apply(view: IContactsFragmentView) {
            (view as IContactsFragmentView).setContacts(contacts, filter)
        }
    }

    /**
     * Order matters between strategies. If updateContact(A) is queued and then setContacts(map) is
     * called, the queue becomes [updateContact(A), setContacts(map)], so on attach A's update is
     * applied before the list is set.
     */
    class UpdateContactCommand(val contact: UiContact?) :
        ViewCommand<IContactsFragmentView>("updateContact", AddToEndStrategy::class.java) {
        override fun apply(view: IContactsFragmentView) {
            (view as IContactsFragmentView).updateContact(contact)
        }
    }

    class UpdateContactPresenceCommand(val contact: UiContact?, val status: UiPresenceStatus?) :
        ViewCommand<IContactsFragmentView>("updateContactPresence", AddToEndStrategy::class.java) {
        override fun apply(view: IContactsFragmentView) {
            (view as IContactsFragmentView).updateContactPresence(contact, status)
        }
    }

    class UpdateContactMessagesCountCommand(val contact: UiContact?, val count: Int) :
        ViewCommand<IContactsFragmentView>("updateContactMessagesCount", AddToEndStrategy::class.java) {
        override fun apply(view: IContactsFragmentView) {
            (view as IContactsFragmentView).updateContactMessagesCount(contact, count)
        }
    }

    /**
     * Launch commands like this one are removed once run, so a view that reattaches does not
     * reopen the contact screen.
     */
    class StartContactActivityCommand(val uri: Uri?) :
        ViewCommand<IContactsFragmentView>("startContactActivity", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IContactsFragmentView) {
            (view as IContactsFragmentView).startContactActivity(uri)
        }
    }

    class StartCallActivityCommand(val number: String?, val label: String?) :
        ViewCommand<IContactsFragmentView>("startCallActivity", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IContactsFragmentView) {
            (view as IContactsFragmentView).startCallActivity(number, label)
        }
    }

    class StartChatActivityCommand(val number: String?) :
        ViewCommand<IContactsFragmentView>("startChatActivity", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IContactsFragmentView) {
            (view as IContactsFragmentView).startChatActivity(number)
        }
    }

    /**
     * The contact is captured at call time, and the chooser is shown once with that snapshot
     * reference.
     */
    class StartPhoneChooserCommand(val contact: UiContact?) :
        ViewCommand<IContactsFragmentView>("startPhoneChooser", OneExecutionStateStrategy::class.java) {
        override fun apply(view: IContactsFragmentView) {
            (view as IContactsFragmentView).startPhoneChooser(contact)
        }
    }
}
