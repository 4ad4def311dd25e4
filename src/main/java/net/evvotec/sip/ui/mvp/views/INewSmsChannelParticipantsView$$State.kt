/*
 * Records each call made on the participant-selection view as a command object and passes it to
 * every attached view, so a presenter can call the view while no view is attached and the screen
 * is rebuilt when one attaches. Each override builds its command and hands it to
 * mViewCommands.beforeApply, where the command's strategy decides how it joins the queue. The
 * override then applies the call to every view in mViews and calls afterApply. The mViewCommands
 * queue and the mViews set, both inherited from MvpViewState, are the only state the methods
 * share. Commands with AddToEndSingleStrategy keep only their newest instance, while
 * OneExecutionStateStrategy commands are delivered once.
 */
package net.evvotec.sip.ui.mvp.views

import android.net.Uri
import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.domain.model.smschannel.ProvisionalSmsChannelContact
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sipdata.utils.BasePermissionsManager

/**
 * Implements the view interface itself, so the presenter holds this object in place of a real
 * view, and every call passes through the queue before it reaches a screen.
 */
class `INewSmsChannelParticipantsView$$State` :
    MvpViewState<INewSmsChannelParticipantsView>(),
    INewSmsChannelParticipantsView {
    /**
     * Shows the pattern every override below follows: queue first, then deliver to each view, then
     * let the strategy tidy the queue.
     */
    override fun updateContactSelection(
        provisionalSmsChannelContact: ProvisionalSmsChannelContact,
        isChecked: Boolean
    ) {
        val command = UpdateContactSelectionCommand(provisionalSmsChannelContact, isChecked)
        // beforeApply runs before the view check, so a call made while nothing is attached is
        // still kept for later replay.
        mViewCommands.beforeApply(command)
        // With no view, the method returns without calling afterApply, so a one-shot command stays
        // queued until a view attaches and receives it.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.updateContactSelection(provisionalSmsChannelContact, isChecked)
        }
        // afterApply is where OneExecutionStateStrategy removes the command once it has been
        // delivered. Without this step, the selection change would be applied again each time a
        // view reattaches.
        mViewCommands.afterApply(command)
    }

    /**
     * This is one-shot, so two calls made while detached are both queued and replayed in call
     * order, not merged.
     */
    override fun setProvisionalContacts(provisionalSmsChannelContacts: Collection<ProvisionalSmsChannelContact>) {
        val command = SetProvisionalContactsCommand(provisionalSmsChannelContacts)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setProvisionalContacts(provisionalSmsChannelContacts)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Uses AddToEndSingleStrategy. Three calls made while detached leave a single
     * ClearSearchCommand at the end of the queue.
     */
    override fun clearSearch() {
        val command = ClearSearchCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.clearSearch()
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Only the latest enabled flag survives. For example, false followed by true replays just true
     * to a newly attached view.
     */
    override fun setMenuItemEnabled(isEnabled: Boolean) {
        val command = SetMenuItemEnabledCommand(isEnabled)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setMenuItemEnabled(isEnabled)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Only the last availability value is kept, in the same way as the menu-item flag.
     */
    override fun setNextAvailable(available: Boolean) {
        val command = SetNextAvailableCommand(available)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setNextAvailable(available)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * This overload takes a Uri and uses its own command class and the tag
     * removeProvisionalContact1, so it is tracked apart from the overload that takes a contact.
     */
    override fun removeProvisionalContact(uri: Uri) {
        val command = RemoveProvisionalContact1Command(uri)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.removeProvisionalContact(uri)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * This is one-shot, so a removal made while detached is replayed once on attach and then
     * dropped.
     */
    override fun removeContactSelection(uri: Uri) {
        val command = RemoveContactSelectionCommand(uri)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.removeContactSelection(uri)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * A null text is stored and forwarded as it is; this method does not replace it with any other
     * value.
     */
    override fun setSearchText(text: String?) {
        val command = SetSearchTextCommand(text)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setSearchText(text)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * If setData(A) and then setData(B) are called while detached, the queue holds only B, so an
     * attaching view renders B once.
     */
    override fun setData(data: List<ContactSelectionUiModel>) {
        val command = SetDataCommand(data)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setData(data)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Only the most recent phone, which may be null, is restored to a reattaching view.
     */
    override fun setPhone(phone: UiPhone?) {
        val command = SetPhoneCommand(phone)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setPhone(phone)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Keeps the latest list visibility so that a recreated screen shows or hides the list as it
     * was last set.
     */
    override fun setListVisible(isVisible: Boolean) {
        val command = SetListVisibleCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setListVisible(isVisible)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Keeps only the latest visibility of the empty view, independently of the list visibility
     * above, because each has its own command class.
     */
    override fun setEmptyViewVisible(isVisible: Boolean) {
        val command = SetEmptyViewVisibleCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setEmptyViewVisible(isVisible)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The dialog request is one-shot. It opens on the view that receives it and is not reopened by
     * later reattachments once delivered.
     */
    override fun showNumberChooserDialog(uiContact: UiContact) {
        val command = ShowNumberChooserDialogCommand(uiContact)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showNumberChooserDialog(uiContact)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The permission action is carried inside the command, so a request made while detached still
     * reaches the view later with the same action.
     */
    override fun showRequestContactsPermission(permissionAction: BasePermissionsManager.PermissionAction) {
        val command = ShowRequestContactsPermissionCommand(permissionAction)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showRequestContactsPermission(permissionAction)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * contactNumber may be null and is passed through as it is.
     */
    override fun startContactCreation(contactNumber: String?) {
        val command = StartContactCreationCommand(contactNumber)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.startContactCreation(contactNumber)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * errorMessage is an Int that is forwarded unchanged to each view.
     */
    override fun showCreateContactError(errorMessage: Int) {
        val command = ShowCreateContactErrorCommand(errorMessage)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showCreateContactError(errorMessage)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The navigation to the chat is queued once and removed after its first delivery.
     */
    override fun startSmsChat(number: String) {
        val command = StartSmsChatCommand(number)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.startSmsChat(number)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The vararg values are captured as an array in ShowErrorCommand and spread back into each
     * view call and into any replay.
     */
    override fun showError(message: Int, vararg args: Any) {
        val command = ShowErrorCommand(message, args)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showError(message, *args)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * This overload without arguments gets its own command class and the tag showError1, so it
     * does not share queue identity with the vararg overload.
     */
    override fun showError(message: Int) {
        val command = ShowError1Command(message)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showError(message)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * This is one-shot. Each call to mark contacts as selected, even with the same collection, is
     * queued and delivered separately.
     */
    override fun markContactsAsSelected(contacts: Collection<UiContact>) {
        val command = MarkContactsAsSelectedCommand(contacts)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.markContactsAsSelected(contacts)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Additions made while detached are replayed in order along with any removals queued between
     * them.
     */
    override fun addProvisionalContact(contact: ProvisionalSmsChannelContact) {
        val command = AddProvisionalContactCommand(contact)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.addProvisionalContact(contact)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * This overload takes a ProvisionalSmsChannelContact and uses the plain
     * removeProvisionalContact tag.
     */
    override fun removeProvisionalContact(contact: ProvisionalSmsChannelContact) {
        val command = RemoveProvisionalContactCommand(contact)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.removeProvisionalContact(contact)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Keeps only the latest visibility flag for the provisional contacts area.
     */
    override fun setProvisionalContactsVisible(isVisible: Boolean) {
        val command = SetProvisionalContactsVisibleCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setProvisionalContactsVisible(isVisible)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The last override follows the same flow. Only the newest warning visibility is kept for
     * replay.
     */
    override fun setGroupMembersUnchangeableWarningVisible(isVisible: Boolean) {
        val command = SetGroupMembersUnchangeableWarningVisibleCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setGroupMembersUnchangeableWarningVisible(isVisible)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Each command stores the arguments of its call, and apply re-invokes the matching view
     * method; replay on attach uses apply. The tag string and the strategy class are passed to
     * ViewCommand.
     */
    inner class UpdateContactSelectionCommand internal constructor(
        val provisionalSmsChannelContact: ProvisionalSmsChannelContact,
        val isChecked: Boolean
    ) : ViewCommand<INewSmsChannelParticipantsView>("updateContactSelection", OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.updateContactSelection(provisionalSmsChannelContact, isChecked)
        }
    }

    /**
     * Keeps the collection given at call time for later delivery under the one-shot strategy.
     */
    inner class SetProvisionalContactsCommand internal constructor(
        val provisionalSmsChannelContacts: Collection<ProvisionalSmsChannelContact>
    ) : ViewCommand<INewSmsChannelParticipantsView>("setProvisionalContacts", OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.setProvisionalContacts(provisionalSmsChannelContacts)
        }
    }

    /**
     * This command has no arguments, so every instance is interchangeable and keeping one is
     * enough.
     */
    inner class ClearSearchCommand internal constructor() :
        ViewCommand<INewSmsChannelParticipantsView>("clearSearch", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.clearSearch()
        }
    }

    inner class SetMenuItemEnabledCommand internal constructor(val isEnabled: Boolean) :
        ViewCommand<INewSmsChannelParticipantsView>("setMenuItemEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.setMenuItemEnabled(isEnabled)
        }
    }

    inner class SetNextAvailableCommand internal constructor(val available: Boolean) :
        ViewCommand<INewSmsChannelParticipantsView>("setNextAvailable", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.setNextAvailable(available)
        }
    }

    /**
     * The tag ends in 1 to tell it apart from the overload that takes a contact.
     */
    inner class RemoveProvisionalContact1Command internal constructor(val uri: Uri) :
        ViewCommand<INewSmsChannelParticipantsView>("removeProvisionalContact1", OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.removeProvisionalContact(uri)
        }
    }

    inner class RemoveContactSelectionCommand internal constructor(val uri: Uri) :
        ViewCommand<INewSmsChannelParticipantsView>("removeContactSelection", OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.removeContactSelection(uri)
        }
    }

    inner class SetSearchTextCommand internal constructor(val text: String?) :
        ViewCommand<INewSmsChannelParticipantsView>("setSearchText", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.setSearchText(text)
        }
    }

    /**
     * The list passed to setData is kept and handed to the view on each replay.
     */
    inner class SetDataCommand internal constructor(val data: List<ContactSelectionUiModel>) :
        ViewCommand<INewSmsChannelParticipantsView>("setData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.setData(data)
        }
    }

    inner class SetPhoneCommand internal constructor(val phone: UiPhone?) :
        ViewCommand<INewSmsChannelParticipantsView>("setPhone", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.setPhone(phone)
        }
    }

    inner class SetListVisibleCommand internal constructor(val isVisible: Boolean) :
        ViewCommand<INewSmsChannelParticipantsView>("setListVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.setListVisible(isVisible)
        }
    }

    inner class SetEmptyViewVisibleCommand internal constructor(val isVisible: Boolean) :
        ViewCommand<INewSmsChannelParticipantsView>("setEmptyViewVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.setEmptyViewVisible(isVisible)
        }
    }

    /**
     * This carries the UiContact whose numbers the dialog offers, under the one-shot strategy.
     */
    inner class ShowNumberChooserDialogCommand internal constructor(val uiContact: UiContact) :
        ViewCommand<INewSmsChannelParticipantsView>("showNumberChooserDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.showNumberChooserDialog(uiContact)
        }
    }

    inner class ShowRequestContactsPermissionCommand internal constructor(
        val permissionAction: BasePermissionsManager.PermissionAction
    ) : ViewCommand<INewSmsChannelParticipantsView>("showRequestContactsPermission", OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.showRequestContactsPermission(permissionAction)
        }
    }

    inner class StartContactCreationCommand internal constructor(val contactNumber: String?) :
        ViewCommand<INewSmsChannelParticipantsView>("startContactCreation", OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.startContactCreation(contactNumber)
        }
    }

    inner class ShowCreateContactErrorCommand internal constructor(val errorMessage: Int) :
        ViewCommand<INewSmsChannelParticipantsView>("showCreateContactError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.showCreateContactError(errorMessage)
        }
    }

    inner class StartSmsChatCommand internal constructor(val number: String) :
        ViewCommand<INewSmsChannelParticipantsView>("startSmsChat", OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.startSmsChat(number)
        }
    }

    /**
     * args is stored as Array<out Any> and spread with * in apply, so the view receives the same
     * values as separate vararg arguments.
     */
    inner class ShowErrorCommand internal constructor(val message: Int, val args: Array<out Any>) :
        ViewCommand<INewSmsChannelParticipantsView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.showError(message, *args)
        }
    }

    /**
     * The tag showError1 differs from the tag of ShowErrorCommand, matching the separate override
     * that uses it.
     */
    inner class ShowError1Command internal constructor(val message: Int) :
        ViewCommand<INewSmsChannelParticipantsView>("showError1", OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.showError(message)
        }
    }

    inner class MarkContactsAsSelectedCommand internal constructor(val contacts: Collection<UiContact>) :
        ViewCommand<INewSmsChannelParticipantsView>("markContactsAsSelected", OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.markContactsAsSelected(contacts)
        }
    }

    /**
     * Each added contact becomes its own one-shot command.
     */
    inner class AddProvisionalContactCommand internal constructor(val contact: ProvisionalSmsChannelContact) :
        ViewCommand<INewSmsChannelParticipantsView>("addProvisionalContact", OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.addProvisionalContact(contact)
        }
    }

    inner class RemoveProvisionalContactCommand internal constructor(val contact: ProvisionalSmsChannelContact) :
        ViewCommand<INewSmsChannelParticipantsView>("removeProvisionalContact", OneExecutionStateStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.removeProvisionalContact(contact)
        }
    }

    /**
     * Under AddToEndSingleStrategy, only the latest instance of this visibility command is
     * replayed.
     */
    inner class SetProvisionalContactsVisibleCommand internal constructor(val isVisible: Boolean) :
        ViewCommand<INewSmsChannelParticipantsView>("setProvisionalContactsVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.setProvisionalContactsVisible(isVisible)
        }
    }

    /**
     * The final command class keeps only the newest warning visibility in the queue.
     */
    inner class SetGroupMembersUnchangeableWarningVisibleCommand internal constructor(val isVisible: Boolean) :
        ViewCommand<INewSmsChannelParticipantsView>("setGroupMembersUnchangeableWarningVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: INewSmsChannelParticipantsView) {
            view.setGroupMembersUnchangeableWarningVisible(isVisible)
        }
    }
}
