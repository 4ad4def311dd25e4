/*
 * Declares the calls that the contacts search screen's presenter makes on its view, and for each
 * one whether it is kept for views that attach later. The generated state class follows these
 * annotations when it picks each command's strategy.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sipdata.utils.BasePermissionsManager

/**
 * Applies to any method without its own annotation; each method here carries one anyway.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ISearchCompanySmsContactsView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setData(uiContacts: List<*>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setPhone(phone: UiPhone)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setEmptyViewVisible(isVisible: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSearchText(event: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setListVisible(isVisible: Boolean)

    /**
     * Both showError overloads keep the latest error for a view that attaches later; their
     * commands need distinct tags because they share a name.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showError(errResId: Int, vararg params: Any?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showError(errResId: Int)

    /**
     * One-shot actions such as dialogs, permission requests and navigation are delivered once and
     * not replayed after the view is recreated.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNumberChooserDialog(contactName: String, numberList: Collection<*>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showRequestContactsPermission(action: BasePermissionsManager.PermissionAction)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun startContactCreation(phone: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showCreateContactError(errResId: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun startChat(phoneNumber: String)

    /**
     * A null groupName is allowed, and canEdit travels with it.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setGroupName(groupName: String?, canEdit: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showGroupChooseDialog(groupList: List<*>, selectedGroupIndex: Int)
}
