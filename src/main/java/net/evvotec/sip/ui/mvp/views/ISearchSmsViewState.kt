package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sipdata.utils.BasePermissionsManager

/**
 * Replaying proxy for ISearchSmsView. Each method builds a command, passes it to f.b, and forwards
 * the call to every attached view. Only after that does it pass the command to f.a. Each command's
 * a calls the matching view method with the values captured at construction.
 */
class `ISearchSmsView$$State` : MvpViewState<ISearchSmsView>(), ISearchSmsView {

    /**
     * The vararg arrives as an array and is stored as is in ShowErrorCommand. It is spread again
     * here and on replay, so views get the same arguments in the same order.
     */
    override fun showError(errorCode: Int, vararg args: Any) {
        val command = ShowErrorCommand(errorCode, args)
        f.b(command)
        val mViews = s
        // With no attached views this returns right after f.b, so neither the loop nor f.a runs.
        // The same ordering and early return hold for every method below.
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showError(errorCode, *args)
        }
        f.a(command)
    }

    /**
     * This overload has its own command class, ShowError1Command, kept apart from ShowErrorCommand
     * for the vararg form.
     */
    override fun showError(errorCode: Int) {
        val command = ShowError1Command(errorCode)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showError(errorCode)
        }
        f.a(command)
    }

    override fun setData(data: List<*>?) {
        val command = SetDataCommand(data)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setData(data)
        }
        f.a(command)
    }

    override fun setEmptyViewVisible(isVisible: Boolean) {
        val command = SetEmptyViewVisibleCommand(isVisible)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setEmptyViewVisible(isVisible)
        }
        f.a(command)
    }

    override fun setListVisible(isVisible: Boolean) {
        val command = SetListVisibleCommand(isVisible)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setListVisible(isVisible)
        }
        f.a(command)
    }

    override fun setPhone(phone: UiPhone?) {
        val command = SetPhoneCommand(phone)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setPhone(phone)
        }
        f.a(command)
    }

    override fun setSearchText(query: String?) {
        val command = SetSearchTextCommand(query)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.setSearchText(query)
        }
        f.a(command)
    }

    override fun showCreateContactError(resId: Int) {
        val command = ShowCreateContactErrorCommand(resId)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showCreateContactError(resId)
        }
        f.a(command)
    }

    override fun showNumberChooserDialog(title: String?, numbers: Collection<String?>?) {
        val command = ShowNumberChooserDialogCommand(title, numbers)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showNumberChooserDialog(title, numbers)
        }
        f.a(command)
    }

    override fun showRequestContactsPermission(action: BasePermissionsManager.PermissionAction?) {
        val command = ShowRequestContactsPermissionCommand(action)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.showRequestContactsPermission(action)
        }
        f.a(command)
    }

    override fun startContactCreation(number: String?) {
        val command = StartContactCreationCommand(number)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.startContactCreation(number)
        }
        f.a(command)
    }

    override fun startSmsChat(number: String?) {
        val command = StartSmsChatCommand(number)
        f.b(command)
        val mViews = s
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.startSmsChat(number)
        }
        f.a(command)
    }

    /**
     * AddToEndSingleStrategy keeps only the newest command of a kind. Replay therefore restores
     * the current search text, data, phone and visibility flags, not their history.
     */
    inner class SetSearchTextCommand(val searchText: String?)
        : ViewCommand<ISearchSmsView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ISearchSmsView) {
            view.setSearchText(searchText)
        }
    }

    inner class SetDataCommand(val data: List<*>?)
        : ViewCommand<ISearchSmsView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ISearchSmsView) {
            view.setData(data)
        }
    }

    inner class SetPhoneCommand(val phone: UiPhone?)
        : ViewCommand<ISearchSmsView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ISearchSmsView) {
            view.setPhone(phone)
        }
    }

    inner class SetListVisibleCommand(val isListVisible: Boolean)
        : ViewCommand<ISearchSmsView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ISearchSmsView) {
            view.setListVisible(isListVisible)
        }
    }

    inner class SetEmptyViewVisibleCommand(val isEmptyViewVisible: Boolean)
        : ViewCommand<ISearchSmsView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ISearchSmsView) {
            view.setEmptyViewVisible(isEmptyViewVisible)
        }
    }

    /**
     * OneExecutionStateStrategy runs the command once and does not keep it for replay. The chooser
     * dialog, permission request, create-contact error and contact creation below do not recur
     * when a view reattaches.
     */
    inner class ShowNumberChooserDialogCommand(
            val title: String?,
            val numbers: Collection<String?>?
    ) : ViewCommand<ISearchSmsView>(OneExecutionStateStrategy::class.java) {

        override fun a(view: ISearchSmsView) {
            view.showNumberChooserDialog(title, numbers)
        }
    }

    inner class ShowRequestContactsPermissionCommand(val action: BasePermissionsManager.PermissionAction?)
        : ViewCommand<ISearchSmsView>(OneExecutionStateStrategy::class.java) {

        override fun a(view: ISearchSmsView) {
            view.showRequestContactsPermission(action)
        }
    }

    inner class ShowCreateContactErrorCommand(val errorStringId: Int)
        : ViewCommand<ISearchSmsView>(OneExecutionStateStrategy::class.java) {

        override fun a(view: ISearchSmsView) {
            view.showCreateContactError(errorStringId)
        }
    }

    inner class StartContactCreationCommand(val phoneNumber: String?)
        : ViewCommand<ISearchSmsView>(OneExecutionStateStrategy::class.java) {

        override fun a(view: ISearchSmsView) {
            view.startContactCreation(phoneNumber)
        }
    }

    /**
     * args is the stored vararg array; the spread on replay hands its elements to the view in the
     * original order.
     */
    inner class ShowErrorCommand(val errorCode: Int, val args: Array<out Any>)
        : ViewCommand<ISearchSmsView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ISearchSmsView) {
            view.showError(errorCode, *args)
        }
    }

    inner class ShowError1Command(val errorCode: Int)
        : ViewCommand<ISearchSmsView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ISearchSmsView) {
            view.showError(errorCode)
        }
    }


    inner class StartSmsChatCommand(val number: String?)
        : ViewCommand<ISearchSmsView>(AddToEndSingleStrategy::class.java) {

        override fun a(view: ISearchSmsView) {
            view.startSmsChat(number)
        }
    }
}
