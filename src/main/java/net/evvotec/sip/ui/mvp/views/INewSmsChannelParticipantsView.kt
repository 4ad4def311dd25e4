/*
 * Declares the calls a presenter makes on the screen that selects SMS channel participants, and
 * gives each call a replay strategy that the state class follows. The interface-level annotation
 * makes one-shot delivery the default. Methods that set lasting screen state override it with
 * AddToEndSingleStrategy, so only their latest value is restored to a reattaching view.
 */
package net.evvotec.sip.ui.mvp.views

import android.net.Uri
import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import net.evvotec.sip.domain.model.smschannel.ProvisionalSmsChannelContact
import net.evvotec.sip.ui.mvp.model.contact.UiContact
import net.evvotec.sip.ui.mvp.model.contact.UiPhone
import net.evvotec.sipdata.utils.BasePermissionsManager

/**
 * Methods without their own annotation, such as startSmsChat, markContactsAsSelected and both
 * showError overloads, inherit this strategy.
 */
@StateStrategyType(OneExecutionStateStrategy::class)
interface INewSmsChannelParticipantsView : MvpView {
    fun updateContactSelection(provisionalSmsChannelContact: ProvisionalSmsChannelContact, isChecked: Boolean)
    fun setProvisionalContacts(provisionalSmsChannelContacts: Collection<ProvisionalSmsChannelContact>)

    /**
     * Each of these annotations replaces the default for just the method below it.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun clearSearch()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setMenuItemEnabled(isEnabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setNextAvailable(available: Boolean)
    fun removeProvisionalContact(uri: Uri)
    fun removeContactSelection(uri: Uri)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSearchText(text: String?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setData(data: List<ContactSelectionUiModel>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setPhone(phone: UiPhone?)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setListVisible(isVisible: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setEmptyViewVisible(isVisible: Boolean)
    fun showNumberChooserDialog(uiContact: UiContact)
    fun showRequestContactsPermission(permissionAction: BasePermissionsManager.PermissionAction)
    fun startContactCreation(contactNumber: String?)
    fun showCreateContactError(errorMessage: Int)
    fun startSmsChat(number: String)
    /**
     * There are two showError overloads, and the state class records them under distinct tags.
     */
    fun showError(message: Int, vararg args: Any)
    fun showError(message: Int)
    fun removeProvisionalContact(contact: ProvisionalSmsChannelContact)
    fun addProvisionalContact(contact: ProvisionalSmsChannelContact)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setProvisionalContactsVisible(isVisible: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setGroupMembersUnchangeableWarningVisible(isVisible: Boolean)
    fun markContactsAsSelected(contacts: Collection<UiContact>)
}
