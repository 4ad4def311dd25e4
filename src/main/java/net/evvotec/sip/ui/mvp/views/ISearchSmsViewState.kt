/*
 * Implements the search view as a Moxy view state that sits between a presenter and any attached
 * views. Each interface call wraps its arguments in a command object and lets the command queue
 * record it under that command's strategy. It then forwards the call to every attached view and
 * lets the queue finish with the command. The queue is replayed to views that attach later.
 * Add-to-end-single commands therefore restore the latest screen state, while one-execution
 * commands are dropped once a view has received them.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sipdata.utils.BasePermissionsManager

/**
 * mViews and mViewCommands come from MvpViewState. Every override here keeps the same order:
 * beforeApply, delivery, then afterApply. Changing that order changes what gets replayed.
 */
class `ISearchSmsView$$State` : MvpViewState<ISearchSmsView>(), ISearchSmsView {

    /**
     * The vararg arguments are stored in the command as an array and spread again with * on
     * delivery and on replay, so the view sees the same argument list either way.
     */
    override fun showError(errorCode: Int, vararg args: Any) {
        val command = ShowErrorCommand(errorCode, args)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        // With no attached view the method returns before afterApply, so the command stays queued
        // as beforeApply left it. This holds in every override: for example, startSmsChat called
        // with no view is kept and runs once on the next attach.
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showError(errorCode, *args)
        }
        // afterApply runs only after every attached view got the call. For one-execution commands
        // it removes the entry, so a view attaching later does not repeat it.
        mViewCommands.afterApply(command)
    }

    override fun showError(errorCode: Int) {
        // This overload has its own command class and tag, separate from the vararg overload, so
        // the queue handles the two showError forms as different commands.
        val command = ShowError1Command(errorCode)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showError(errorCode)
        }
        mViewCommands.afterApply(command)
    }

    override fun setData(data: List<*>?) {
        // Under add-to-end-single a new SetDataCommand replaces the queued one: setData(a)
        // followed by setData(b) with no view attached leaves only b to apply on attach.
        val command = SetDataCommand(data)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setData(data)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The empty-view flag and the list flag are separate commands, so a reattached view receives
     * the latest value of each.
     */
    override fun setEmptyViewVisible(isVisible: Boolean) {
        val command = SetEmptyViewVisibleCommand(isVisible)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setEmptyViewVisible(isVisible)
        }
        mViewCommands.afterApply(command)
    }

    override fun setListVisible(isVisible: Boolean) {
        val command = SetListVisibleCommand(isVisible)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setListVisible(isVisible)
        }
        mViewCommands.afterApply(command)
    }

    override fun setPhone(phone: UiPhone?) {
        val command = SetPhoneCommand(phone)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setPhone(phone)
        }
        mViewCommands.afterApply(command)
    }

    override fun setSearchText(query: String?) {
        val command = SetSearchTextCommand(query)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setSearchText(query)
        }
        mViewCommands.afterApply(command)
    }

    override fun showCreateContactError(resId: Int) {
        val command = ShowCreateContactErrorCommand(resId)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showCreateContactError(resId)
        }
        mViewCommands.afterApply(command)
    }

    override fun showNumberChooserDialog(title: String?, numbers: Collection<UiPhone>) {
        val command = ShowNumberChooserDialogCommand(title, numbers)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showNumberChooserDialog(title, numbers)
        }
        mViewCommands.afterApply(command)
    }

    override fun showRequestContactsPermission(action: BasePermissionsManager.PermissionAction?) {
        val command = ShowRequestContactsPermissionCommand(action)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showRequestContactsPermission(action)
        }
        mViewCommands.afterApply(command)
    }

    override fun startContactCreation(number: String?) {
        val command = StartContactCreationCommand(number)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.startContactCreation(number)
        }
        mViewCommands.afterApply(command)
    }

    override fun startSmsChat(number: String?) {
        val command = StartSmsChatCommand(number)
        mViewCommands.beforeApply(command)
        val mViews = mViews
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.startSmsChat(number)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Command classes are inner, so they are created only through an instance of this state. Each
     * apply repeats the matching view call with the stored arguments when the queue replays it.
     */
    inner class SetSearchTextCommand(val searchText: String?)
        : ViewCommand<ISearchSmsView>("setSearchText", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ISearchSmsView) {
            view.setSearchText(searchText)
        }
    }

    inner class SetDataCommand(val data: List<*>?)
        : ViewCommand<ISearchSmsView>("setData", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ISearchSmsView) {
            view.setData(data)
        }
    }

    inner class SetPhoneCommand(val phone: UiPhone?)
        : ViewCommand<ISearchSmsView>("setPhone", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ISearchSmsView) {
            view.setPhone(phone)
        }
    }

    inner class SetListVisibleCommand(val isListVisible: Boolean)
        : ViewCommand<ISearchSmsView>("setListVisible", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ISearchSmsView) {
            view.setListVisible(isListVisible)
        }
    }

    inner class SetEmptyViewVisibleCommand(val isEmptyViewVisible: Boolean)
        : ViewCommand<ISearchSmsView>("setEmptyViewVisible", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ISearchSmsView) {
            view.setEmptyViewVisible(isEmptyViewVisible)
        }
    }

    /**
     * One-execution: once a view has received the dialog, it is not shown again to a view that
     * attaches later.
     */
    inner class ShowNumberChooserDialogCommand(
            val title: String?,
            val numbers: Collection<UiPhone>
    ) : ViewCommand<ISearchSmsView>("showNumberChooserDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ISearchSmsView) {
            view.showNumberChooserDialog(title, numbers)
        }
    }

    /**
     * The permission prompt, the contact-creation error, contact creation and the SMS chat start
     * also use one-execution, so a reattached view does not relaunch them from the queue.
     */
    inner class ShowRequestContactsPermissionCommand(val action: BasePermissionsManager.PermissionAction?)
        : ViewCommand<ISearchSmsView>("showRequestContactsPermission", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ISearchSmsView) {
            view.showRequestContactsPermission(action)
        }
    }

    inner class ShowCreateContactErrorCommand(val errorStringId: Int)
        : ViewCommand<ISearchSmsView>("showCreateContactError", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ISearchSmsView) {
            view.showCreateContactError(errorStringId)
        }
    }

    inner class StartContactCreationCommand(val phoneNumber: String?)
        : ViewCommand<ISearchSmsView>("startContactCreation", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ISearchSmsView) {
            view.startContactCreation(phoneNumber)
        }
    }

    /**
     * Uses add-to-end-single, unlike showCreateContactError, so the last error is replayed to a
     * view that attaches later, for example after recreation.
     */
    inner class ShowErrorCommand(val errorCode: Int, val args: Array<out Any>)
        : ViewCommand<ISearchSmsView>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ISearchSmsView) {
            view.showError(errorCode, *args)
        }
    }

    /**
     * The "showError1" tag and this class keep the command apart from ShowErrorCommand, and apply
     * calls the one-argument overload.
     */
    inner class ShowError1Command(val errorCode: Int)
        : ViewCommand<ISearchSmsView>("showError1", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ISearchSmsView) {
            view.showError(errorCode)
        }
    }


    inner class StartSmsChatCommand(val number: String?)
        : ViewCommand<ISearchSmsView>("startSmsChat", OneExecutionStateStrategy::class.java) {

        override fun apply(view: ISearchSmsView) {
            view.startSmsChat(number)
        }
    }
}
