/*
 * Declares what a presenter can tell the SMS search screen: show or hide the list and empty view,
 * push search results, text and a phone, and launch permission prompts, chats, number choice and
 * contact creation. The annotation makes Moxy's add-to-end-single strategy the default.
 */
package net.evvotec.sip.ui.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sipdata.utils.BasePermissionsManager

@StateStrategyType(AddToEndSingleStrategy::class)
interface ISearchSmsView : MvpView {
    fun setEmptyViewVisible(isVisible: Boolean)
    fun setListVisible(isVisible: Boolean)
    fun showError(errorCode: Int, vararg args: Any)
    fun showError(errorCode: Int)
    fun setData(data: List<*>?)
    fun setSearchText(query: String?)
    fun setPhone(phone: UiPhone?)
    fun showRequestContactsPermission(action: BasePermissionsManager.PermissionAction?)
    fun startSmsChat(number: String?)
    fun showNumberChooserDialog(title: String?, numbers: Collection<UiPhone>)
    fun showCreateContactError(resId: Int)
    fun startContactCreation(number: String?)
}
