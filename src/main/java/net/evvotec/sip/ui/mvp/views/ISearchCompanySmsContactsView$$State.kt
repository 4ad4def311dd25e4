/*
 * Mirrors every call of the contacts search view as a queued command, so a view that attaches
 * later, or reattaches after being recreated, is brought back to the current screen state. Each
 * override builds a command and hands it to the queue through beforeApply. It then calls the same
 * method on every attached view and reports delivery through afterApply. AddToEndSingleStrategy
 * commands replace an earlier queued command of the same class and stay queued, so only the latest
 * list, flags, texts, errors and group name are replayed. OneExecutionStateStrategy commands leave
 * the queue once a view has received them, which suits dialogs, navigation and permission
 * requests.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sipdata.utils.BasePermissionsManager

/**
 * Records each view call as a command and forwards it to the attached views, if any.
 */
class `ISearchCompanySmsContactsView$$State` :
    MvpViewState<ISearchCompanySmsContactsView>(),
    ISearchCompanySmsContactsView {

    /**
     * The contact list is forwarded as an untyped list, and the same reference is replayed to
     * views that attach later.
     */
    override fun setData(uiContacts: List<*>) {
        val command = SetDataCommand(uiContacts)
        // beforeApply runs even when no view is attached, so the command is already queued and can
        // be replayed when a view attaches.
        mViewCommands.beforeApply(command)
        // views is null or empty while nothing is attached; the call is then only recorded, and
        // afterApply is skipped because nothing was delivered.
        if (views.isNullOrEmpty().not()) {
            views.forEach { it.setData(uiContacts) }
            // For AddToEndSingleStrategy the command stays queued after delivery, so calling
            // setData with list A and then list B leaves only B for replay.
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Only the latest phone is kept for replay, because a new SetPhoneCommand displaces the queued
     * one.
     */
    override fun setPhone(phone: UiPhone) {
        val command = SetPhoneCommand(phone)
        mViewCommands.beforeApply(command)
        if (views.isNullOrEmpty().not()) {
            views.forEach { it.setPhone(phone) }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The empty-view and list visibility flags are separate commands, so each keeps its own latest
     * value; showing one does not hide the other unless the caller also sends that call.
     */
    override fun setEmptyViewVisible(isVisible: Boolean) {
        val command = SetEmptyViewVisibleCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (views.isNullOrEmpty().not()) {
            views.forEach { it.setEmptyViewVisible(isVisible) }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Replaying the search text restores the query field after the view is recreated.
     */
    override fun setSearchText(event: String) {
        val command = SetSearchTextCommand(event)
        mViewCommands.beforeApply(command)
        if (views.isNullOrEmpty().not()) {
            views.forEach { it.setSearchText(event) }
            mViewCommands.afterApply(command)
        }
    }

    override fun setListVisible(isVisible: Boolean) {
        val command = SetListVisibleCommand(isVisible)
        mViewCommands.beforeApply(command)
        if (views.isNullOrEmpty().not()) {
            views.forEach { it.setListVisible(isVisible) }
            mViewCommands.afterApply(command)
        }
    }

    override fun showError(errResId: Int, vararg params: Any?) {
        // The vararg array is stored in the command and spread again on delivery and on replay, so
        // the view gets the same arguments each time.
        val command = ShowErrorCommand(errResId, params)
        mViewCommands.beforeApply(command)
        if (views.isNullOrEmpty().not()) {
            views.forEach { it.showError(errResId, *params) }
            mViewCommands.afterApply(command)
        }
    }

    override fun showError(errResId: Int) {
        // This overload has its own command class, and AddToEndSingleStrategy matches by class, so
        // a queued error with parameters and one without can both be kept.
        val command = ShowError1Command(errResId)
        mViewCommands.beforeApply(command)
        if (views.isNullOrEmpty().not()) {
            views.forEach { it.showError(errResId) }
            mViewCommands.afterApply(command)
        }
    }

    override fun showNumberChooserDialog(contactName: String, numberList: Collection<*>) {
        // If no view is attached, this dialog request waits in the queue and is shown once when a
        // view attaches.
        val command = ShowNumberChooserDialogCommand(contactName, numberList)
        mViewCommands.beforeApply(command)
        if (views.isNullOrEmpty().not()) {
            views.forEach { it.showNumberChooserDialog(contactName, numberList) }
            // For OneExecutionStateStrategy this removes the command, so rotating the screen does
            // not open the dialog a second time.
            mViewCommands.afterApply(command)
        }
    }

    override fun showRequestContactsPermission(action: BasePermissionsManager.PermissionAction) {
        // The action is passed through unchanged, and the view's permission handling decides what
        // happens with it.
        val command = ShowRequestContactsPermissionCommand(action)
        mViewCommands.beforeApply(command)
        if (views.isNullOrEmpty().not()) {
            views.forEach { it.showRequestContactsPermission(action) }
            mViewCommands.afterApply(command)
        }
    }

    override fun startContactCreation(phone: String) {
        // Opens the contact creation screen once; it is not repeated on reattach.
        val command = StartContactCreationCommand(phone)
        mViewCommands.beforeApply(command)
        if (views.isNullOrEmpty().not()) {
            views.forEach { it.startContactCreation(phone) }
            mViewCommands.afterApply(command)
        }
    }

    override fun showCreateContactError(errResId: Int) {
        // Unlike showError, this error is shown only once and is not restored after recreation.
        val command = ShowCreateContactErrorCommand(errResId)
        mViewCommands.beforeApply(command)
        if (views.isNullOrEmpty().not()) {
            views.forEach { it.showCreateContactError(errResId) }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Like startContactCreation, this is removed from the queue after delivery and is not applied
     * again to views that attach later.
     */
    override fun startChat(phoneNumber: String) {
        val command = StartChatCommand(phoneNumber)
        mViewCommands.beforeApply(command)
        if (views.isNullOrEmpty().not()) {
            views.forEach { it.startChat(phoneNumber) }
            mViewCommands.afterApply(command)
        }
    }

    override fun setGroupName(groupName: String?, canEdit: Boolean) {
        // The name and its edit flag travel in one command, so a replay restores both together; a
        // null name is passed through as null.
        val command = SetGroupNameCommand(groupName, canEdit)
        mViewCommands.beforeApply(command)
        if (views.isNullOrEmpty().not()) {
            views.forEach { it.setGroupName(groupName, canEdit) }
            mViewCommands.afterApply(command)
        }
    }

    override fun showGroupChooseDialog(groupList: List<*>, selectedGroupIndex: Int) {
        // selectedGroupIndex is forwarded without checking it against the list size.
        val command = ShowGroupChooseDialogCommand(groupList, selectedGroupIndex)
        mViewCommands.beforeApply(command)
        if (views.isNullOrEmpty().not()) {
            views.forEach { it.showGroupChooseDialog(groupList, selectedGroupIndex) }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The first constructor argument is the command tag, and the second picks the queue strategy
     * that decides whether the command is kept for replay.
     */
    inner class SetDataCommand(val data: List<*>) :
        ViewCommand<ISearchCompanySmsContactsView>("setData", AddToEndSingleStrategy::class.java) {
        /**
         * The queue calls apply when replaying to a newly attached view, so it must invoke the
         * same view method that the matching override forwards to.
         */
        override fun apply(view: ISearchCompanySmsContactsView) {
            view.setData(data)
        }
    }

    inner class SetPhoneCommand(val phone: UiPhone) :
        ViewCommand<ISearchCompanySmsContactsView>("setPhone", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISearchCompanySmsContactsView) {
            view.setPhone(phone)
        }
    }

    inner class SetEmptyViewVisibleCommand(val isVisible: Boolean) :
        ViewCommand<ISearchCompanySmsContactsView>("setEmptyViewVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISearchCompanySmsContactsView) {
            view.setEmptyViewVisible(isVisible)
        }
    }

    inner class SetSearchTextCommand(val event: String) :
        ViewCommand<ISearchCompanySmsContactsView>("setSearchText", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISearchCompanySmsContactsView) {
            view.setSearchText(event)
        }
    }

    inner class SetListVisibleCommand(val isVisible: Boolean) :
        ViewCommand<ISearchCompanySmsContactsView>("setListVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISearchCompanySmsContactsView) {
            view.setListVisible(isVisible)
        }
    }

    inner class ShowErrorCommand(val errResId: Int, val params: Array<out Any?>) :
        ViewCommand<ISearchCompanySmsContactsView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISearchCompanySmsContactsView) {
            // The stored array is spread back into the vararg, so the view sees the parameters
            // exactly as they were passed at first.
            view.showError(errResId, *params)
        }
    }

    /**
     * The tag showError1 keeps this overload apart from the other one, whose tag is showError.
     */
    inner class ShowError1Command(val errResId: Int) :
        ViewCommand<ISearchCompanySmsContactsView>("showError1", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISearchCompanySmsContactsView) {
            view.showError(errResId)
        }
    }

    /**
     * numbers holds the collection passed as numberList to showNumberChooserDialog.
     */
    inner class ShowNumberChooserDialogCommand(
        val contactName: String,
        val numbers: Collection<*>
    ) :
        ViewCommand<ISearchCompanySmsContactsView>("showNumberChooserDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ISearchCompanySmsContactsView) {
            view.showNumberChooserDialog(contactName, numbers)
        }
    }

    inner class ShowRequestContactsPermissionCommand(val action: BasePermissionsManager.PermissionAction) :
        ViewCommand<ISearchCompanySmsContactsView>("showRequestContactsPermission", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ISearchCompanySmsContactsView) {
            view.showRequestContactsPermission(action)
        }
    }

    inner class ShowCreateContactErrorCommand(val errResId: Int) :
        ViewCommand<ISearchCompanySmsContactsView>("showCreateContactError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ISearchCompanySmsContactsView) {
            view.showCreateContactError(errResId)
        }
    }

    /**
     * phoneNumber holds the value passed as phone to startContactCreation.
     */
    inner class StartContactCreationCommand(val phoneNumber: String) :
        ViewCommand<ISearchCompanySmsContactsView>("startContactCreation", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ISearchCompanySmsContactsView) {
            view.startContactCreation(phoneNumber)
        }
    }

    inner class StartChatCommand(val phoneNumber: String) :
        ViewCommand<ISearchCompanySmsContactsView>("startChat", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ISearchCompanySmsContactsView) {
            view.startChat(phoneNumber)
        }
    }

    /**
     * editable holds the canEdit flag given to setGroupName.
     */
    inner class SetGroupNameCommand(val groupName: String?, val editable: Boolean) :
        ViewCommand<ISearchCompanySmsContactsView>("setGroupName", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ISearchCompanySmsContactsView) {
            view.setGroupName(groupName, editable)
        }
    }

    inner class ShowGroupChooseDialogCommand(val groupList: List<*>, val selectedGroupIndex: Int) :
        ViewCommand<ISearchCompanySmsContactsView>("showGroupChooseDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ISearchCompanySmsContactsView) {
            view.showGroupChooseDialog(groupList, selectedGroupIndex)
        }
    }
}
